/*
 * Enforces the note limits of 140 counted characters and 10 lines on the content box.
 * beforeTextChanged stores the text before an edit, and onTextChanged stores the text after it.
 * afterTextChanged uses both to cut out the just-typed part when a limit is passed, shows one tip
 * per limit broken, and refreshes the remaining count and cursor. The callbacks must run in the
 * platform's order for both stored texts to belong to the same edit.
 */
package com.qd.smreader.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.app.handyreader.R;

final class NoteTextWatcher implements TextWatcher {
    final NoteShareActivity activity;
    /**
     * Text after the current edit, set in onTextChanged; null until the first change.
     */
    private String          curText = null;
    /**
     * Text before the current edit, set in beforeTextChanged.
     */
    private String          preText = null;

    NoteTextWatcher(NoteShareActivity noteShareActivity) {
        this.activity = noteShareActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        View findViewById = this.activity.findViewById(R.id.content);
        if (findViewById != null && (findViewById instanceof EditText)) {
            EditText editText = (EditText) findViewById;
            // Remove the newly typed part when the note exceeds 140 characters or 10 lines
            if (NoteShareActivity.textLength(this.curText) > 140 || editText.getLineCount() > 10) {
                if (NoteShareActivity.textLength(this.curText) > 140) {
                    this.activity.showTip(this.activity.getString(R.string.note_word_exceed, new Object[]{Integer.valueOf(140)}));
                }
                if (editText.getLineCount() > 10) {
                    this.activity.showTip(this.activity.getString(R.string.note_line_exceed));
                }
                // Removes the span ending at the selection end that starts lengthDifference
                // characters before the cursor; e.g. a difference of 5 with the cursor at 145
                // removes 140 to 145.
                editable.delete(editText.getSelectionStart() - NoteShareActivity.lengthDifference(this.curText, this.preText), editText.getSelectionEnd());
                // Setting the text again runs these callbacks once more with the trimmed text.
                editText.setText(editable);
            }
            this.activity.updateRemainingCount(editText.getText().toString());
            NoteShareActivity.moveCursorToEnd(this.activity);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.preText = s.toString();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        this.curText = s.toString();
    }
}

/*
 * Text watcher that keeps an EditText within maxWords characters: it records the text before and
 * after each change, and when the new length exceeds the limit it shows a toast, deletes the
 * characters just inserted and moves the cursor to the end.
 */
package com.qd.smreader.common.view;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;

/**
 * 输入框输入内容超出字数显示的处理函数
 */
public class WordLimitWatcher implements TextWatcher {

    private EditText editText;
    private int maxWords;
    private String oldText;
    private String newText;

    public WordLimitWatcher(EditText editText, int maxWords) {
        this.editText = editText;
        this.maxWords = maxWords;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        oldText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        newText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editText == null) {
            return;
        }

        if (countWords(newText) > maxWords) {
            // 超出字数限制
            ToastUtils.showFormattedRes(R.string.note_word_exceed, maxWords);
            int selectionStart = editText.getSelectionStart();
            // i is the number of characters the change added; e.g. limit 10, 9 old characters and
            // 3 pasted at the end put the cursor at 12, so positions 9 to 12 are deleted, leaving
            // 9.
            int i = countWords(newText) - countWords(oldText);
            int selectionEnd = editText.getSelectionEnd();
            editable.delete(selectionStart - i, selectionEnd);
            // The delete and setText fire this watcher again, but the shortened text is within the
            // limit, so those nested calls change nothing.
            editText.setText(editable);
            foreverSelectEnd(editText);
        }
    }

    // 计算文字长度，为空时为0
    private static int countWords(String text) {
        // Counts characters, with null or empty text counting as 0.
        return !TextUtils.isEmpty(text) ? text.length() : 0;
    }

    // 将光标移到末尾
    private void foreverSelectEnd(EditText edittext) {
        if (edittext != null) {
            Editable editable = edittext.getText();
            if (editable != null) {
                if (!TextUtils.isEmpty(editable) && editable instanceof Spannable) {
                    Spannable spannable = (Spannable) editable;
                    Selection.setSelection(spannable, spannable.length());
                }
            }
        }
    }

}

/*
 * List adapter that turns a list of BookNoteData into note rows. Each row shows a derived book
 * title, the note text, its formatted time and the percent, and has a check area shown only in
 * edit mode. Tapping the check area flips the note's checked flag. Tapping the row image opens a
 * dialog pre-filled with the note text, whose confirm button hands the text to NoteSaveListener
 * for saving and then notifies the change listener. With no list set, getCount is 0, so no row is
 * requested.
 */
package com.qd.smreader.favorite.ndview;

import android.content.Context;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.common.text.TextConverter;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.PrettyDateFormat;
import com.qd.smreaderlib.parser.ndb.NdbRef;

import java.util.ArrayList;

public final class BookNoteAdapter extends BaseAdapter {

	/**
	 * Held by reference from setNotes, not copied. Check toggles write into these same objects,
	 * and NoteSaveListener reads the note at a clicked position through package access.
	 */
	ArrayList<BookNoteData> notes = null;
    private Context context = null;
    private boolean editMode = false;
    /**
     * Package access so NoteSaveListener can call it after a save. It may stay null, which that
     * caller checks.
     */
    OnNoteChangeListener changeListener;

    public interface OnNoteChangeListener {
        void onNoteChanged();
    }

    /**
     * Captures the row position at bind time. getView creates a new instance on every bind, so a
     * recycled view always points at its current position.
     */
    private final class CheckClickListener implements View.OnClickListener {
        private int position;

        public CheckClickListener(int pos) {
            position = pos;
        }

        @Override
        public final void onClick(final View view3) {
            // Looks up the check view inside the clicked layout. When it is missing nothing
            // changes, so the view and the note's checked flag stay in step.
            View rview = view3.findViewById(R.id.check);

            if (rview != null) {

                boolean selected = !rview.isSelected();
                rview.setSelected(selected);
                BookNoteData item = notes.get(position);
                item.setChecked(selected);
            }
        }
    }

    final class NoteClickListener implements View.OnClickListener {

        // Owning adapter, used by the dialog listeners
        final BookNoteAdapter adapter = BookNoteAdapter.this;

        int position;

        public NoteClickListener(int position) {
            this.position = position;
        }

        @Override
        public final void onClick(final View view) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(android.view.Gravity.CENTER);
            ll.setPadding(AppUtils.dpToPxRound(5.0F), AppUtils.dpToPxRound(10.0F), AppUtils.dpToPxRound(5.0F),
                    AppUtils.dpToPxRound(10.0F));
            final EditText input = new EditText(context);
            input.setBackgroundResource(R.drawable.search_word);
            input.setLines(3);
            input.setGravity(Gravity.TOP);
            // The converted text is trimmed, so leading and trailing whitespace in the stored
            // content does not show in the editor.
            input.setText(TextConverter.convert(notes.get(position).getContent()).trim());
            input.setTextColor(context.getResources().getColor(R.color.common_red));
            input.setTextSize(18f);
            ll.addView(input);

            BaseAlertDialog ad = new BaseAlertDialog.Builder(context)
                    .setTitle(R.string.label_booknote)
                    .setView(ll)
                    .setPositiveButton(context.getResources().getString(R.string.common_btn_confirm), new NoteSaveListener(this, input))
                    .setNegativeButton(context.getResources().getString(R.string.cancel), new NoteDismissListener(this))
                    .setOnCancelListener(new NoteCancelListener(this)).create();
            ad.show();

            // Runs after show, so the cursor sits at the end of the pre-filled text rather than
            // the start.
            Selection.setSelection(input.getText(), input.getText().length());

        }

    }

    public BookNoteAdapter(Context context) {
        this.context = context;
    }

    public final void setNotes(final ArrayList<BookNoteData> notes) {
        this.notes = notes;
    }

    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public final void setChangeListener(OnNoteChangeListener l) {
        changeListener = l;
    }

    @Override
    public final int getCount() {
        return notes != null ? notes.size() : 0;
    }

    @Override
    public final Object getItem(final int pos) {
        // Returns the position itself rather than the note. The note is reached through the row
        // view's tag, as BookNoteLongClickListener does.
        return pos;
    }

    @Override
    public final long getItemId(final int pos) {
        return pos;
    }

	@Override
	public final View getView(final int pos, final View view, final ViewGroup parent) {
		View convertView = view;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_booknote, null);
		}

        BookNoteData item = notes.get(pos);

        // The name is derived in one of three ways. For NdbRef type 201, the ref's payload is
        // joined with the file name, e.g. payload "x" and file "b.txt" give "x/b.txt". For a .txt
        // or .gif path with a file name, the file name is used, with leading spaces stripped when
        // the source type is 0. Otherwise the last path segment is used, e.g. "/sd/book/a.epub"
        // gives "a.epub".
        NdbRef ndbRef = new NdbRef(item.getPath());

        String name;
        if (ndbRef.getType() == 201) {
            name = ndbRef.getPayload() + "/" + item.getFileName();
        } else if (item.getFileName() != null && (item.getPath().endsWith(".txt") || item.getPath().endsWith(".gif"))) {
            // TXT 类型
            if (item.getSourceType() == 0) {
                name = AppUtils.stripLeadingSpace(item.getFileName());
            } else {
                name = item.getFileName();
            }
        } else {
            String path = item.getPath();
            name = path.substring(path.lastIndexOf("/") + 1);
        }

        String title = BookShelfPathUtils.getFileNameNoExt(name);

        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        // Click listeners are created anew on each bind so that recycled views act on the current
        // position.
        image.setOnClickListener(new NoteClickListener(pos));

        final TextView nameTv = (TextView) convertView.findViewById(R.id.name);
        nameTv.setText(title);

        final TextView textTv = (TextView) convertView.findViewById(R.id.content);
        textTv.setText(item.getContent());

        final TextView timeTv = (TextView) convertView.findViewById(R.id.time);
        timeTv.setText(PrettyDateFormat.format(item.getTime()));

        final TextView percentTv = (TextView) convertView.findViewById(R.id.percent);
        percentTv.setText("[" + item.getPercent() + "%]");

        View checkLayout = convertView.findViewById(R.id.layout_check);
        checkLayout.setOnClickListener(new CheckClickListener(pos));

        // The check state is restored from the note on every bind, since a recycled view may still
        // show another note's selection.
        boolean isChecked = item.isChecked();
        View checkBox = checkLayout.findViewById(R.id.check);
        checkBox.setSelected(isChecked);

        // Visibility is set in both branches because a recycled view keeps whatever state it had
        // last.
        if (editMode) {
            convertView.findViewById(R.id.layout_check).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.layout_check).setVisibility(View.GONE);
        }

        // The note becomes the tag that BookNoteLongClickListener reads back on a long press.
        convertView.setTag(item);

        return convertView;
    }
}

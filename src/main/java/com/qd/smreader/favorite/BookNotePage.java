package com.qd.smreader.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreader.favorite.ndview.BookNoteAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Lists the notes of the book named by the "absolutePath" argument: a tap shows a note, a long
 * press offers to open it in the book, edit it or delete it.
 */
public class BookNotePage extends FavoriteBasePage {
    private View rootView;
    private View noneLayout;
    private View hasLayout;
    private ListView listView;
    private BookNoteAdapter adapter;
    private Bundle arguments;
    boolean editMode;

    @Override
    protected final void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        this.arguments = arguments;
        rootView = View.inflate(activity, R.layout.label_nddata, null);
        noneLayout = rootView.findViewById(R.id.layout_none);
        ((ImageView) rootView.findViewById(R.id.image)).setImageResource(R.drawable.bookmark_none);
        ((TextView) rootView.findViewById(R.id.text)).setText(R.string.booknote_none);
        rootView.findViewById(R.id.detail).setVisibility(View.INVISIBLE);
        hasLayout = rootView.findViewById(R.id.layout_has);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new NoteItemClickListener(this));
        listView.setOnItemLongClickListener(new BookNoteLongClickListener(this));
        adapter = new BookNoteAdapter(activity);
        adapter.setChangeListener(new NoteListCallback(this));
        listView.setAdapter(adapter);
        reload();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (activity != null) {
            reload();
        }
    }

    @Override
    public final void reload() {
        super.reload();
        ArrayList<BookNoteData> notes = new ArrayList<BookNoteData>();
        String path = arguments != null ? arguments.getString("bookName") : null;
        if (path != null) {
            BookNoteWriter writer = new BookNoteWriter();
            writer.open();
            try {
                notes = writer.getNotes(path);
            } finally {
                writer.close();
            }
            Collections.sort(notes, new NoteDateComparator(this, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
        }
        if (adapter != null) {
            adapter.setNotes(notes);
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }
        boolean has = !notes.isEmpty();
        if (noneLayout != null) {
            noneLayout.setVisibility(has ? View.GONE : View.VISIBLE);
            hasLayout.setVisibility(has ? View.VISIBLE : View.GONE);
        }
    }

    /** The notes are kept on this device only: syncing reads them again. */
    final void syncNotes() {
        reload();
    }

    final void deleteNote(BookNoteData note) {
        BookNoteWriter writer = new BookNoteWriter();
        writer.open();
        try {
            writer.deleteNote(note);
        } finally {
            writer.close();
        }
        reload();
    }

    /** Shows the note's text. */
    final void viewNote(BookNoteData note) {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
        builder.setTitle(note.getChapterName() != null ? note.getChapterName() : "");
        builder.setMessage(note.getContent() != null ? note.getContent() : "");
        builder.setNegativeButton(R.string.cancel, new NoteCloseListener(this));
        builder.show();
    }

    /** Back to the reader at the note's place. */
    final void openNote(BookNoteData note) {
        Intent intent = new Intent();
        intent.putExtra("absolutePath", note.getPath());
        intent.putExtra("chapterName", note.getChapterName());
        intent.putExtra("chapterIndex", note.getChapterIndex());
        intent.putExtra("location", note.getStartPos());
        activity.setResult(45, intent);
        activity.finish();
    }

    /** The options of a long-pressed note: open, edit, delete. */
    final void showNoteMenu(int operation, BookNoteData note) {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
        builder.setTitle(R.string.label_booknote);
        builder.setItems(R.array.note_options, new NoteOptionClickListener(this, note));
        builder.setNegativeButton(R.string.cancel, new NoteOptionCancelListener(this));
        builder.create().show();
    }

    /** 0 edits the note's text; 1 (and 3, a tap in edit mode) asks before deleting it. */
    final void showActionDialog(int operation, BookNoteData note) {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
        if (operation == 0) {
            EditText input = new EditText(activity);
            input.setText(note.getContent());
            builder.setTitle(R.string.text_edit);
            builder.setView(input);
            builder.setPositiveButton(R.string.common_btn_confirm, new NoteSaveListener(this, note, input));
            builder.setNegativeButton(R.string.cancel, new NoteCancelListener(this));
        } else {
            builder.setTitle(R.string.delete_hint);
            builder.setMessage(R.string.note_delete_msg);
            builder.setPositiveButton(R.string.common_btn_confirm, new NoteDeleteListener(this, note));
            builder.setNegativeButton(R.string.cancel, operation == 3 ? new NoteDismissClickListener(this)
                    : new NoteDismissListener(this));
        }
        builder.show();
    }

    @Override
    public final View getView() {
        return rootView;
    }
}

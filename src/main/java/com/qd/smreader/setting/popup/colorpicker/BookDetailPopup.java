/*
 * Builds the reader's "more" menu as a bottom popup with a book detail row, bookmark, auto-buy,
 * report-error, cancel and an empty area, and sends every click through one shared
 * DetailClickListener. That listener always dismisses the popup and, for the action items, passes
 * the click on to the outside listener set with setDetailClickListener. onShowing and
 * onDismissAnimate slide the bottom bar in and out.
 */
package com.qd.smreader.setting.popup.colorpicker;

import android.content.Context;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.setting.popup.SettingPopupMenu;
import com.qd.smreader.zone.style.view.StyleBookCoverView;

/**
 * 阅读页更多菜单弹出界面。
 */

public final class BookDetailPopup extends SettingPopupMenu {

    private View detailView;
    private TextView titleView;
    private TextView bookmarkButton;
    private TextView autoBuyButton;
    /**
     * Package-private so DetailClickListener can read it; while it is null, action items only
     * dismiss the popup.
     */
    View.OnClickListener clickListener;
    private StyleBookCoverView bookCover;

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor wires the views.
     */
    private View.OnClickListener internalClickListener = new DetailClickListener(this);

    public BookDetailPopup(Context c) {
        super(c, null);
        setContentView(R.layout.layout_textview_plus_menu);

        detailView = findViewById(R.id.textview_detail);
        detailView.setOnClickListener(internalClickListener);
        bookCover = (StyleBookCoverView) findViewById(R.id.textview_detail_book_cover);
        titleView = (TextView) findViewById(R.id.textview_detail_title);

        bookmarkButton = (TextView) findViewById(R.id.add_or_delete_bookmark);
        bookmarkButton.setOnClickListener(internalClickListener);

        autoBuyButton = (TextView) findViewById(R.id.autobuy_next);
        autoBuyButton.setOnClickListener(internalClickListener);

        // Tapping the blank area around the bar closes the popup without forwarding the click.
        View empty = findViewById(R.id.textView_plus_menu_empty);
        empty.setOnClickListener(internalClickListener);

        findViewById(R.id.report_error).setOnClickListener(internalClickListener);

        findViewById(R.id.plus_popmenu_cancel).setOnClickListener(internalClickListener);
    }

    public final void setDetailClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }


    @Override
    protected final  void onShowing() {
        View bottom = findViewById(R.id.bottom_bar);
        bottom.setVisibility(View.VISIBLE);
        bottom.startAnimation(createFromBottomAnimation());
    }

    @Override
    protected final void onDismissAnimate() {
        View bottom = findViewById(R.id.bottom_bar);
        bottom.setVisibility(View.GONE);
        bottom.startAnimation(createToBottomAnimation());
    }

    /**
     * Always shows the "add bookmark" text in the unselected state, whatever bookmarks the book
     * has.
     */
    public final void updateBookmarkText() {

            bookmarkButton.setText(R.string.add_book_mark);
            bookmarkButton.setSelected(false);

    }
}

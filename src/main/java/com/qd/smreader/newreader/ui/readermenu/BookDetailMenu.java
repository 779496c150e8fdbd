/*
 * Builds the reader's book-detail popup, which shows a cover, a title and buttons for book
 * details, bookmark, error reporting and auto-buy of the next chapter. Every clickable view goes
 * to one shared click listener, which reads this menu's package-private fields. The constructor
 * fills those fields once from the current book and page context. show() refreshes the bookmark
 * and auto-buy state each time the menu opens, before the base class shows it. Local books have
 * the report and auto-buy controls hidden both at construction and on every show, and the bottom
 * bar slides in on showing and out on dismissal.
 */
package com.qd.smreader.newreader.ui.readermenu;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.base.util.UrlBuilder;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.widget.page.PageContext;
import com.qd.smreader.zone.style.view.StyleBookCoverView;

import java.net.URLDecoder;

public final class BookDetailMenu extends ReadMenu {
    /**
     * One listener instance serves every clickable view here; it receives this menu while its
     * fields are still unset and reads them only when a click arrives.
     */
    private View.OnClickListener detailClickListener = new BookDetailMenuClickListener(this);
    private StyleBookCoverView coverView;
    private View detailView;
    /**
     * Package-private so the click listener can read the id, path and name when opening the detail
     * page or the error report.
     */
    String bookId;
    String bookPath;
    /**
     * Shared with the click listener, which changes their selection and visibility when auto-buy
     * is switched.
     */
    TextView autoBuyNextView;
    View autoBuyTickView;
    String bookName;
    private TextView titleView;
    private TextView bookmarkView;

    public BookDetailMenu(Activity activity, PageContext context) {
        super(activity, context);

        setContentView(R.layout.layout_textview_plus_menu);

        detailView = findViewById(R.id.textview_detail);
        detailView.setOnClickListener(detailClickListener);

        coverView = (StyleBookCoverView) findViewById(R.id.textview_detail_book_cover);
        titleView = (TextView) findViewById(R.id.textview_detail_title);

        bookmarkView = (TextView) findViewById(R.id.add_or_delete_bookmark);
        bookmarkView.setOnClickListener(detailClickListener);

        autoBuyNextView = (TextView) findViewById(R.id.autobuy_next);
        autoBuyNextView.setOnClickListener(detailClickListener);

        autoBuyTickView = findViewById(R.id.autobuy_next_tick);

        findViewById(R.id.textView_plus_menu_empty).setOnClickListener(detailClickListener);

        findViewById(R.id.report_error).setOnClickListener(detailClickListener);

        findViewById(R.id.plus_popmenu_cancel).setOnClickListener(detailClickListener);

        // book is a base-class field, available once super(...) has run.
        bookId = book.getBookId();
        bookName = book.getBookName();
        // When the book carries no name, the title falls back to the URL-decoded name query
        // parameter of its read URL; for a URL ending in ?name=A%20B the title becomes "A B".
        if (TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(book.getReadUrlOrAlt())) {
            bookName = URLDecoder.decode(UrlBuilder.getParameter(book.getReadUrlOrAlt(), "name"));
        }
        bookPath = context.getBookPath();

        boolean isOnline = !book.isLocal();

        // Local books and books without an id get a fixed res-scheme resource image; only online
        // books with an id ask the config manager for a cover URL built from that id.
        if (!isOnline || TextUtils.isEmpty(bookId)) {
            coverView.setImageUrl(new Uri.Builder().scheme("res").path("2130838135").build().toString());
        } else {
            coverView.setImageUrl(JsonConfigManager.getInstance().getCoverImageUrl(bookId));
        }
        // An empty name leaves the title view with whatever text the layout gives it.
        if (!TextUtils.isEmpty(bookName)) {
            titleView.setText(bookName);
        }
        // For online books the tick mirrors the stored auto-buy flag; show() repeats this and also
        // syncs the selected state of the auto-buy text.
        if (!isOnline) {
            findViewById(R.id.report_error).setVisibility(View.GONE);
            findViewById(R.id.autobuy_next).setVisibility(View.GONE);
            findViewById(R.id.autobuy_next_tick).setVisibility(View.GONE);
        } else {
            findViewById(R.id.autobuy_next_tick).setVisibility(
                    AutoBuyManager.getInstance().isAutoBuy() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected final void onShowing() {
        View bottomView = findViewById(R.id.bottom_bar);
        bottomView.setVisibility(View.VISIBLE);
        bottomView.startAnimation(this.createFromBottomAnimation());
    }

    @Override
    protected final void onDismissAnimate() {
        View bottomView = findViewById(R.id.bottom_bar);
        // Mirror of onShowing: the bar is set GONE and then given the slide-to-bottom animation.
        bottomView.setVisibility(View.GONE);
        bottomView.startAnimation(this.createToBottomAnimation());
    }

    @Override
    public final void show() {
        // The local flag is checked again on every show, so the report and auto-buy controls stay
        // hidden for local books even if their visibility changed since construction.
        if (book.isLocal()) {
            findViewById(R.id.report_error).setVisibility(View.GONE);
            findViewById(R.id.autobuy_next).setVisibility(View.GONE);
            findViewById(R.id.autobuy_next_tick).setVisibility(View.GONE);
        } else {
            autoBuyNextView.setSelected(AutoBuyManager.getInstance().isAutoBuy());
            autoBuyTickView.setVisibility(AutoBuyManager.getInstance().isAutoBuy() ? View.VISIBLE : View.GONE);
        }
        // Selection and label both follow the page's current bookmark state, so the button offers
        // removal on a bookmarked page and adding otherwise.
        bookmarkView.setSelected(pageView.isBookmarked());
        bookmarkView.setText(pageView.isBookmarked() ? R.string.remove_book_mark : R.string.add_book_mark);
        // State is refreshed before the base show so the menu opens with current values.
        super.show();
    }
}

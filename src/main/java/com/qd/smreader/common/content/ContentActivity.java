/*
 * Hosts a book's contents screen, with tabs that switch between the contents list and a bookmark
 * page and a note page, each page created only when its tab is first chosen, plus paging controls
 * under the list. onCreate inflates the layout and wires the header, tab and exit views, then
 * initViews binds the list, empty-state and paging views. Small listener classes forward each
 * event to a protected hook method. The hooks do nothing here, so a subclass supplies the loading,
 * paging and item handling and drives the screen through setEmptyState, showPageInfo and the tab
 * selectors. The contents layout and both pages share one frame, and onResume and the options menu
 * go to whichever of them is showing.
 */
package com.qd.smreader.common.content;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.handyreader.R;
import com.qd.smreader.SuperViewerActivity;
import com.qd.smreader.base.BasePage;
import com.qd.smreader.base.PageFactory;
import com.qd.smreader.bookread.text.readfile.ChapterIdentify;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.ViewHelper;
import com.qd.smreader.favorite.BookNotePage;
import com.qd.smreader.favorite.BookmarkPage;

public class ContentActivity
        extends SuperViewerActivity {
    /**
     * Created the first time a bookmark tab in either row is selected, then kept and reloaded on
     * later selections; null until then.
     */
    private BasePage bookmarkPage;
    /**
     * Created the first time the top note tab is selected, then kept and reloaded on later
     * selections; null until then.
     */
    private BasePage notePage;

    /**
     * Read from the launch intent's show_Content_Menu extra; when true the root view starts
     * invisible.
     */
    protected boolean showMenu;

    protected LinearLayout captionBar;
    protected View contentLayout;
    protected View noneLayout;
    protected TextView noneText;
    protected ImageView noneImage;
    protected View hasLayout;
    public ProgressBar progressBar;
    public ListView listView;
    public View floorLayout;
    protected Button prePageButton;
    protected Button nextPageButton;
    public TextView jumpText;
    protected Button jumpButton;
    private FrameLayout frameLayout;

    /**
     * Each listener below keeps a reference to this activity and forwards its event to a protected
     * hook or a tab selector.
     */
    private View.OnClickListener topTabListener = new TopTabClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

    private View.OnClickListener pageClickListener = new PageClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        showMenu = intent.getBooleanExtra("show_Content_Menu", false);
        boolean bOnlineKey = intent.getBooleanExtra("do_online_activity_action", false);

        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View viewLayout = View.inflate(this, R.layout.layout_content, null);
        // Either launch flag starts the whole root invisible, and this class never changes the
        // root's visibility again.
        if (showMenu || bOnlineKey) {
            viewLayout.setVisibility(View.INVISIBLE);
        } else {
            viewLayout.setVisibility(View.VISIBLE);
        }
        this.setContentView(viewLayout);

        // The right-hand header view opens the options menu through TopTabClickListener but starts
        // hidden; selectBottomTab(0) hides it again.
        TextView tv = (TextView) findViewById(R.id.right_view);
        tv.setBackgroundResource(R.drawable.shelf_menu_selector);
        tv.setText("");
        tv.setOnClickListener(topTabListener);
        tv.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.common_back)).setOnClickListener(topTabListener);
        ((TextView) findViewById(R.id.content_1)).setOnClickListener(topTabListener);
        ((TextView) findViewById(R.id.bookmark_1)).setOnClickListener(topTabListener);
        ((TextView) findViewById(R.id.booknote_1)).setOnClickListener(topTabListener);
        ((TextView) findViewById(R.id.content_2)).setOnClickListener(topTabListener);
        ((TextView) findViewById(R.id.bookmark_2)).setOnClickListener(topTabListener);

        // Shared frame that receives the bookmark and note page views when those pages are first
        // created.
        frameLayout = (FrameLayout) findViewById(R.id.frame);

        // The left back view finishes the screen through exitScreen, while common_back goes to the
        // onCommonBack hook instead.
        findViewById(R.id.left_back).setOnClickListener(
                new ExitClickListener(this));
        // Runs last because it looks up views inside the content view that was just set.
        initViews();
    }

    protected void initViews() {
        contentLayout = findViewById(R.id.layout_content);

        // The empty-state and list containers both start hidden; setEmptyState decides which one
        // is shown.
        noneLayout = contentLayout.findViewById(R.id.layout_none);
        noneLayout.setVisibility(View.GONE);
        noneImage = (ImageView) contentLayout.findViewById(R.id.image);
        noneImage.setImageResource(R.drawable.content_none);
        noneText = (TextView) contentLayout.findViewById(R.id.text);
        noneText.setText(getString(R.string.content_none));
        progressBar = (ProgressBar) contentLayout.findViewById(R.id.bar);
        progressBar.setVisibility(View.INVISIBLE);

        captionBar = (LinearLayout) contentLayout.findViewById(R.id.caption_bar);

        hasLayout = contentLayout.findViewById(R.id.layout_has);
        hasLayout.setVisibility(View.GONE);
        listView = (ListView) contentLayout.findViewById(R.id.listView);
        listView.setDrawSelectorOnTop(false);
        listView.setScrollingCacheEnabled(false);

        // A transparent selector, background and cache hint, plus a blank divider of zero height,
        // leave the list's look entirely to its item views.
        listView.setSelector(getResources().getDrawable(R.color.transparent));
        listView.setBackgroundResource(R.color.transparent);
        listView.setCacheColorHint(getResources().getColor(R.color.transparent));
        listView.setFadingEdgeLength(0);
        listView.setSelector(R.color.transparent);
        listView.setDivider(getResources().getDrawable(R.drawable.blank));
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setOnScrollListener(scrollListener);

        floorLayout = contentLayout.findViewById(R.id.layout_floor);
        prePageButton = (Button) contentLayout.findViewById(R.id.btn_page_pre);
        prePageButton.setOnClickListener(pageClickListener);
        nextPageButton = (Button) contentLayout.findViewById(R.id.btn_page_next);
        nextPageButton.setOnClickListener(pageClickListener);
        jumpText = (TextView) contentLayout.findViewById(R.id.text_jump);
        jumpText.setOnClickListener(pageClickListener);
        jumpButton = (Button) contentLayout.findViewById(R.id.btn_jump);
        jumpButton.setOnClickListener(pageClickListener);

        // The fast-scroll thumb is sized in pixels from dimension resources and applied through
        // ViewHelper.
        Drawable thumbDrawable = getResources().getDrawable(R.drawable.listview_fastscroll_thumb_selector);
        int w = getResources().getDimensionPixelSize(R.dimen.fastscroll_thumb_width);
        int h = getResources().getDimensionPixelSize(R.dimen.fastscroll_thumb_height);
        ViewHelper.setFastScrollThumb(listView, thumbDrawable, w, h);
    }

    protected void onContentShow() {
    }

    /**
     * Return true to consume the back key; with false, onKeyDown passes the key on to the
     * superclass.
     */
    protected boolean onBackKeyPressed() {
        return false;
    }

    protected void onCommonBack() {
    }

    protected void onPrevPage(View v) {
    }

    protected void onNextPage(View v) {
    }

    /**
     * Receives the raw text typed in the jump dialog, unparsed and possibly empty.
     */
    protected void onJumpConfirmed(String pageStr) {
    }

    protected void onListItemClick(AdapterView<?> adapterView, View v, int position, long id) {
    }

    /**
     * Called by ItemLongClickListener, which consumes the long press, so no item click follows.
     */
    protected void onListItemLongClick() {
    }

    protected void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    protected void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Called from onResume only while the contents layout is visible.
     */
    protected void onContentResume() {
    }

    /**
     * Both tab selectors call this first, with the requested index, before any view changes.
     */
    protected void onTabChanging(int index) {
    }

    /**
     * Both tab selectors call this last, after the views have been switched.
     */
    protected void onTabSelected(int index) {
    }

    /**
     * Arguments for the bookmark page when it is first created; by default the launch intent's
     * extras, which are null when the intent has none.
     */
    protected Bundle getTabArgs() {
        return getIntent().getExtras();
    }

    /**
     * Arguments for the note page when it is first created; by default the launch intent's extras,
     * like getTabArgs.
     */
    protected Bundle getNoteTabArgs() {
        return getIntent().getExtras();
    }

    /**
     * Deselects all three top tabs, then index 0 shows the contents layout, 1 the bookmark page
     * and 2 the note page, hiding the others. An index outside 0 to 2 leaves every top tab
     * deselected and changes nothing else, though both hooks still run.
     */
    public final void selectTopTab(int index) {
        onTabChanging(index);

        TextView view = (TextView) findViewById(R.id.content_1);
        if (view != null) {
            view.setSelected(false);
        }
        view = (TextView) findViewById(R.id.bookmark_1);
        if (view != null) {
            view.setSelected(false);
        }
        view = (TextView) findViewById(R.id.booknote_1);
        if (view != null) {
            view.setSelected(false);
        }

        switch (index) {
            case 0: {
                view = (TextView) findViewById(R.id.content_1);
                if (view != null) {
                    view.setSelected(true);
                }
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
                if (bookmarkPage != null) {
                    bookmarkPage.hide();
                }
                if (notePage != null) {
                    notePage.hide();
                }
                break;
            }
            case 1: {
                view = (TextView) findViewById(R.id.bookmark_1);
                if (view != null) {
                    view.setSelected(true);
                }
                // The first selection creates the page, adds its view to the shared frame at full
                // size and shows it; later selections reload the page before showing it, so its
                // data is refreshed each time the tab is picked.
                if (bookmarkPage == null) {
                    bookmarkPage = PageFactory.create(BookmarkPage.class, this, getTabArgs());
                    if ((bookmarkPage != null) && (bookmarkPage.getView() != null)
                            && (frameLayout != null)) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        frameLayout.addView(bookmarkPage.getView(), params);
                        bookmarkPage.show();
                    }
                } else {
                    bookmarkPage.reload();
                    bookmarkPage.show();
                }
                // Hiding the contents layout leaves the shared frame to the page that was just
                // shown.
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.GONE);
                }
                if (notePage != null) {
                    notePage.hide();
                }
                break;
            }
            case 2: {
                view = (TextView) findViewById(R.id.booknote_1);
                if (view != null) {
                    view.setSelected(true);
                }
                if (notePage == null) {
                    notePage = PageFactory.create(BookNotePage.class, this, getNoteTabArgs());
                    if ((notePage != null) && (notePage.getView() != null)
                            && (frameLayout != null)) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        frameLayout.addView(notePage.getView(), params);
                        notePage.show();
                    }
                } else {
                    notePage.reload();
                    notePage.show();
                }
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.GONE);
                }
                if (bookmarkPage != null) {
                    bookmarkPage.hide();
                }
                break;
            }
        }

        onTabSelected(index);
    }

    /**
     * Swaps the first tab row for the second and shows the contents layout; it does not change
     * which tab is selected.
     */
    protected final void showSecondTabs() {
        View tabView = findViewById(R.id.layout_tab_1);
        if (tabView != null) {
            tabView.setVisibility(View.GONE);
        }
        tabView = findViewById(R.id.layout_tab_2);
        if (tabView != null) {
            tabView.setVisibility(View.VISIBLE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counterpart of selectTopTab for the two-tab bottom row: 0 shows the contents and hides the
     * header's right view, and 1 shows the bookmark page, created on first use as in the top row.
     * Any other index only deselects both tabs. This method never touches the note page.
     */
    protected final void selectBottomTab(int index) {
        onTabChanging(index);

        TextView view = (TextView) findViewById(R.id.content_2);
        if (view != null) {
            view.setSelected(false);
        }
        view = (TextView) findViewById(R.id.bookmark_2);
        if (view != null) {
            view.setSelected(false);
        }

        switch (index) {
            case 0: {
                view = (TextView) findViewById(R.id.content_2);
                if (view != null) {
                    view.setSelected(true);
                }
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
                if (bookmarkPage != null) {
                    bookmarkPage.hide();
                }
                TextView rightView = (TextView) findViewById(R.id.right_view);
                rightView.setVisibility(View.GONE);
                break;
            }
            case 1: {
                view = (TextView) findViewById(R.id.bookmark_2);
                if (view != null) {
                    view.setSelected(true);
                }
                if (bookmarkPage == null) {
                    bookmarkPage = PageFactory.create(BookmarkPage.class, this, getTabArgs());
                    if ((bookmarkPage != null) && (bookmarkPage.getView() != null)
                            && (frameLayout != null)) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        frameLayout.addView(bookmarkPage.getView(), params);
                        bookmarkPage.show();
                    }
                } else {
                    bookmarkPage.reload();
                    bookmarkPage.show();
                }
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.GONE);
                }
                break;
            }
        }

        onTabSelected(index);
    }

    /**
     * Sets what the contents area shows: 0 shows the list area, 1 the empty message, and 2 a
     * wait-for-chapter-split message with the progress bar reset to 0 and made visible. Any other
     * value changes nothing. Every state rewrites the message text, so leaving state 2 restores
     * the default empty text.
     */
    public final void setEmptyState(int state) {
        switch (state) {
            case 0: {
                if (hasLayout != null) {
                    hasLayout.setVisibility(View.VISIBLE);
                }
                if (noneLayout != null) {
                    noneLayout.setVisibility(View.GONE);
                }
                if (noneText != null) {
                    noneText.setText(getString(R.string.content_none));
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case 1: {
                if (hasLayout != null) {
                    hasLayout.setVisibility(View.GONE);
                }
                if (noneLayout != null) {
                    noneLayout.setVisibility(View.VISIBLE);
                }
                if (noneText != null) {
                    noneText.setText(getString(R.string.content_none));
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case 2: {
                if (hasLayout != null) {
                    hasLayout.setVisibility(View.GONE);
                }
                if (noneLayout != null) {
                    noneLayout.setVisibility(View.VISIBLE);
                }
                if (noneText != null) {
                    noneText.setText(getString(R.string.label_wait_for_chapter_split));
                }
                if (progressBar != null) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Passes resume on to one area only, checking the contents layout first, then the bookmark
     * page, then the note page.
     */
    protected void onResume() {
        super.onResume();

        if ((contentLayout != null) && (contentLayout.getVisibility() == View.VISIBLE)) {
            onContentResume();
        } else if ((bookmarkPage != null) && bookmarkPage.isShown()) {
            bookmarkPage.onResume();
        } else if ((notePage != null) && notePage.isShown()) {
            notePage.onResume();
        }
    }

    protected void onPause() {
        super.onPause();
        if (bookmarkPage != null) {
            bookmarkPage.isShown();
        }
        if (notePage != null) {
            notePage.isShown();
        }
    }

    protected void onStop() {
        super.onStop();
        if (bookmarkPage != null) {
            bookmarkPage.isShown();
        }
        if (notePage != null) {
            notePage.isShown();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (bookmarkPage != null) {
            bookmarkPage.isShown();
        }
        if (notePage != null) {
            notePage.isShown();
        }
    }

    public void finish() {
        super.finish();
        if (bookmarkPage != null) {
            bookmarkPage.isShown();
        }
        if (notePage != null) {
            notePage.isShown();
        }
    }

    /**
     * The menu key is consumed while the contents layout is visible and this instance is not a
     * ChapterIdentify. The back key goes to onBackKeyPressed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: {
                if ((!(this instanceof ChapterIdentify)) && contentLayout != null
                        && contentLayout.getVisibility() == View.VISIBLE) {
                    ret = true;
                }
                break;
            }
            case KeyEvent.KEYCODE_BACK: {
                ret = onBackKeyPressed();
                break;
            }
        }

        // super.onKeyDown runs only when ret is false, so a consumed key never reaches the
        // superclass.
        return ret || super.onKeyDown(keyCode, event);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // All items are removed on every preparation, before the superclass gets the menu.
        menu.clear();
        if (((notePage == null) || !notePage.isShown()) && (bookmarkPage != null)) {
            bookmarkPage.isShown();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A selected item goes to the note page when it is shown, otherwise to the bookmark page when
     * that is shown; the superclass is called in every case and its result returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if ((notePage != null) && notePage.isShown()) {
            notePage.onOptionsItemSelected(item);
        } else if ((bookmarkPage != null) && bookmarkPage.isShown()) {
            bookmarkPage.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes pageNo/pageCount into the jump text, e.g. 3/10. When pageNo is 1 or less, the
     * previous button shows contents_last_page; when pageNo is at or above pageCount, the next
     * button shows contents_first_page. With 1/1, or 0/0, both buttons switch.
     */
    public final void showPageInfo(int pageNo, int pageCount) {
        jumpText.setText(pageNo + "/" + pageCount);

        if (pageNo <= 1) {
            prePageButton.setText(getString(R.string.contents_last_page));
        } else {
            prePageButton.setText(getPageLabel(R.string.prev_page, pageCount));
        }
        if (pageNo >= pageCount) {
            nextPageButton.setText(getString(R.string.contents_first_page));
        } else {
            nextPageButton.setText(getPageLabel(R.string.next_page, pageCount));
        }
    }

    /**
     * The short label is used only when there are more than 999 pages and the screen is at most
     * 480 pixels wide: 1000 pages at width 480 gives prev_sort_page or next_sort_page, while 999
     * pages, or width 720, gives the resource passed in. Any resid other than prev_page maps to
     * next_sort_page when the short form applies.
     */
    private String getPageLabel(int resid, int pageCount) {
        boolean useSort = (pageCount > 999)
                && (ScreenSize.current().width <= 480);
        if (useSort) {
            if (resid == R.string.prev_page) {
                return getString(R.string.prev_sort_page);
            }
            return getString(R.string.next_sort_page);
        }
        return getString(resid);
    }

    /**
     * Called by ExitClickListener for the left back view; a subclass can override it to do more
     * than finish.
     */
    protected void exitScreen() {
        finish();
    }

}

/*
 * Renders one cloud bookshelf row and turns its taps into actions. The book is bound first, then
 * the views are looked up and filled, and updateBook runs the same pair for a new book. In edit
 * mode a tap toggles the book's selection; otherwise a tap near the right edge either syncs the
 * book to the local shelf or opens it, and any other tap opens it. The row consumes every touch
 * event itself and tracks dragging so that a scroll is not taken for a tap.
 */
package com.qd.smreader.bookshelf.cloud;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.netprotocol.NdCloudBookshelfData;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.StyleBookCoverView;

public class CloudBookItemView extends LinearLayout {
    private TextView nameView;

    private TextView chapterView;

    private TextView timeView;

    private StyleBookCoverView coverView;

    private Context context;

    private float downX;

    private float downY;

    private int screenWidth;

    private View stateIcon;

    TextView downloadButton;

    TextView readButton;

    NdCloudBookshelfData.CloudBookInfo bookInfo;

    /**
     * Set once a move passes the touch slop; cleared on every up or cancel so each gesture starts
     * fresh.
     */
    private boolean isDragging;

    public CloudBookItemView(Context context, NdCloudBookshelfData.CloudBookInfo cloudBook) {
        super(context);
        this.context = context;
        View.inflate(this.context, R.layout.cloud_bookshelf_item, this);
        bindBookInfo(cloudBook);
        bindViews();
    }

    public final void updateBook(NdCloudBookshelfData.CloudBookInfo cloudBook) {
        bindBookInfo(cloudBook);
        bindViews();
    }

    private void bindBookInfo(NdCloudBookshelfData.CloudBookInfo cloudBook) {
        this.bookInfo = cloudBook;
        // the batch download finds a shown row by its book's id
        setTag(cloudBook.ResID);
        // Cached for the right-edge hit test in onTouchEvent.
        this.screenWidth = AppUtils.getScreenSize()[0];
    }

    private void bindViews() {
        this.coverView = (StyleBookCoverView) findViewById(R.id.cover);
        this.coverView.setImageUrl(this.bookInfo.ResLogo);
        this.stateIcon = findViewById(R.id.icon_cloud_book_state);
        this.readButton = (TextView) findViewById(R.id.cloud_bookshelf_item_read);
        this.downloadButton = (TextView) findViewById(R.id.cloud_bookshelf_item_download);

        // Edit mode shows the selection icon and hides the button area; normal mode does the
        // reverse.
        this.stateIcon.setVisibility(this.bookInfo.isEditMode ? View.VISIBLE : View.GONE);
        if (this.bookInfo.isEditMode) {
            findViewById(R.id.cloud_bookshelf_item_button_layout).setVisibility(View.GONE);
            this.stateIcon.setSelected(this.bookInfo.isSelected);
        } else {
            findViewById(R.id.cloud_bookshelf_item_button_layout).setVisibility(View.VISIBLE);
            // A book whose id the status manager already holds gets the read button; otherwise the
            // sync button shows.
            boolean hasDeleted = BookshelfItemStatusManager.getInstance()
                    .containsSymbol(this.bookInfo.ResID);
            this.readButton.setVisibility(hasDeleted ? View.VISIBLE : View.GONE);
            this.downloadButton.setVisibility(hasDeleted ? View.GONE : View.VISIBLE);
        }

        this.nameView = (TextView) findViewById(R.id.book_name);
        this.nameView.setText(this.bookInfo.ResName);
        this.chapterView = (TextView) findViewById(R.id.chapter_name);
        this.chapterView.setText(this.bookInfo.ChapterName);
        this.timeView = (TextView) findViewById(R.id.read_time);
        this.timeView.setText(this.bookInfo.LastReadTime);
    }

    public final void addToBookshelf() {
        // When addBook finishes, ItemRefreshCallback swaps this row's sync button for the read
        // button.
        BookshelfDataManager.getInstance()
                .addBook(this.bookInfo.ResName, this.bookInfo.ResID,
                        false, new ItemRefreshCallback(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                setPressed(true);
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                float dx = x - this.downX;
                y -= this.downY;
                if ((Math.abs(dx) > ViewConfiguration.getTouchSlop())
                        && (Math.abs(y) > ViewConfiguration.getTouchSlop())) {
                    // From here on the pending up no longer counts as a tap.
                    isDragging = true;
                    setPressed(false);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    if (bookInfo.isEditMode) {
                        bookInfo.isSelected = !bookInfo.isSelected;
                        stateIcon.setSelected(bookInfo.isSelected);
                    } else {
                        // The hit test uses where the finger went down: if dpToPxRound gives 210
                        // for 70 and the screen is 1080 wide, downs at x 870 or more land on the
                        // button area.
                        if (downX + AppUtils.dpToPxRound(70.0F) >= screenWidth) {
                            // The visible button decides the action: sync while the sync button
                            // shows, otherwise open the book.
                            if (downloadButton.getVisibility() == View.VISIBLE) {
                                addToBookshelf();
                                StatisticsHelper.recordEvent(context, 10008, "云书架-同步");
                            } else {
                                // The cast requires the row to be built with an Activity as its
                                // context.
                                AppUtils.handleUrlClick((Activity) context, bookInfo.Url);
                                StatisticsHelper.recordEvent(context, 10008, "云书架-阅读");
                            }
                        } else {
                            AppUtils.handleUrlClick((Activity) context, bookInfo.Url);
                            StatisticsHelper.recordEvent(context, 10008, "云书架-阅读");
                        }
                    }
                }

                isDragging = false;
                setPressed(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                setPressed(false);
                break;
        }

        // Returning true keeps the move, up and cancel events of the gesture coming to this row.
        return true;
    }
}

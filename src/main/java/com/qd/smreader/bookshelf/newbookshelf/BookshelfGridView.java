/*
 * Turns a header grid of bookshelf items into a drag surface where a lifted item follows the
 * finger and can reorder its neighbours or merge into another cell as a folder. startDrag plays a
 * short scale-up, and pickUpItem or startDragFromExternal builds the hover drawables through
 * setupDragBitmaps. Touch moves then offset those drawables, classify the cell under the drag
 * centre with calculateOverlap, and animate reorders or auto-scroll near the edges. On release,
 * finishDrag merges through the adapter or snaps the drawable back, and resetDrag clears the
 * shared drag fields. dragState picks the drawable drawn in dispatchDraw or handed to a
 * HoverCellDrawListener, and edit mode lives in the BookshelfItemStatusManager singleton.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.view.AbstractGridItemView;
import com.qd.smreader.common.view.HeaderGridView;
import com.qd.smreader.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * ObjectAnimator, AnimatorSet and View.getX/getY, all used below, are API 11 (Honeycomb) calls.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BookshelfGridView extends HeaderGridView {
    static final boolean DEBUG = false;
    /**
     * Static, so it is shared by every grid instance; onTouchEvent sets it when it starts an edge
     * scroll, and it blocks further edge scrolls until stopAutoScroll clears it.
     */
    static boolean autoScrolling = false;
    /** The grid's scroll state (AbsListView.OnScrollListener's SCROLL_STATE_*). */
    int scrollState;
    /**
     * Bounds of the first visible grid cell, captured by startDragFromExternal; resetDrag clears
     * it.
     */
    Rect gridItemRect;
    /**
     * Combined with canStretched in isStretchable, so setting it vetoes stretching even when
     * stretching is enabled.
     */
    boolean stretchBlocked = false;
    private DragListener dragListener;
    /**
     * True while a lifted item follows the finger; onTouchEvent moves drawables only while it is
     * set, and a drag out above the top clears it.
     */
    boolean dragActive = false;
    /**
     * Grid position of the lifted item, counted without header cells as
     * AbstractGridItemView.getPosition reports it; -1 when nothing is dragged.
     */
    int dragPosition = -1;
    /**
     * Cell under the drag centre at the previous move; together with overlapAction it lets
     * onTouchEvent fire merge notifications and reorders once per change instead of on every move.
     */
    private int targetPosition = -1;
    /**
     * Key of the dragged item; resetDrag compares it with the cell's storage path and clears its
     * status through BookshelfItemStatusManager.
     */
    String draggedKey;
    /**
     * Enlarged copy drawn while floating (STATE_FLOATING).
     */
    private BitmapDrawable floatDrawable;
    /**
     * Shrunken copy drawn while hovering over a merge target (STATE_MERGING).
     */
    private BitmapDrawable innerDrawable;
    /**
     * Original-size copy whose bounds are moved back to originRect when a drag ends without a
     * merge.
     */
    BitmapDrawable itemDrawable;
    /**
     * Original-size bounds of the lifted cell; its centre is the base for dragCenterY.
     */
    Rect itemRect;
    boolean touchActive = false;
    /**
     * Overlap found on the previous move; finishDrag reads it to choose between merging and
     * snapping back.
     */
    private OverLapAction overlapAction = OverLapAction.OVERLAP_NONE;
    /**
     * Caller's listeners are kept here, while the internal listeners below are the ones registered
     * with the superclass.
     */
    AdapterView.OnItemClickListener itemClickListener;
    AdapterView.OnItemLongClickListener itemLongClickListener;
    AbsListView.OnScrollListener scrollListener;
    /**
     * Cell bounds where the drag began; calculateOverlap reports no overlap while the drag centre
     * is still inside it.
     */
    Rect originRect;
    /**
     * Five percent of the cell size. The floating drawable grows by one inset on each side and the
     * merge drawable shrinks by one, so a 200x300 cell gives insets 10 and 15, a 220x330 float and
     * a 180x270 inner drawable.
     */
    int insetX, insetY;
    /**
     * Appended to log tags only.
     */
    private String hierarchy;
    private int touchX, touchY;
    /**
     * Vertical centre of the dragged item in view coordinates, -1 before the first move; it drives
     * drag-out and edge auto-scroll.
     */
    private int dragCenterY = -1;
    /**
     * dragState takes one of these three values, and getDragDrawable maps them to no drawable,
     * floatDrawable or innerDrawable.
     */
    private final int STATE_IDLE = 0;
    private final int STATE_FLOATING = 1;
    private final int STATE_MERGING = 2;
    /**
     * True while a reorder animation runs; it stops new reorders in animateReorder and makes
     * finishDrag retry later. clearAnimating resets it.
     */
    boolean animating = false;
    int dragState = STATE_IDLE;
    /**
     * Cover bitmap captured in startDrag and passed to the target view when a merge succeeds.
     */
    private Bitmap dragBitmap = null;
    /**
     * floatRect and innerRect move with the finger, while expandedRect keeps the enlarged bounds
     * at pick-up and is the fixed base every offset is added to.
     */
    private Rect floatRect, innerRect, expandedRect;
    /**
     * Added to the finger delta in onTouchEvent and calculateOverlap; both pickUpItem and
     * resetDrag zero them.
     */
    int scrollOffsetY = 0, scrollOffsetX = 0;
    /**
     * -1 means no origin yet, in which case the first move adopts its own coordinates as the
     * origin.
     */
    private int downX = -1, downY = -1;
    /**
     * Without it calculateOverlap never reports OVERLAP_MERGE, so drags can only reorder.
     */
    private boolean mergeable;
    private boolean needRootIntercept;
    private int pendingOffset = 0;
    /**
     * When set, the drag drawable is handed to this listener instead of being drawn in
     * dispatchDraw.
     */
    private HoverCellDrawListener hoverCellDrawListener;

    // Lifts the item at the given position: builds the hover drawables from its snapshot and hides the original view.
    static void pickUpItem(BookshelfGridView view, int position) {
        // Offsets restart at zero so the hover drawable starts exactly over the cell.
        view.scrollOffsetY = 0;
        view.scrollOffsetX = 0;
        View itemView = view.findItemView(position);
        if (itemView != null) {
            int width = itemView.getWidth();
            int height = itemView.getHeight();
            int x = (int) itemView.getX();
            int y = (int) itemView.getY();
            // Insets must be set before setupDragBitmaps, which sizes all three drawables from
            // them.
            view.insetX = (int) (width * 0.05);
            view.insetY = (int) (height * 0.05);
            view.setupDragBitmaps(ImageUtils.captureView(itemView), x, y, width, height);
            // Clearing drops the fill-after scale left by startDrag, and hiding the cell leaves
            // only the hover drawable visible. If the position is not on screen, nothing is
            // lifted.
            itemView.clearAnimation();
            itemView.setVisibility(View.INVISIBLE);
            view.enterEditMode();
            view.dragPosition = position;
            // The state is set before redrawDrag so the floating drawable is the one drawn.
            view.dragState = view.STATE_FLOATING;
            view.redrawDrag();
            view.dragActive = true;
        }
    }

    /**
     * Delegates to the adapter's own reordering when an adapter is set.
     */
    static void moveItem(BookshelfGridView view, int from, int to) {
        if (view.getOriginalAdapter() != null) {
            view.getBookshelfAdapter().moveItem(from, to);
        }
    }

    /**
     * Resets the drag state to idle and always returns 0.
     */
    static int clearDragState(BookshelfGridView view) {
        view.dragState = view.STATE_IDLE;
        return 0;
    }

    /**
     * Re-enables edge auto-scroll for every instance; always returns false.
     */
    static boolean stopAutoScroll() {
        autoScrolling = false;
        return false;
    }

    /**
     * Ends the reorder-animation guard; always returns false.
     */
    static boolean clearAnimating(BookshelfGridView view) {
        view.animating = false;
        return false;
    }

    public BookshelfGridView(Context context) {
        this(context, null);
    }

    public BookshelfGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookshelfGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registered through super because this class's setOnScrollListener override only stores
        // the caller's listener, which keeps the internal one in place.
        super.setOnScrollListener(this.internalScrollListener);
        // The handler carries delayed finishDrag retries and the auto-scroll reset.
        this.gridHandler = new GridHandler(this);
    }

    /**
     * Scans only the attached children, so it finds on-screen cells only; it returns null and logs
     * when the position is scrolled away, and assumes a matching child is a BookshelfItemView.
     */
    private BookshelfItemView findItemView(int position) {
        BookshelfItemView bookshelfItemView = null;
        int index = 0;
        while (true) {
            if (index >= getChildCount()) {
                Log.d("BookshelfGridView:" + this.hierarchy, "can't not find grid item at gridInde = " + position);
                break;
            }
            View childAt = getChildAt(index);
            if (childAt instanceof AbstractGridItemView) {
                if (((AbstractGridItemView) childAt).getPosition() == position) {
                    bookshelfItemView = (BookshelfItemView) childAt;
                    break;
                }
            }
            index++;
        }
        return bookshelfItemView;
    }

    /**
     * getX/getY include translation, so the rect is where the view is drawn, which matters for
     * cells shifted by reorder animators; null in gives null out.
     */
    private static Rect rectOf(View view) {
        return view != null ? new Rect((int) view.getX(), (int) view.getY(), (int) (view.getX() + view.getWidth()), (int) (view.getY() + view.getHeight())) : null;
    }

    public final void finishDrag() {
        BookshelfItemView targetView;
        // While neighbours are still sliding, the drop is postponed: message 2 makes GridHandler
        // call finishDrag again 20 ms later, repeating until the animation ends.
        if (this.animating) {
            this.gridHandler.sendEmptyMessageDelayed(2, 20L);
            return;
        }
        this.touchActive = false;
        if (this.dragActive) {
            switch (this.overlapAction) {
                // The adapter places the dragged item into the target and returns the folder; it
                // counts as a success only if a folder with children comes back, and the target
                // then animates the merge with the cover bitmap.
                case OVERLAP_MERGE:
                    boolean mergeSucceeded = false;
                    int draggedPosition = this.dragPosition;
                    if ((targetView = findItemView(this.targetPosition)) instanceof AbstractGridItemView) {
                        if (draggedPosition != -1) {
                            BookshelfFolder placeItem = getBookshelfAdapter().placeItem(((AbstractGridItemView) targetView).getPosition(), draggedPosition);
                            if (placeItem == null || !placeItem.hasChildren()) {
                                Log.d("BookshelfGridView:" + this.hierarchy, "merging files was somehow failed.");
                            } else {
                                ((AbstractGridItemView) targetView).notifyItemMerged(placeItem, this.dragBitmap);
                                mergeSucceeded = true;
                            }
                        }
                    }
                    if (mergeSucceeded) {
                        // Tells resetDrag to clear the dragged key's status rather than showing
                        // the old cell again.
                        this.merged = true;
                    }
                    resetDrag();
                    return;
                default:
                    // A normal drag, or any drag with a known origin, snaps the full-size drawable
                    // back to its origin cell. An external drag without one is animated from its
                    // position to the first visible grid position, with header cells subtracted.
                    // For example, 4 columns, 1 header row and first visible 8 give 4, and the
                    // clamp keeps it at 0 while headers are on screen.
                    if (!this.externalDrag || this.originRect != null) {
                        if (this.itemRect != null) {
                            this.itemRect.offsetTo(this.originRect.left, this.originRect.top);
                            this.itemDrawable.setBounds(this.itemRect);
                            redrawDrag();
                        }
                        resetDrag();
                        return;
                    } else {
                        animateReorder(this.dragPosition, Math.max(0, getFirstVisiblePosition() - (getHeaderViewCount() * getNumColumns())), new GridLayoutCallback(this));
                        return;
                    }
            }
        } else if (this.itemRect != null && this.floatDrawable != null && this.originRect != null) {
            this.itemRect.offsetTo(this.originRect.left, this.originRect.top);
            this.itemDrawable.setBounds(this.itemRect);
            redrawDrag();
            resetDrag();
        } else {
            resetDrag();
        }
    }

    /** A folder made out of the dragged book: the grid goes to it and it slides from where the book was let go. */
    final void showFolderAdded(int position, Rect from, String key) {
        smoothScrollToPosition(position);
        BookshelfItemView view = findItemView(position);
        if (view != null && from != null && !from.isEmpty()) {
            view.setVisibility(View.VISIBLE);
            // Starts the cell offset by the distance from the release rect to its layout spot and
            // slides it to zero. A release at (50,400) for a cell at (250,100) starts the
            // animation at (-200,300).
            view.startAnimation(new android.view.animation.TranslateAnimation(from.left - view.getLeft(), 0,
                    from.top - view.getTop(), 0));
        }
        getBookshelfAdapter().notifyDataSetChanged();
    }

    /** The dragged item shows again in its cell. */
    final void resetDragView() {
        BookshelfItemView view = findItemView(this.dragPosition);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.clearAnimation();
        }
    }

    /**
     * Shows the original cell again only when the cell at dragPosition still holds the dragged
     * item, meaning its storage path equals draggedKey; otherwise, or after a merge, it resets the
     * key's status to 0 instead. dragState turns idle before redrawDrag, so the hover drawable
     * disappears.
     */
    final void resetDrag() {
        if (!this.merged) {
            BookshelfItemView draggedView = findItemView(this.dragPosition);
            if (draggedView == null || !draggedView.getBookshelfItem().getStoragePath().equals(this.draggedKey)) {
                BookshelfItemStatusManager.getInstance().setItemState(this.draggedKey, 0, false);
            } else {
                draggedView.setVisibility(View.VISIBLE);
                draggedView.clearAnimation();
            }
        } else {
            BookshelfItemStatusManager.getInstance().setItemState(this.draggedKey, 0, false);
        }
        this.draggedKey = null;
        this.merged = false;
        this.dragState = STATE_IDLE;
        redrawDrag();
        this.originRect = null;
        this.floatDrawable = null;
        this.innerDrawable = null;
        this.itemDrawable = null;
        this.overlapAction = OverLapAction.OVERLAP_NONE;
        this.dragActive = false;
        this.dragPosition = -1;
        this.targetPosition = -1;
        this.scrollOffsetX = 0;
        this.scrollOffsetY = 0;
        this.downX = -1;
        this.downY = -1;
        this.externalDrag = false;
        this.gridItemRect = null;
    }

    @SuppressLint("NewApi")
    public final void startDrag(BookshelfItemView bookshelfItemView) {
        // Outside edit mode, the pressed item is first selected.
        if (!isEditMode()) {
            bookshelfItemView.performSelectClick();
        }
        this.dragBitmap = bookshelfItemView.getCoverBitmap();
        this.draggedKey = bookshelfItemView.getItemKey();
        this.originRect = rectOf(bookshelfItemView);
        int height = bookshelfItemView.getHeight();
        int width = bookshelfItemView.getWidth();
        AnimationSet animationSet = new AnimationSet(true);
        // The pivot is in absolute pixels at the cell centre, so the cell grows 10% evenly around
        // it over 100 ms and stays enlarged through fill-after until the listener takes over.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, width / 2, height / 2);
        scaleAnimation.setDuration(100);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new GridItemAnimationListener(this, bookshelfItemView));
        bookshelfItemView.clearAnimation();
        bookshelfItemView.startAnimation(animationSet);
    }

    /**
     * Null when the adapter is not a BookshelfAdapter, yet enterEditMode, exitEditMode,
     * showFolderAdded and finishDrag use the result directly, so such an adapter must be set
     * first.
     */
    final BookshelfAdapter getBookshelfAdapter() {
        if (getOriginalAdapter() instanceof BookshelfAdapter) {
            return (BookshelfAdapter) getOriginalAdapter();
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean scrollStarted;
        // The action is masked so pointer-index bits are dropped.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Records the drag origin; finger deltas on later moves are measured from it.
                this.touchActive = true;
                this.downX = (int) motionEvent.getX();
                this.downY = (int) motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                finishDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                this.touchY = (int) motionEvent.getY();
                this.touchX = (int) motionEvent.getX();
                // A drag started without ACTION_DOWN on this view, such as one handed over by
                // startDragFromExternal, takes its first move as the origin.
                if (this.downX == -1) {
                    this.downX = this.touchX;
                }
                if (this.downY == -1) {
                    this.downY = this.touchY;
                }
                int deltaY = this.touchY - this.downY;
                int deltaX = this.touchX - this.downX;
                if (this.dragActive && this.floatRect != null) {
                    // innerRect is placed two insets inside expandedRect, which is one inset
                    // inside the cell. With a cell left of 100 and inset 10, expanded left is 90
                    // and inner left is 110, so the shrunken image stays centred.
                    this.floatRect.offsetTo(this.expandedRect.left + deltaX + this.scrollOffsetX, this.expandedRect.top + deltaY + this.scrollOffsetY);
                    this.innerRect.offsetTo(this.expandedRect.left + (this.insetX * 2) + deltaX + this.scrollOffsetX, this.expandedRect.top + (this.insetY * 2) + deltaY + this.scrollOffsetY);
                    this.dragCenterY = this.itemRect.centerY() + deltaY + this.scrollOffsetY;
                    // The drag counts as out once the item's bottom passes above the view, meaning
                    // the centre is more than half an item height above the top; dragActive is
                    // cleared only when a listener takes the event.
                    if (this.dragCenterY + (BookshelfItemView.ITEM_HEIGHT / 2) < 0) {
                        if (this.dragListener != null) {
                            this.dragListener.onDragOut(this.dragPosition);
                            this.dragActive = false;
                        }
                    } else {
                        OverlapResult overlapResult = calculateOverlap();
                        AbstractGridItemView targetView = findItemView(overlapResult.position);
                        // Over a merge zone the shrunken drawable is shown, and the target is told
                        // the merge started only when the previous move was not already a merge.
                        if (overlapResult.overlap == OverLapAction.OVERLAP_MERGE) {
                            if (this.dragState != STATE_MERGING) {
                                this.dragState = STATE_MERGING;
                            }
                            this.innerDrawable.setBounds(this.innerRect);
                            redrawDrag();
                            if (!(this.overlapAction == overlapResult.overlap || targetView == null)) {
                                targetView.notifyMergeStarted();
                            }
                        } else {
                            if (this.dragState != STATE_FLOATING) {
                                this.dragState = STATE_FLOATING;
                            }
                            if (this.floatDrawable != null) {
                                this.floatDrawable.setBounds(this.floatRect);
                            }
                            redrawDrag();
                            // Leaving a merge zone tells the previous target the merge is over.
                            if (this.overlapAction == OverLapAction.OVERLAP_MERGE) {
                                AbstractGridItemView previousView = findItemView(this.targetPosition);
                                if (previousView != null) {
                                    previousView.notifyMergeFinished();
                                }
                            }
                            // MOVE_LEFT means the centre is in the target's right quarter, which
                            // reorders only items after the dragged one; MOVE_RIGHT is the mirror.
                            // Staying on the same target with the same action does not re-trigger,
                            // so dragging position 2 into the right strip of 5 starts one
                            // animation from 2 to 5.
                            if (overlapResult.overlap == OverLapAction.OVERLAP_MOVE_LEFT) {
                                if ((overlapResult.position != this.targetPosition || this.overlapAction != overlapResult.overlap) && this.dragPosition < overlapResult.position) {
                                    animateReorder(this.dragPosition, overlapResult.position, null);
                                }
                            } else if (overlapResult.overlap == OverLapAction.OVERLAP_MOVE_RIGHT) {
                                if ((overlapResult.position != this.targetPosition || this.overlapAction != overlapResult.overlap) && this.dragPosition > overlapResult.position) {
                                    animateReorder(this.dragPosition, overlapResult.position, null);
                                }
                            }
                        }
                        // Edge auto-scroll moves one item height over 200 ms: upward when the
                        // centre is within half an item of the top and content lies above,
                        // downward when it is within a quarter item of the bottom and content lies
                        // below.
                        if (!autoScrolling) {
                            int centerY = this.dragCenterY;
                            if (centerY != -1) {
                                int computeVerticalScrollOffset = computeVerticalScrollOffset();
                                int computeVerticalScrollExtent = computeVerticalScrollExtent();
                                int computeVerticalScrollRange = computeVerticalScrollRange();
                                int height = getHeight();
                                if (centerY - (BookshelfItemView.ITEM_HEIGHT / 2) <= 0 && computeVerticalScrollOffset > 0) {
                                    smoothScrollBy(-BookshelfItemView.ITEM_HEIGHT, 200);
                                    scrollStarted = true;
                                } else if (centerY + (BookshelfItemView.ITEM_HEIGHT / 4) >= height && computeVerticalScrollOffset + computeVerticalScrollExtent < computeVerticalScrollRange) {
                                    smoothScrollBy(BookshelfItemView.ITEM_HEIGHT, 200);
                                    scrollStarted = true;
                                } else {
                                    scrollStarted = false;
                                }
                            } else {
                                scrollStarted = false;
                            }
                            autoScrolling = scrollStarted;
                        }
                        // Saved so the next move can tell whether the overlap changed.
                        this.overlapAction = overlapResult.overlap;
                        this.targetPosition = overlapResult.position;
                    }
                }
                break;
        }
        // Every event still reaches the grid, so its own scrolling and click handling keep working
        // during a drag.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Ignored while another reorder animates or either position is -1.
     */
    private void animateReorder(int from, int to, final AnimationCallback animationCallback) {
        if (from != -1 && to != -1 && !this.animating) {
            this.animating = true;
            Rect targetRect = rectOf(findItemView(to));
            final List<Animator> linkedList = new LinkedList<>();
            AnimatorSet animatorSet = new AnimatorSet();
            // Walking from `from` down to `to`, each visible draggable cell shifts one slot later,
            // and the dragged cell goes to `to`. With from=5 and to=2, cell 4 goes to 5, 3 to 4
            // and 2 to 3. A non-draggable cell stays put and the next cell jumps two slots over
            // it, and cells off screen are skipped.
            if (from > to) {
                boolean hopping = false;
                for (int position = from; position >= to; position--) {
                    if (isVisiblePosition(position)) {
                        View itemView = findItemView(position);
                        if (!((AbstractGridItemView) itemView).isDraggable()) {
                            hopping = true;
                        } else if (position == from) {
                            linkedList.add(createShiftAnimator(itemView, from, to));
                        } else {
                            linkedList.add(createShiftAnimator(itemView, position, hopping ? position + 2 : position + 1));
                            hopping = false;
                        }
                    }
                }
            } else if (from < to) {
                boolean hopping = false;
                for (int position = from + 1; position <= to; position++) {
                    if (isVisiblePosition(position)) {
                        View itemView = findItemView(position);
                        if (!((AbstractGridItemView) itemView).isDraggable()) {
                            hopping = true;
                        } else if (position == from) {
                            linkedList.add(createShiftAnimator(itemView, from, to));
                        } else {
                            linkedList.add(createShiftAnimator(itemView, position, hopping ? position - 2 : position - 1));
                            hopping = false;
                        }
                    }
                }
            }
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.setDuration(300L);
            animatorSet.playTogether(linkedList);
            // All shifts play together over 300 ms; targetRect is measured before anything moves.
            animatorSet.addListener(new GridDragAnimationListener(this, from, to, targetRect, animationCallback));
            animatorSet.start();
        }
    }

    /**
     * With 4 columns, position 6 is in column 2 and row 1; negative positions give -1.
     */
    private int getColumn(int position) {
        if (position >= 0) {
            return position % getNumColumns();
        }
        return -1;
    }

    private int getRow(int position) {
        if (position >= 0) {
            return position / getNumColumns();
        }
        return -1;
    }

    private boolean isVisiblePosition(int position) {
        int firstVisiblePosition = getFirstVisiblePosition();
        int lastVisiblePosition = getLastVisiblePosition();
        // Each header fills a whole row, so header cells equal headers times columns. With 1
        // header and 3 columns, grid position 0 is adapter position 3.
        int adapterPosition = position >= 0 ? (getHeaderViewCount() * getNumColumns()) + position : -1;
        return adapterPosition >= firstVisiblePosition && adapterPosition <= lastVisiblePosition;
    }

    private AnimatorSet createShiftAnimator(View view, int from, int to) {
        int x = (int) view.getX();
        int y = (int) view.getY();
        // Moving from column 3, row 0 to column 0, row 1 with 200x300 cells shifts x by -600 and y
        // by +300.
        float targetX = x + ((getColumn(to) - getColumn(from)) * view.getWidth());
        float targetY = y + ((getRow(to) - getRow(from)) * view.getHeight());
        // Animates the x and y properties, which change translation rather than layout, so the
        // cells drawn positions move until the adapter re-lays them out.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "x", new float[]{x, targetX});
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "y", new float[]{y, targetY});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xAnimator, yAnimator);
        return animatorSet;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the dragged image sits above every cell; skipped when a
        // hover listener draws it, or when its bitmap has been recycled.
        super.dispatchDraw(canvas);
        BitmapDrawable dragDrawable = this.getDragDrawable();
        if (this.hoverCellDrawListener == null && dragDrawable != null && !ImageUtils.isRecycled(ImageUtils.toBitmap(dragDrawable))) {
            dragDrawable.draw(canvas);
        }
    }

    private OverlapResult calculateOverlap() {
        OverlapResult overlapResult = new OverlapResult();
        overlapResult.position = -1;
        overlapResult.overlap = OverLapAction.OVERLAP_NONE;
        int deltaY = this.touchY - this.downY;
        int deltaX = this.touchX - this.downX;
        // expandedRect has the same centre as the cell, so this is the cell centre moved by the
        // finger and the scroll.
        int centerY = this.expandedRect.centerY() + this.scrollOffsetY + deltaY;
        int centerX = this.expandedRect.centerX() + this.scrollOffsetX + deltaX;
        if (!AppUtils.isPointInRect(centerX, centerY, this.originRect)) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                // Invisible children, including the hidden dragged cell, are ignored; the first
                // visible cell containing the centre decides, and a non-draggable one ends the
                // search with no target.
                if (childAt.getVisibility() == View.VISIBLE && (childAt instanceof AbstractGridItemView)) {
                    int x = (int) childAt.getX();
                    int y = (int) childAt.getY();
                    int width = childAt.getWidth();
                    int height = childAt.getHeight();
                    if (AppUtils.isPointInRect(centerX, centerY, x, y, x + width, y + height)) {
                        if (!((AbstractGridItemView) childAt).isDraggable()) {
                            break;
                        }
                        overlapResult.position = ((AbstractGridItemView) childAt).getPosition();
                        // The central half of the cell is the merge zone, the left quarter means
                        // MOVE_RIGHT and the right quarter MOVE_LEFT. For a 200x300 cell at (0,0),
                        // a centre at (100,150) merges, (20,150) moves right, (180,150) moves left
                        // and (100,20) does nothing.
                        int mergeLeft = x + (width / 4);
                        int mergeTop = y + (height / 4);
                        int mergeRight = (x + width) - (width / 4);
                        int mergeBottom = (y + height) - (height / 4);
                        if (AppUtils.isPointInRect(centerX, centerY, mergeLeft, mergeTop, mergeRight, mergeBottom)) {
                            if (this.mergeable) {
                                overlapResult.overlap = OverLapAction.OVERLAP_MERGE;
                            }
                        } else if (AppUtils.isPointInRect(centerX, centerY, x, y, mergeLeft, y + height)) {
                            overlapResult.overlap = OverLapAction.OVERLAP_MOVE_RIGHT;
                        } else if (AppUtils.isPointInRect(centerX, centerY, mergeRight, y, x + width, y + height)) {
                            overlapResult.overlap = OverLapAction.OVERLAP_MOVE_LEFT;
                        } else {
                            overlapResult.overlap = OverLapAction.OVERLAP_NONE;
                        }
                        // A merge also needs the target to accept the dragged view through
                        // canDragFrom; otherwise it falls back to no overlap.
                        if (overlapResult.overlap == OverLapAction.OVERLAP_MERGE) {
                            BookshelfItemView draggedView = findItemView(this.dragPosition);
                            overlapResult.overlap = ((draggedView instanceof AbstractGridItemView && childAt instanceof AbstractGridItemView) ? ((AbstractGridItemView) childAt).canDragFrom(draggedView) : false) ? OverLapAction.OVERLAP_MERGE : OverLapAction.OVERLAP_NONE;
                        }
                        return overlapResult;
                    }
                }
            }
        }
        return overlapResult;
    }

    /**
     * Registered with the superclass in place of the caller's listener, which is kept in
     * itemClickListener.
     */
    private AdapterView.OnItemClickListener internalItemClickListener = new InternalItemClickListener(this);

    private AdapterView.OnItemLongClickListener internalItemLongClickListener = new InternalItemLongClickListener(this);

    private AbsListView.OnScrollListener internalScrollListener = new GridScrollListener(this);

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
        super.setOnItemClickListener(this.internalItemClickListener);
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        this.itemLongClickListener = onItemLongClickListener;
        super.setOnItemLongClickListener(this.internalItemLongClickListener);
    }

    /**
     * Read from the global select mode, so every grid reports the same edit state.
     */
    public static boolean isEditMode() {
        return BookshelfItemStatusManager.getInstance().isSelectMode();
    }

    private EditModeListener editModeListener;

    /**
     * Does nothing when already in edit mode; otherwise it refreshes the adapter so cells redraw,
     * notifies the listener and records a statistics event.
     */
    public final void enterEditMode() {
        if (!isEditMode()) {
            BookshelfItemStatusManager.getInstance().setSelectMode(true);
            getBookshelfAdapter().notifyDataSetChanged();
            if (this.editModeListener != null) {
                this.editModeListener.onEditModeChanged(true);
            }
            StatisticsHelper.recordEvent(getContext(), 10007, "书架管理_拖动书籍并建立文件夹");
        }
    }

    /**
     * Unlike enterEditMode, this refreshes and notifies even when edit mode is already off.
     */
    public final void exitEditMode() {
        BookshelfItemStatusManager.getInstance().setSelectMode(false);
        getBookshelfAdapter().notifyDataSetChanged();
        if (this.editModeListener != null) {
            this.editModeListener.onEditModeChanged(false);
        }
    }

    // Builds the enlarged (floating), shrunken (merging) and original-size drawables for the dragged item.
    final void setupDragBitmaps(Bitmap bitmap, int left, int top, int width, int height) {
        // Example for a cell at (100,200) sized 200x300 with insets 10 and 15: the float is
        // 220x330 at (90,185), the inner is 180x270 at (110,215) and the item is 200x300 at
        // (100,200).
        Bitmap floatBitmap = Bitmap.createScaledBitmap(bitmap, this.insetX * 2 + width, this.insetY * 2 + height, true);
        this.floatDrawable = new BitmapDrawable(getResources(), floatBitmap);
        int floatLeft = left - this.insetX;
        int floatTop = top - this.insetY;
        this.expandedRect = new Rect(floatLeft, floatTop, floatLeft + width + this.insetX * 2, floatTop + height + this.insetY * 2);
        this.floatRect = new Rect(this.expandedRect);
        this.floatDrawable.setBounds(this.floatRect);
        Bitmap innerBitmap = Bitmap.createScaledBitmap(bitmap, width - this.insetX * 2, height - this.insetY * 2, true);
        int innerLeft = this.insetX + left;
        int innerTop = this.insetY + top;
        this.innerRect = new Rect(innerLeft, innerTop, innerLeft + width - this.insetX * 2, innerTop + height - this.insetY * 2);
        this.innerDrawable = new BitmapDrawable(getResources(), innerBitmap);
        this.innerDrawable.setBounds(this.innerRect);
        this.itemDrawable = new BitmapDrawable(getResources(), bitmap);
        this.itemRect = new Rect(left, top, left + width, top + height);
        this.itemDrawable.setBounds(this.itemRect);
    }

    public void setOnEditModeChangeListener(EditModeListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    public void setMergeable(boolean mergeable) {
        this.mergeable = mergeable;
    }

    public void setHoverCellDrawListener(HoverCellDrawListener hoverCellDrawListener) {
        this.hoverCellDrawListener = hoverCellDrawListener;
    }

    /**
     * Null when idle, which both drawing paths treat as nothing to draw.
     */
    private BitmapDrawable getDragDrawable() {
        switch (this.dragState) {
            case STATE_FLOATING:
                return this.floatDrawable != null ? this.floatDrawable : null;
            case STATE_MERGING:
                return this.innerDrawable != null ? this.innerDrawable : null;
            default:
                return null;
        }
    }

    final void redrawDrag() {
        if (this.hoverCellDrawListener != null) {
            // The listener gets the current drawable, which may be null after a reset, so it can
            // also clear its hover.
            this.hoverCellDrawListener.drawHover(getDragDrawable(), this.hoverCellDrawListener.getHoverOffset());
            return;
        }
        // Triggers dispatchDraw, which paints the drag drawable over the grid.
        invalidate();
    }

    interface AnimationCallback {
        void onAnimationEnd();
    }

    /**
     * onDragOut fires when the dragged item is pulled above the top of the grid.
     */
    public interface DragListener {
        void onDragOut(int position);
    }

    /**
     * MOVE_LEFT and MOVE_RIGHT name the direction the neighbours shift, not the side the finger is
     * on.
     */
    private enum OverLapAction {
        OVERLAP_MOVE_LEFT(0),
        OVERLAP_MOVE_RIGHT(1),
        OVERLAP_MERGE(2),
        OVERLAP_NONE(3);

        public final int code;

        private OverLapAction(int code) {
            this.code = code;
        }
    }

    /**
     * Fired by enterEditMode and exitEditMode with the new state.
     */
    public interface EditModeListener {
        void onEditModeChanged(boolean editMode);
    }

    /**
     * When set, it receives the drag drawable on each redraw and dispatchDraw no longer paints it.
     */
    public interface HoverCellDrawListener {
        int getHoverOffset();

        void drawHover(BitmapDrawable bitmapDrawable, int offset);
    }

    /**
     * position stays -1 and overlap stays OVERLAP_NONE unless a draggable cell is hit.
     */
    private final class OverlapResult {
        public OverLapAction overlap;
        public int position;

        private OverlapResult() {
        }
    }

    public final void startDragFromExternal(int position, BitmapDrawable bitmapDrawable, String key) {
        this.externalDrag = true;
        this.dragPosition = position;
        this.dragActive = true;
        this.overlapAction = OverLapAction.OVERLAP_NONE;
        this.draggedKey = key;
        // Rect of the first visible grid cell, with header cells subtracted and clamped at 0.
        this.gridItemRect = rectOf(findItemView(Math.max(0, getFirstVisiblePosition() - (getHeaderViewCount() * getNumColumns()))));
        if (bitmapDrawable != null) {
            Rect bounds = bitmapDrawable.getBounds();
            // The drawable's bounds are taken as 1.1 times the cell size. Bounds of 220x330 give a
            // 200x300 cell with insets 10 and 15, placed one inset inside the bounds, so the
            // floating drawable covers the given bounds exactly.
            int width = (int) (((double) bounds.width()) / 1.1d);
            int height = (int) (((double) bounds.height()) / 1.1d);
            this.insetX = (int) (((double) width) * 0.05d);
            this.insetY = (int) (((double) height) * 0.05d);
            setupDragBitmaps(Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), width, height, true), bounds.left + this.insetX, bounds.top + this.insetY, width, height);
            this.dragState = STATE_FLOATING;
            redrawDrag();
        }
    }

    public final boolean isStretchable() {
        // Stretching needs it to be enabled and not blocked.
        return this.canStretched && !this.stretchBlocked;
    }

    /**
     * Only stored and returned here.
     */
    public final boolean getNeedRootIntercept() {
        return this.needRootIntercept;
    }

    public void setNeedRootIntercept(boolean needRootIntercept) {
        this.needRootIntercept = needRootIntercept;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Used only as a suffix on log tags.
     */
    public void setHierachy(String hierarchy) {
        this.hierarchy = hierarchy;
    }

    private boolean layoutPending = false;
    int pendingPosition = -1;
    /**
     * Set by startDragFromExternal; it changes how finishDrag ends the drag and is cleared by
     * resetDrag.
     */
    private boolean externalDrag = false;
    GridHandler gridHandler;
    private boolean canStretched = false;
    /**
     * Set when finishDrag's merge succeeds; resetDrag reads it and then clears it.
     */
    private boolean merged = false;

    /**
     * Holds the view weakly so pending delayed messages do not keep it alive; once the view is
     * gone, messages are dropped. Message 1 re-enables edge auto-scroll, message 2 retries
     * finishDrag and any other value is ignored.
     */
    static final class GridHandler extends Handler {
        private WeakReference<BookshelfGridView> viewRef;

        public GridHandler(BookshelfGridView bookshelfGridView) {
            this.viewRef = new WeakReference<>(bookshelfGridView);
        }

        @Override
        public final void handleMessage(Message message) {
            if (this.viewRef.get() != null) {
                switch (message.what) {
                    case 1:
                        BookshelfGridView.stopAutoScroll();
                        break;
                    case 2:
                        this.viewRef.get().finishDrag();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Read together with stretchBlocked by isStretchable.
     */
    public void setCanStretched(boolean canStretched) {
        this.canStretched = canStretched;
    }
}

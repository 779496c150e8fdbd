/*
 * Builds and drives one grid cell of the bookshelf: a single book cover, a folder whose cover is a
 * 2×2 mosaic of child covers, a classifier tile, or an other tile. The private constructor picks
 * the item type from the BookshelfFolder it wraps, inflates the shared layout, builds the
 * classifier cover and count badge where needed, and hides the views that type does not use.
 * Callers then size the cell with layoutCover and fill it with setCoverBitmaps, setItemName,
 * setUpdateCount and setLastRead. Selection state is read from and written back to the shared
 * BookshelfItemStatusManager singleton, and refreshContent routes clicks to an ItemListener by
 * type. Mosaic covers are placed by slot index, and the animated insert finds each cover's slot
 * again from its on-screen x and y, so innerCoverPositions and the gravity margins in
 * addCoverBitmap must stay in step.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.view.AbstractGridItemView;
import com.qd.smreader.common.view.ColorFilterImageView;
import com.qd.smreader.common.view.ImageView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.skin.attr.SkinUtils;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.RotateTextView;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.util.ArrayList;
import java.util.List;

/**
 * API 11 is required because the class uses property animators (ObjectAnimator, AnimatorSet) and
 * View.getX/getY.
 */
@TargetApi(11)
public class BookshelfItemView extends AbstractGridItemView {
    /**
     * Last name accepted by setItemName after its classifier check; read only by toString.
     */
    private String itemName;

    /** How the shelf shows its items; the adapter hands it on. */
    private int displayMode;

    /**
     * Rotated new-book text, created at most once per view by addNewBookLabel, so whichever caller
     * asks first receives it: a new-book mosaic thumbnail or setLastRead.
     */
    private RotateTextView newBookLabel;

    /**
     * Receiver of the clicks routed by refreshContent; while it is null those clicks are dropped.
     */
    protected ItemListener itemListener;

    /**
     * Holds the last folder zoom built by playFolderScaleAnimation; each call replaces it.
     */
    ScaleAnimation scaleAnimation;

    /**
     * Width of the whole cover area (93 dp); layoutCover applies it to the folder, shade and cover
     * layers, and the mosaic slots are measured inside it.
     */
    private int coverWidth = AppUtils.dpToPxRound(93f);

    /**
     * Height of the whole cover area (133 dp), used with coverWidth for the cover layers and for
     * the bottom-row slot positions.
     */
    private int coverHeight = AppUtils.dpToPxRound(133f);

    /**
     * Width of one mosaic thumbnail, and the target width that shifting covers scale down to in
     * setCoverBitmaps.
     */
    private int innerCoverWidth = AppUtils.dpToPxRound(41f);

    /**
     * Height of one mosaic thumbnail, used for the bottom-row slot positions and the vertical
     * shrink factor.
     */
    private int innerCoverHeight = AppUtils.dpToPxRound(55f);

    /**
     * Select badge; setSelectionStatus shows it as a tick, an empty circle or a count of selected
     * children.
     */
    protected TextView selectView = null;

    protected TextView nameView = null;

    /**
     * Views hidden for a book: the folder child-count label and the classifier badge layer.
     */
    private int[] bookHiddenViewIds = new int[] {R.id.bookshelf_folder_count_text,
            R.id.bookshelf_classifier_anim_layout};

    /**
     * Views hidden for a folder: the cover shade and the badge layer. convertToFolder also applies
     * this set.
     */
    int[] folderHiddenViewIds = new int[] {R.id.bookshelf_item_bookcover_shade,
            R.id.bookshelf_classifier_anim_layout};

    /**
     * Other tiles hide the shade, the folder cover and the badge layer, which leaves only their
     * single full-size cover.
     */
    private int[] otherHiddenViewIds = new int[] {R.id.bookshelf_item_bookcover_shade, R.id.bookshelf_item_folder,
            R.id.bookshelf_classifier_anim_layout};

    /**
     * Classifier tiles keep the folder background and the badge layer but hide the shade and the
     * select badge.
     */
    private int[] classifierHiddenViewIds = new int[] {R.id.bookshelf_item_bookcover_shade, R.id.bookshelf_item_select};

    /**
     * Horizontal inset of the mosaic thumbnails from the cover edges.
     */
    private int innerMarginX = AppUtils.dpToPxRound(4.5f);

    /**
     * Vertical inset of the mosaic thumbnails from the top and bottom edges.
     */
    private int innerMarginY = AppUtils.dpToPxRound(6.5f);

    /**
     * Extra space added above the top row only, both in the slot table and in addCoverBitmap's top
     * margin.
     */
    private int innerOffsetY = AppUtils.dpToPxRound(7f);

    /**
     * Duration in milliseconds of each slot-shift animator in setCoverBitmaps.
     */
    int animDuration = 200;

    /**
     * Top-left corners of the four mosaic slots: 0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right. In dp, before each value is rounded to pixels, x is 4.5 or 93−4.5−41 = 47.5,
     * and y is 6.5+7 = 13.5 or 133−6.5−55 = 71.5. findCoverPosition matches child positions
     * against these within 2 px.
     */
    private Point[] innerCoverPositions = new Point[] {
            new Point(innerMarginX, innerMarginY + innerOffsetY),
            new Point(coverWidth - innerMarginX - innerCoverWidth, innerMarginY + innerOffsetY),
            new Point(innerMarginX, coverHeight - innerMarginY - innerCoverHeight),
            new Point(coverWidth - innerMarginX - innerCoverWidth, coverHeight - innerMarginY - innerCoverHeight) };

    /**
     * Slots per mosaic row; addCoverBitmap takes the row as pos / 2 and the column as pos % 2.
     */
    private int columnCount = 2;

    /**
     * Update-count badge for books; setUpdateCount shows or hides it.
     */
    private TextView updateCountView = null;

    /**
     * Read-status dot, toggled by setReadStatusHidden.
     */
    private ImageView readStatusView = null;

    /**
     * Last-read marker; setLastRead shows it for books only and hides it for any type.
     */
    private View lastReadView = null;

    /**
     * Fixed height that layoutCover gives the cover container, whatever the column width.
     */
    public static final int ITEM_HEIGHT = AppUtils.dpToPxRound(188f);

    /**
     * Shared by all instances and rewritten from the current context's density by every
     * constructor call, so the last cell built sets the value.
     */
    protected static int LABEL_OFFSET = 0;

    /**
     * Static like LABEL_OFFSET and reset to 16 dp by each constructor call.
     */
    protected static int BADGE_OFFSET = 0;

    /**
     * Chosen by screen size in the constructor: 40 dp above 1080 px, otherwise 36 dp.
     */
    protected static int CLASSIFIER_ICON_SIZE = 0;

    /**
     * Chosen with CLASSIFIER_ICON_SIZE: 24 dp above 1080 px, otherwise 20 dp.
     */
    protected static int CLASSIFIER_ICON_MARGIN = 0;

    /**
     * Kind of cell; code gives each value a fixed integer from 0 to 3.
     */
    public enum BookshelfItemType {
        BOOK(0), FOLDER(1), OTHER(2), CLASSIFIER(3);

        public final int code;

        private BookshelfItemType(int code) {
            this.code = code;
        }
    }

    /**
     * Integer type codes matching BookshelfItemType.code for book, folder and other, plus −1 for
     * no type.
     */
    public final int bookTypeCode = 0;

    public final int folderTypeCode = 1;

    public final int otherTypeCode = 2;

    public final int noneTypeCode = -1;

    /**
     * 本条目所有的类型
     */
    private BookshelfItemType itemType;

    /**
     * 该条目所对应的书架数据项
     */
    BookshelfFolder bookshelfItem;

    /**
     * 文件夹封面。
     */
    ImageView folderCoverView;

    /**
     * 封面阴影层。
     */
    private View coverShadeView;

    /**
     * 封面层容器
     */
    FrameLayout coverLayout;

    /**
     * 分类条目数字动画布局。
     */
    private FrameLayout classifierAnimLayout;

    /**
     * Count badge parts, created in the constructor only for classifier items. They stay null for
     * every other type, so the count animation methods work only on classifiers.
     */
    private FrameLayout countBadgeLayout;
    private ImageView countBadgeView;
    private TextView countTextView;
    /**
     * Child-count label shown under folders by setBookCount.
     */
    private TextView folderCountView;

    /**
     * Outer container whose width layoutCover sets to the grid column width.
     */
    private RelativeLayout coverContainer;

    /**
     * 书条目与数据项都可作为文件夹时，把本条目切换为文件夹显示。
     */
    static String convertToFolder(BookshelfItemView view, BookshelfFolder folder) {
        // Converts only a book cell whose new data is a folder. The cell is retyped, stripped of
        // book decorations and rebound: setUpdateCount(0) and setLastRead(false) hide the update
        // count and last-read label. Any other pair is left untouched, and the method always
        // returns null.
        if (view.isBook() && folder.isFolder()) {
            view.setItemType(BookshelfItemType.FOLDER);
            view.hideViews(view.folderHiddenViewIds);
            view.setUpdateCount(0);
            view.setLastRead(false);
            view.setData(folder);
            view.setItemName(folder.getName());
        }
        return null;
    }

    /**
     * 在第一个内封面位置添加封面。
     */
    static void addFirstCoverBitmap(BookshelfItemView view, Bitmap bitmap, int insertIndex) {
        // Always targets slot 0 (top-left). insertIndex is the child index in coverLayout, or a
        // negative value to append.
        view.addCoverBitmap(0, bitmap, insertIndex);
    }

    /**
     * 播放文件夹封面的放大或复原动画。
     */
    static void playFolderScaleAnimation(BookshelfItemView view, boolean zoomIn, int duration) {
        if (zoomIn) {
            // Zoom-in grows from 1.0 to 1.1 about the cover's centre; for example, a 200×280 px
            // cover pivots at (100, 140).
            view.scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, view.folderCoverView.getWidth() / 2,
                    view.folderCoverView.getHeight() / 2);
        } else {
            // Zoom-out pivots at half of the enlarged size: for a 200 px width, (int)(200 × 1.1) /
            // 2 = 110.
            view.scaleAnimation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
                    (int) (view.folderCoverView.getWidth() * 1.1) / 2,
                    (int) (view.folderCoverView.getHeight() * 1.1) / 2);
        }
        view.scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.scaleAnimation.setDuration(duration);
        // Fill-after keeps the final scale once the animation ends, so the zoomed state lasts
        // until the opposite call.
        view.scaleAnimation.setFillEnabled(true);
        view.scaleAnimation.setFillAfter(true);
        view.folderCoverView.startAnimation(view.scaleAnimation);
    }

    /**
     * The passed type is only a fallback. Non-null data overrides it with FOLDER, BOOK or, when
     * isRemoved is true, CLASSIFIER, and only folders and books become draggable. Null data, or
     * data matching none of the three checks, keeps the given type.
     */
    private BookshelfItemView(Context context, BookshelfFolder bookshelfFolder, BookshelfItemType type) {
        super(context);
        if (bookshelfFolder != null) {
            if (bookshelfFolder.isFolder()) {
                type = BookshelfItemType.FOLDER;
                setDraggable(true);
            } else if (bookshelfFolder.isPlainFile()) {
                type = BookshelfItemType.BOOK;
                setDraggable(true);
            } else if (bookshelfFolder.isRemoved()) {
                type = BookshelfItemType.CLASSIFIER;
            }
        }
        itemType = type;

        bookshelfItem = bookshelfFolder;
        // 容器的初始化
        LayoutInflater.from(context).inflate(R.layout.bookshelf_item, this, true);

        // The cell is inflated into itself before any findViewById call, because every lookup
        // below depends on that layout.
        this.context = context;
        selectView = (TextView) findViewById(R.id.bookshelf_item_select);
        if (selectView != null) {
            // Clicks on the select badge go to an ItemSelectClickListener bound to this cell.
            selectView.setOnClickListener(new ItemSelectClickListener(this));
        }
        folderCoverView = (ImageView) findViewById(R.id.bookshelf_item_folder);
        // Drag-merge handling is registered only when the layout contains a folder cover view.
        if (folderCoverView != null) {
            // 文件间拖移的监听事件
            setOnMergeItemsListener(new BookshelfItemImageListener(this));
        }

        coverShadeView = findViewById(R.id.bookshelf_item_bookcover_shade);

        nameView = (TextView) findViewById(R.id.bookshelf_item_name);

        coverLayout = (FrameLayout) findViewById(R.id.bookshelf_cover_layout);

        classifierAnimLayout = (FrameLayout) findViewById(R.id.bookshelf_classifier_anim_layout);

        if (bookshelfFolder != null) {
            if (bookshelfFolder.isRemoved()) { // 如果是分类条目
                // A classifier gets a built cover only when its directory does not exist (a new
                // group) or its path equals the root directory, compared case-insensitively. An
                // existing ordinary group keeps the plain folder cover.
                if (!bookshelfFolder.getFile().exists() || //
                        bookshelfFolder.getStoragePath().equalsIgnoreCase(StoragePaths.getOrCreateRootDir())) {// 新建分组或根分类

                    folderCoverView.setImageDrawable(this.context.getResources().getDrawable(
                            R.drawable.bookshelf_classifier_bg)); // 设置背景
                    LinearLayout classifierCoverView = new LinearLayout(this.context);
                    classifierCoverView.setOrientation(LinearLayout.VERTICAL);
                    classifierCoverView.setGravity(Gravity.CENTER_HORIZONTAL);

                    ImageView iconView = new ImageView(this.context);
                    LinearLayout.LayoutParams iconViewLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView classifierNameView = new TextView(this.context);

                    classifierNameView.setTextSize(12.5f);
                    classifierNameView.setTextColor(this.context.getResources().getColor(
                            R.color.bookshelf_classifier_inner_name));
                    classifierNameView.setGravity(Gravity.CENTER);

                    // Root and new-group tiles differ in icon, margins (26/9 dp against 42/16 dp)
                    // and label; when both conditions hold, the root branch wins.
                    if (StoragePaths.getOrCreateRootDir().equalsIgnoreCase(bookshelfFolder.getStoragePath())) { // 如果是根文件夹
                        iconView.setImageDrawable(this.context.getResources().getDrawable(
                                R.drawable.bookshelf_classifier_root_icon));
                        iconViewLayoutParams.setMargins(0, AppUtils.dpToPxRound(26f), 0, AppUtils.dpToPxRound(9f));
                        classifierNameView.setText(this.context.getResources().getString(R.string.bookshelf));
                    } else if (!bookshelfFolder.getFile().exists()) {// 如果是新建的文件夹
                        iconView.setImageDrawable(this.context.getResources().getDrawable(
                                R.drawable.bookshelf_classifier_new_group_icon));
                        iconViewLayoutParams.setMargins(0, AppUtils.dpToPxRound(42f), 0, AppUtils.dpToPxRound(16f));
                        classifierNameView.setText(this.context.getString(R.string.bookshelf_edit_new_group));
                    }
                    classifierCoverView.addView(iconView, iconViewLayoutParams);
                    classifierCoverView.addView(classifierNameView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    // The name under the tile is hidden because the label is drawn inside the
                    // cover; setItemName also refuses to change it for these two states.
                    nameView.setVisibility(View.INVISIBLE);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    coverLayout.addView(classifierCoverView, layoutParams);
                }
            }
        }

        if (isClassifier()) {
            // The badge is a 25 dp green circle with centred white 11 sp text, placed in the
            // classifier animation layer.
            countBadgeLayout = new FrameLayout(this.context);

            countBadgeView = new ImageView(this.context);
            countBadgeView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.icon_green_circle));
            FrameLayout.LayoutParams badgeLayoutParams = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            badgeLayoutParams.gravity = Gravity.CENTER;
            countBadgeLayout.addView(countBadgeView, new FrameLayout.LayoutParams(AppUtils.dpToPxRound(25f),
                    AppUtils.dpToPxRound(25f)));

            countTextView = new TextView(this.context);
            countTextView.setTextSize(11f);
            countTextView.setTextColor(this.context.getResources().getColor(R.color.white));
            countTextView.setGravity(Gravity.CENTER);
            countBadgeLayout.addView(countTextView, badgeLayoutParams);

            classifierAnimLayout.addView(countBadgeLayout, badgeLayoutParams);

            // The badge starts invisible, with its image at zero scale and alpha set by
            // zero-length animators. playCountAnimation grows it from that state, and
            // resetCountAnimation returns it there.
            countBadgeLayout.setVisibility(View.INVISIBLE);
            ObjectAnimator.ofFloat(countBadgeView, "scaleX", 1.0f, 0.0f).setDuration(0).start();
            ObjectAnimator.ofFloat(countBadgeView, "scaleY", 1.0f, 0.0f).setDuration(0).start();
            ObjectAnimator.ofFloat(countBadgeView, "alpha", 1.0f, 0.0f).setDuration(0).start();
        }
        LABEL_OFFSET = AppUtils.dpToPxContext(this.context, 13.5f);
        // getScreenSize()[1] above 1080 selects the larger classifier icon and margin.
        if (AppUtils.getScreenSize()[1] > 1080) {
            CLASSIFIER_ICON_SIZE = AppUtils.dpToPxContext(this.context, 40f);
            CLASSIFIER_ICON_MARGIN = AppUtils.dpToPxRound(24f);
        } else {
            CLASSIFIER_ICON_SIZE = AppUtils.dpToPxContext(this.context, 36f);
            CLASSIFIER_ICON_MARGIN = AppUtils.dpToPxRound(20f);
        }
        BADGE_OFFSET = AppUtils.dpToPxContext(this.context, 16f);

        updateCountView = (TextView) findViewById(R.id.bookshelf_item_updatecount);

        lastReadView = findViewById(R.id.bookshelf_item_lastread);

        readStatusView = (ImageView) findViewById(R.id.isread_red);

        folderCountView = (TextView) findViewById(R.id.bookshelf_folder_count_text);

        // Hidden views are made INVISIBLE rather than GONE, so they still take up their space in
        // the layout.
        if (itemType == BookshelfItemType.FOLDER) // 如果是文件夹
        {
            hideViews(folderHiddenViewIds);
        } else if (itemType == BookshelfItemType.OTHER) {
            hideViews(otherHiddenViewIds);
        } else if (itemType == BookshelfItemType.BOOK) {
            hideViews(bookHiddenViewIds);
        } else if (itemType == BookshelfItemType.CLASSIFIER) {
            hideViews(classifierHiddenViewIds);
        }
        // coverContainer is looked up last; layoutCover depends on it, so call layoutCover only
        // after construction.
        coverContainer = (RelativeLayout) findViewById(R.id.bookshelf_item_bookcover_layout);
    }

    public BookshelfItemView(Context context, BookshelfFolder bookshelfFolder) {
        // OTHER applies only when the data is null or matches none of folder, plain file or
        // removed.
        this(context, bookshelfFolder, BookshelfItemType.OTHER);
    }

    /**
     * 激活选择按钮被点击事件。
     */
    public final void performSelectClick() {
        // Only editable cells respond; the badge is forced visible and its click listener is fired
        // as if tapped.
        if (isEditable()) {
            selectView.setVisibility(View.VISIBLE);
            selectView.performClick();
        }
    }

    /**
     * 根据选择模式刷新选择按钮的状态。
     */
    public void setSelectionStatus() {
        // Outside select mode, or for a non-editable cell, the badge is removed and unselected;
        // inside select mode its look depends on the type.
        if (BookshelfItemStatusManager.getInstance().isSelectMode() && isEditable()) {
            if (BookshelfItemStatusManager.getInstance().isSelectMode()) {
                selectView.setVisibility(View.VISIBLE);
                // A book counts as selected when the status manager holds its storage path.
                // Selected books get the tick tinted with the theme colour; unselected books get
                // the empty circle.
                if (BookshelfItemStatusManager.getInstance().isItemSelected(bookshelfItem.getStoragePath()) && isBook()) {
                    selectView.setSelected(true);
                    selectView.setText("");
                    selectView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_select_sel));
                    SkinUtils.applyBackgroundTint(selectView, "main_theme_color");
                } else if (isBook()) {
                    selectView.setText("");
                    selectView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_select_nor));
                } else if (isFolder()) {
                    // A folder's state comes from counting children whose storage paths are
                    // selected; for example, 2 of 5 selected shows a tinted circle reading 2.
                    int folderItemSelectedCount = 0;
                    for (int i = 0; i < bookshelfItem.getChildren().size(); i++) {
                        BookshelfFolder folderItem = bookshelfItem.getChildren().get(i);
                        if (BookshelfItemStatusManager.getInstance().isItemSelected(folderItem.getStoragePath())) {
                            folderItemSelectedCount++;
                        }
                    }
                    // 显示逻辑调整，未选中和选中
                    if (folderItemSelectedCount == 0 && folderItemSelectedCount != bookshelfItem.getChildren().size()) {
                        selectView.setText("");
                        selectView.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.icon_select_nor));
                    }
                    // 显示逻辑调整，有子书被选中
                    else if (folderItemSelectedCount > 0 && folderItemSelectedCount < bookshelfItem.getChildren().size()) {
                        selectView.setBackgroundDrawable(context.getResources().getDrawable(
                                R.drawable.icon_green_circle));
                        SkinUtils.applyBackgroundTint(selectView, "main_theme_color");
                        selectView.setText(String.valueOf(folderItemSelectedCount));
                        selectView.setTextColor(context.getResources().getColor(R.color.white));
                    } else if (folderItemSelectedCount == bookshelfItem.getChildren().size()) {
                        // When every child is selected, the folder's own key is written to the
                        // status manager as selected, so the folder's stored state follows its
                        // children.
                        BookshelfItemStatusManager.getInstance().updateItem(getItemKey(), true, bookshelfItem.getTitle());
                        selectView.setSelected(true);
                        selectView.setText("");
                        selectView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_select_sel));
                        SkinUtils.applyBackgroundTint(selectView, "main_theme_color");
                    }
                }
            }
        } else {
            selectView.setVisibility(View.GONE);
            selectView.setSelected(false);
        }
    }

    /**
     * Sets the container to the column width and ITEM_HEIGHT. One centred 93×133 dp params object
     * is then shared by the folder, shade and cover layers so the three stack exactly;
     * applyLayoutParams skips a missing layer.
     */
    protected final void layoutCover(int itemWidth) {
        ViewGroup.LayoutParams containerParams = coverContainer.getLayoutParams();
        containerParams.width = itemWidth;
        containerParams.height = ITEM_HEIGHT;
        coverContainer.setLayoutParams(containerParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(coverWidth, coverHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        applyLayoutParams(folderCoverView, params);
        applyLayoutParams(coverShadeView, params);
        applyLayoutParams(coverLayout, params);
    }

    /**
     * 设置书名。
     * 
     * @param bookName
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setItemName(String bookName) {
        // Root and new-group classifiers (states 0 and 2) keep their name hidden and itemName
        // unset. Every other cell gets the text, with the label width pinned to the cover width.
        int classifierState = getClassifierState();
        if (classifierState == 0 || classifierState == 2) {
            return;
        }
        ViewGroup.LayoutParams params = nameView.getLayoutParams();
        params.width = coverWidth;
        nameView.setText(bookName);
        nameView.setLayoutParams(params);
        itemName = bookName;
    }

    private static void applyLayoutParams(View view, ViewGroup.LayoutParams layoutParams) {
        if (view == null) {
            return;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 可选择 enable selection
     */
    public final void enableSelect() {
        selectView.setEnabled(true);
    }

    /**
     * 不可选择 disable selection
     */
    public final void disableSelect() {
        selectView.setEnabled(false);
    }

    /**
     * 隐藏指定id的view
     * 
     * @param viewIds
     */
    private void hideViews(int[] viewIds) {
        // A null or empty array does nothing, and ids missing from the layout are skipped.
        if (viewIds == null || viewIds.length == 0) {
            return;
        }
        for (int id : viewIds) {
            View hiddenView = findViewById(id);
            if (hiddenView != null) {
                hiddenView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置条目名左边图标。
     * 
     * @param resId 左边图标资源id.
     */
    public void setBookNameLeftDrawable(Integer resId) {
        // A null resId removes the icon. Either way the name view is made visible again, which
        // undoes the hiding the constructor applies to root and new-group tiles.
        if (nameView != null) {
            if (resId == null) {
                nameView.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable bookIconSingle = getResources().getDrawable(resId);
                // Bounds are set to the drawable's minimum size because setCompoundDrawables draws
                // nothing for a drawable without bounds.
                bookIconSingle.setBounds(0, 0, bookIconSingle.getMinimumWidth(), bookIconSingle.getMinimumHeight());
                nameView.setCompoundDrawables(bookIconSingle, null, null, null);
            }
            nameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断当前条目是否是文件夹。
     * 
     * @return
     */
    public final boolean isFolder() {
        return itemType == BookshelfItemType.FOLDER;
    }

    /**
     * 判断当前条目是否是书。
     * 
     * @return
     */
    public final boolean isBook() {
        return itemType == BookshelfItemType.BOOK;
    }

    private boolean isOther() {
        return itemType == BookshelfItemType.OTHER;
    }

    private boolean isClassifier() {
        return itemType == BookshelfItemType.CLASSIFIER;
    }

    /**
     * 设置图片封面内容。
     * 
     * @param isFolder 为 true 时按顺序直接添加全部封面，为 false 时播放新封面插入动画。
     * @param coverBitmaps 封面Bitmap集合
     */
    @TargetApi(11)
    public final void setCoverBitmaps(boolean isFolder, Bitmap... coverBitmaps) {
        // Returns without change when no bitmaps are given or there is no cover layer.
        if (coverBitmaps == null || coverBitmaps.length == 0) {
            return;
        }
        if (coverLayout == null) {
            return;
        }
        if (isBook()) {
            // A book holds one full-size cover inset by a 0.5 dp border. A later call only logs an
            // error and keeps the first cover.
            if (coverLayout.getChildCount() == 0) {

                ColorFilterImageView aChild = new ColorFilterImageView(context);
                aChild.setColorFilterEnable(true);
                aChild.setScaleType(ScaleType.FIT_XY);
                aChild.setImageBitmap(coverBitmaps[0]);
                // Tag 0 marks the single book cover; addCoverBitmap tags mosaic thumbnails with
                // their slot index.
                aChild.setTag(0);
                FrameLayout.LayoutParams coveImagerLayoutParams = new FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                int border = AppUtils.dpToPxRound(0.5f);
                coveImagerLayoutParams.setMargins(border, border, border, border);
                coverLayout.addView(aChild, coveImagerLayoutParams);
            } else {
                Log.e("BookshelfItemView", "there is already a book cover in item type of book.");
            }
        } else if (isFolder() || isClassifier()) {
            // With isFolder true, bitmap i goes to slot i in order. The slot math covers indexes 0
            // to 3, and addCoverBitmap reads child i, so the folder needs at least as many
            // children as bitmaps passed.
            if (isFolder) {
                for (int i = 0; i < coverBitmaps.length; i++) {
                    addCoverBitmap(i, coverBitmaps[i], -1);
                }
            } else {

                // Otherwise each existing thumbnail moves one slot along (0→1, 1→2, 2→3), and the
                // one found in slot 3 is removed after the loop. Removal waits for the loop to end
                // so the child indexes stay valid while iterating.
                int removeCoverIndex = -1;
                for (int i = 0; i < coverLayout.getChildCount(); i++) {
                    View coverImageView = coverLayout.getChildAt(i);

                    // 定位封面的位置，返回该封面在整个视图显示的封面的位置
                    int coverPos = findCoverPosition((int) coverImageView.getX(), (int) coverImageView.getY());
                    // 判断封面的位置
                    if (coverPos == 3) {
                        // 第四位置的封面需要移除
                        removeCoverIndex = i;
                    } else {
                        // 需要把封面向下移动一个位置, 同时需要取消掉阴影
                        if (coverImageView instanceof ColorFilterImageView) {
                            ((ColorFilterImageView) coverImageView).setColorFilterEnable(false);
                        }
                        int toPos = coverPos + 1;

                        Bitmap bitmap = coverBitmaps[0];

                        AnimatorSet set = new AnimatorSet();
                        List<Animator> animatorList = new ArrayList<Animator>();
                        // coverPos here is −1, 0, 1 or 2, so toPos is always a valid slot from 0
                        // to 3 and the range guard never selects 0.
                        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(coverImageView, "x",
                                new float[] { (toPos >= 0 && toPos < innerCoverPositions.length) ? innerCoverPositions[toPos].x : 0 });
                        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(coverImageView, "y",
                                new float[] { (toPos >= 0 && toPos < innerCoverPositions.length) ? innerCoverPositions[toPos].y : 0 });
                        xAnimator.setDuration(animDuration);
                        yAnimator.setDuration(animDuration);
                        animatorList.add(xAnimator);
                        animatorList.add(yAnimator);

                        // Only the cover moving from slot 0 to slot 1 carries a listener, which is
                        // handed coverBitmaps[0], so the new bitmap is passed on once per insert.
                        if (toPos == 1) {
                            set.addListener(new BookshelfItemAnimationListener(this, bitmap));
                        }
                        int width = coverImageView.getWidth();
                        int height = coverImageView.getHeight();
                        // Factors that shrink a cover to thumbnail size; for example, a 93×133 px
                        // cover gives 41/93 ≈ 0.44 and 55/133 ≈ 0.41 at density 1, and a cover
                        // already thumbnail-sized gives 1.
                        float sx = (float) (innerCoverWidth / (width * 1.0));
                        float sy = (float) (innerCoverHeight / (height * 1.0));

                        if (!(sx == 1.0f && sx == 1.0f)) {
                            ObjectAnimator scaleX = ObjectAnimator.ofFloat(coverImageView, "scaleX", new float[] { sx });
                            ObjectAnimator scaleY = ObjectAnimator.ofFloat(coverImageView, "scaleY", new float[] { sy });
                            scaleX.setDuration(animDuration);
                            scaleY.setDuration(animDuration);
                            animatorList.add(scaleX);
                            animatorList.add(scaleY);

                            // Pivots are held at the top-left corner, so scaling keeps the view's
                            // x and y on its visible corner, which is the point compared with the
                            // slot table.
                            ObjectAnimator pivotXAnimator = ObjectAnimator.ofFloat(coverImageView, "pivotX",
                                    new float[] { 0, 0 });
                            pivotXAnimator.setDuration(animDuration);

                            ObjectAnimator pivotYAnimator = ObjectAnimator.ofFloat(coverImageView, "pivotY",
                                    new float[] { 0, 0 });
                            pivotYAnimator.setDuration(animDuration);
                            animatorList.add(pivotXAnimator);
                            animatorList.add(pivotYAnimator);
                        }
                        // All animators for this cover run together for animDuration (200 ms).
                        set.playTogether(animatorList.toArray(new Animator[animatorList.size()]));
                        set.start();
                    }
                }
                if (removeCoverIndex != -1) {
                    coverLayout.removeViewAt(removeCoverIndex);
                }
            }
        } else if (isOther()) {
            // Each call adds another full-size cover on top, without the border or tag a book
            // cover gets.
            ColorFilterImageView aChild = new ColorFilterImageView(context);
            aChild.setColorFilterEnable(true);
            aChild.setScaleType(ScaleType.FIT_XY);
            aChild.setImageBitmap(coverBitmaps[0]);
            FrameLayout.LayoutParams coveImagerLayoutParams = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            coverLayout.addView(aChild, coveImagerLayoutParams);
        }
    }

    private void addCoverBitmap(int coverPos, Bitmap bitmap, int insertIndex) {
        // The slot picks a corner by gravity and margins. Slot 3 becomes BOTTOM|RIGHT with margins
        // innerMarginY and innerMarginX. Slot 0 becomes TOP|LEFT with a top margin of innerMarginY
        // + innerOffsetY and a left margin of innerMarginX, which equals innerCoverPositions[0].
        FrameLayout.LayoutParams coveImagerLayoutParams = new FrameLayout.LayoutParams(innerCoverWidth, innerCoverHeight);
        int verticalGravity = Gravity.TOP;
        int horizontalGravity = Gravity.LEFT;
        if (coverPos / columnCount == 1) {
            verticalGravity = Gravity.BOTTOM;
            coveImagerLayoutParams.bottomMargin = innerMarginY;
        } else {
            coveImagerLayoutParams.topMargin = innerMarginY + innerOffsetY;
        }
        if (coverPos % columnCount == 1) {
            coveImagerLayoutParams.rightMargin = innerMarginX;
            horizontalGravity = Gravity.RIGHT;
        } else {
            coveImagerLayoutParams.leftMargin = innerMarginX;
        }
        coveImagerLayoutParams.gravity = verticalGravity | horizontalGravity;
        ColorFilterImageView aChild = new ColorFilterImageView(context);
        aChild.setColorFilterEnable(false);
        aChild.setScaleType(ScaleType.FIT_XY);
        aChild.setImageBitmap(bitmap);
        // The tag records the slot the cover was added at; later shifts move the view without
        // updating it.
        aChild.setTag(coverPos);

        // Reads the folder's child at the same index to decide the new-book label, so coverPos
        // must be below the child count.
        if (BookshelfDataManager.getInstance().isNewBook(
                bookshelfItem.getChildren().get(coverPos).getStoragePath())) {
            // A new book is wrapped in a frame holding the thumbnail and a 21 dp corner label
            // layer; the frame, not the image, receives the slot params.
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.addView(aChild);
            ImageView newbookLabelImageView = new ImageView(context);
            newbookLabelImageView.setScaleType(ScaleType.FIT_XY);
            newbookLabelImageView.setImageResource(R.drawable.book_lastread_hint);
            RelativeLayout labelLayout = new RelativeLayout(context);
            labelLayout.addView(newbookLabelImageView, new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            int labelSize = AppUtils.dpToPxRound(21f);
            RelativeLayout.LayoutParams lp  = new RelativeLayout.LayoutParams(labelSize,labelSize);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Negative margins push the label 2 dp past the left edge and 4 dp above the top.
            lp.leftMargin = -AppUtils.dpToPxRound(2f);
            lp.topMargin = -AppUtils.dpToPxRound(4f);
            // Text size 5 here. Because the label is created once per view, only the first
            // requester gets the text, and later new-book thumbnails show just the hint image.
            addNewBookLabel(5, labelLayout,lp);
            frameLayout.addView(
                    labelLayout,
                    new FrameLayout.LayoutParams(AppUtils.dpToPxRound(21f), AppUtils.dpToPxRound(21f)));

            // A non-negative insertIndex places the view at that child index of coverLayout, which
            // controls drawing order; otherwise it is appended on top.
            if (insertIndex >= 0) {
                coverLayout.addView(frameLayout, insertIndex, coveImagerLayoutParams);
            } else {
                coverLayout.addView(frameLayout, coveImagerLayoutParams);
            }
        } else {
            if (insertIndex >= 0) {
                coverLayout.addView(aChild, insertIndex, coveImagerLayoutParams);
            } else {
                coverLayout.addView(aChild, coveImagerLayoutParams);
            }
        }
    }

    /**
     * Maps a child's top-left corner to a slot by matching innerCoverPositions within 2 px on both
     * axes. An x equal to the 0.5 dp book-cover border returns 0 straight away on the first pass.
     * When nothing matches, the method logs and returns −1.
     */
    private int findCoverPosition(int x, int y) {
        for (int i = 0; i < innerCoverPositions.length; i++) {
            if (x - AppUtils.dpToPxRound(0.5f) == 0) {
                return 0;
            }
            if (Math.abs(innerCoverPositions[i].x - x) < 2 //
                    && Math.abs(innerCoverPositions[i].y - y) < 2) {
                return i;
            }
        }
        Log.e("BookshelfItemView", "can't not find a pos for inner cover at (" + x + " , " + y + ")");
        return -1;
    }

    /**
     * 书架条目控件集合包含书的数量封装。
     */
    public void setBookCount() {
        // Folders only: the string resource is formatted with the child count and the label is
        // shown.
        if (isFolder()) {
            folderCountView.setVisibility(View.VISIBLE);
            String text = String.format(this.context.getString(R.string.bookshelf_folder_count_text),
                    bookshelfItem.getChildren().size());
            folderCountView.setText(text);
        }
    }

    private void addNewBookLabel(int textSize, RelativeLayout container,RelativeLayout.LayoutParams params) {
        // Builds white text rotated −45° in the given container. Once the label exists, later
        // calls do nothing and add no text to their container.
        if (newBookLabel == null) {
            newBookLabel = new RotateTextView(getContext());
            newBookLabel.setDegrees(-45);
            newBookLabel.setTextSize(textSize);
            newBookLabel.setTextColor(Color.WHITE);
            newBookLabel.setText(getContext().getString(R.string.label_newbook_reader));
            newBookLabel.setGravity(Gravity.CENTER);
            container.addView(newBookLabel,params);
        }
    }

    public final void setReadStatusHidden(boolean isHidden) {
        // Hiding uses GONE, so the dot also gives up its space.
        if (readStatusView != null) {
            if (isHidden) {
                readStatusView.setVisibility(View.GONE);
            } else {
                readStatusView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置封面。
     * 
     * @param bitmap
     */
    public void setCoverImageView(Bitmap bitmap) {
        // Passes true, so a folder takes the bitmap as slot 0 immediately instead of animating it
        // in.
        setCoverBitmaps(true, bitmap);
    }

    /**
     * 设置封面，使用 drawable 中的 bitmap。
     * @param drawable
     */
    public void setCoverImageView(Drawable drawable) {
        // Works only for a BitmapDrawable; any other drawable fails the cast with a
        // ClassCastException.
        setCoverBitmaps(true, ((BitmapDrawable) drawable).getBitmap());
    }

    /**
     * 设置封面
     * @param resId
     */
    public void setCoverImageView(int resId) {
        // Same path as the Drawable overload, so the resource must decode to a BitmapDrawable.
        Drawable drawable = getResources().getDrawable(resId);
        setCoverBitmaps(true, ((BitmapDrawable) drawable).getBitmap());
    }

    /**
     * 设置更新个数。
     * 
     * @param count
     */
    public void setUpdateCount(int count) {
        // Hidden in select mode, for non-books, and at zero. Counts above 99 show "99+"; for
        // example, 150 shows "99+".
        if (BookshelfItemStatusManager.getInstance().isSelectMode() || !isBook() || count == 0) {
            updateCountView.setVisibility(View.INVISIBLE);
        } else {
            updateCountView.setVisibility(View.VISIBLE);
            updateCountView.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    /**
     * 设置上次阅读的书。
     * 
     * @param isReading true：当前阅读过，false：非当前阅读视图
     */
    public void setLastRead(boolean isReading) {
        // Only books get the last-read marker and label layer (a 44 dp label with text size 9).
        // false hides both, whatever the type.
        if (isReading) {
            if (itemType == BookshelfItemType.BOOK) {
                lastReadView.setVisibility(View.VISIBLE);
                int size = AppUtils.dpToPxRound(44f);
                RelativeLayout.LayoutParams lp  = new RelativeLayout.LayoutParams(size,size);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.leftMargin = -AppUtils.dpToPxRound(4f);
                lp.topMargin = -AppUtils.dpToPxRound(4f);
                addNewBookLabel(9, (RelativeLayout) findViewById(R.id.salebglayout),lp);
                findViewById(R.id.salebglayout).setVisibility(View.VISIBLE);
            }
        } else {
            lastReadView.setVisibility(View.INVISIBLE);
            findViewById(R.id.salebglayout).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置条目类型。
     * 
     * @param itemType
     */
    public void setItemType(BookshelfItemType itemType) {
        // Changes only the type field; hidden views, draggability and covers are not updated, so
        // convertToFolder follows it with hideViews.
        this.itemType = itemType;
    }

    /**
     * Only book cells can be dropped, and only onto books, folders or classifiers, never onto
     * other tiles.
     */
    @Override
    public final boolean canDragFrom(View draggingView) {
        // 只允许把书条目拖到非“其它”类型的条目上
        if (draggingView instanceof BookshelfItemView && !isOther()) {
            BookshelfItemView draggingItemView = (BookshelfItemView) draggingView;
            if (draggingItemView.isBook()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取书架条目所指向的对象。
     * 
     * @return
     */
    public final BookshelfFolder getBookshelfItem() {
        return bookshelfItem;
    }

    /**
     * 设置条目数据。
     * 
     * @param bookshelfFolder
     */
    public void setData(BookshelfFolder bookshelfFolder) {
        this.bookshelfItem = bookshelfFolder;
    }

    /**
     * 获取当前条目所对应的绝对路径。
     * 
     * @return
     */
    public final String getItemKey() {
        // Returns null when no data is bound.
        return bookshelfItem != null ? bookshelfItem.getStoragePath() : null;
    }

    @Override
    public String toString() {
        // Adds the last accepted item name to the default view string.
        return super.toString() + " | BookshelfItemView : " + itemName;
    }

    /**
     * 条目触发点击事件，刷新页面。
     */
    @Override
    public final void refreshContent() {
        // Classifiers are checked first and separately; a classifier matches none of the later
        // type checks, so only its callback fires. Folders open in any mode. Books toggle
        // selection in select mode (only when editable and the badge is visible) and open
        // otherwise. Other tiles respond only outside select mode.
        if (isClassifier() && itemListener != null) {
            itemListener.onClassifierClick(this, bookshelfItem);
        }

        if (isFolder()) {
            if (itemListener != null) {
                itemListener.onFolderClick(this);
            }
        } else if (BookshelfItemStatusManager.getInstance().isSelectMode() && isBook() && isEditable()) {
            if (selectView != null && selectView.getVisibility() == View.VISIBLE) {
                selectView.performClick();
            }
        } else if (!BookshelfItemStatusManager.getInstance().isSelectMode() && isBook()) {

            if (itemListener != null) {
                // 激活书按钮的点击事件监听者
                itemListener.onBookClick(bookshelfItem);
            }
        } else if (!BookshelfItemStatusManager.getInstance().isSelectMode() && isOther()) {
            if (itemListener != null) {
                // 激活其它按钮点击事件监听者
                itemListener.onOtherClick(bookshelfItem);
            }
        }

    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 隐藏/显示条目。
     */
    @Override
    public void setVisibility(int visibility) {
        // Books and folders report each visibility change to the status manager, keyed by storage
        // path and carrying the title. This reads bookshelfItem, so those types need bound data.
        super.setVisibility(visibility);
        if (isBook() || isFolder()) {
            BookshelfItemStatusManager.getInstance().updateItemState(getItemKey(), visibility, bookshelfItem.getTitle());
        }
    }

    public final Bitmap getCoverBitmap() {

        // Books return a snapshot of the cover layer made by ImageUtils.captureView; every other
        // type returns null.
        Bitmap bitmap = null;
        if (isBook()) {
            bitmap = ImageUtils.captureView(coverLayout);
        }
        return bitmap;
    }

    /**
     * 0 书架根分类，1 普通分组，2 新建分组（文件不存在），-1 非分类条目
     */
    private int getClassifierState() {
        // Existence is checked before the root path, so a missing root directory reports 2 rather
        // than 0. An existing non-root path gives 1.
        if (isClassifier()) {
            if (!bookshelfItem.getFile().exists()) {
                return 2;
            }
            if (!bookshelfItem.getStoragePath().equalsIgnoreCase(StoragePaths.getOrCreateRootDir()))
                return 1;
            return 0;
        }
        return -1;
    }

    /**
     * True only for an existing classifier that is not the root.
     */
    public final boolean isClassifierGroup() {
        return getClassifierState() == 1;
    }

    /**
     * 播放按钮动画。
     * 
     * @param countOfBooks
     * @param listener
     */
    @TargetApi(11)
    public final void playCountAnimation(int countOfBooks, Animator.AnimatorListener listener) {
        // Needs a classifier cell, since only those build the badge. It shows the layer, sets text
        // such as "+3" for 3, and animates the badge's scale and alpha from 0 to 1 over 2000 ms
        // with an ItemJumpEvaluator and ease-in-out. The caller's listener is attached to the
        // whole set.
        countBadgeLayout.setVisibility(View.VISIBLE);
        countTextView.setText("+" + countOfBooks);
        AnimatorSet set = new AnimatorSet();
        ItemJumpEvaluator evaluator = new ItemJumpEvaluator(this);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofObject(countBadgeView, "scaleX", evaluator, 0f, 1f);
        animatorScaleX.setDuration(2000);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofObject(countBadgeView, "scaleY", evaluator, 0f, 1f);
        animatorScaleY.setDuration(2000);
        ObjectAnimator alphaAnim = ObjectAnimator.ofObject(countBadgeView, "alpha", evaluator, 0f, 1f);
        alphaAnim.setDuration(2000);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(animatorScaleX, animatorScaleY, alphaAnim);

        set.addListener(listener);
        set.start();
    }

    /**
     * 复原动画
     */
    @TargetApi(11)
    public final void resetCountAnimation() {
        // Returns the badge to its constructor state: layer invisible, image at zero scale and
        // alpha. Like playCountAnimation, it needs a classifier cell.
        countBadgeLayout.setVisibility(View.INVISIBLE);
        ObjectAnimator.ofFloat(countBadgeView, "scaleX", 0f).setDuration(0).start();
        ObjectAnimator.ofFloat(countBadgeView, "scaleY", 0f).setDuration(0).start();
        ObjectAnimator.ofFloat(countBadgeView, "alpha", 0f).setDuration(0).start();
    }

    /**
     * ItemListener
     */
    public static interface ItemListener {

        /**
         * 当特殊分类集合被点击时执行的时间。
         * 
         * @param itemView 当前点击的item。
         * @param folderItem 当前item对应的集合条目。
         */
        void onClassifierClick(BookshelfItemView itemView, BookshelfFolder folderItem);

        /**
         * 当文件夹被点击时执行的时间。
         * 
         * @param itemView 条目集合包含的控件。
         */
        void onFolderClick(BookshelfItemView itemView);

        /**
         * 操作条目为其它类型时触发的时间。
         * 
         * @param folderItem 本条目所对应的集合条目。
         */
        void onOtherClick(BookshelfFolder folderItem);

        /**
         * 操作的条目为书时触发的时间。
         * 
         * @param folderItem 本条目所对应的集合控件。
         */
        void onBookClick(BookshelfFolder folderItem);
    }
}

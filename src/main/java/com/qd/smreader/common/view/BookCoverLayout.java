/*
 * Lays out a book cover as a border image, a SimpleDraweeView inset inside it, and an optional
 * two-line name below. CoverStyle maps each style to a pixel size and builds a cached, scaled
 * default cover that serves as placeholder and fixes the size of all three children; setCoverStyle
 * resizes them together. While the view is attached, a global layout listener shrinks the name to
 * fit two lines. Touch dispatch mirrors the pressed state onto the cover image.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.smreader.bookread.text.AutoTextView;
import com.qd.smreader.bookshelf.BookShelfFileManager;
import com.qd.smreader.util.AppUtils;

@SuppressWarnings("deprecation")
public class BookCoverLayout extends RelativeLayout {

    /**
     * Sizes are in dp and are turned into pixels by AppUtils.dpToPxRound at call time.
     */
    public enum CoverStyle {
        // 默认样式 77x98
        DEFAULT(0),
        // 大图样式 78.0x104.5
        LARGE(1),
        // ViewPager样式 75.5x103.5，屏幕宽度不大于480时 68.7x92.7
        VIEWPAGER(2),
        // 聊天推荐书籍 38x56
        CHATRECOMMEND(3),
        // 推荐样式 88.5x118
        RECOMMEND(4);

        public final int value;

        private CoverStyle(final int value) {
            this.value = value;
        }

        /**
         * Returns the style's pixel size without building a bitmap; createCoverDrawable repeats
         * the same table, so a size changed in one place must change in the other or the two will
         * disagree.
         */
        public static com.qd.smreader.common.ScreenSize getCoverSize(final CoverStyle style) {
            int actualWidth = AppUtils.dpToPxRound(77);
            int actualHeight = AppUtils.dpToPxRound(98);
            // The starting values equal DEFAULT's, and the default label shares DEFAULT's branch,
            // so a style without its own case gets 77x98 dp.
            switch (style) {
                case DEFAULT:
                default:
                    actualWidth = AppUtils.dpToPxRound(77);
                    actualHeight = AppUtils.dpToPxRound(98);
                    break;
                case LARGE:
                    actualWidth = AppUtils.dpToPxRound(78);
                    actualHeight = AppUtils.dpToPxRound(104.5F);
                    break;
                case VIEWPAGER:
                    // 屏幕宽度不大于480时使用较小尺寸
                    if (SCREEN_INFO.width > 480) {
                        actualWidth = AppUtils.dpToPxRound(75.5F);
                        actualHeight = AppUtils.dpToPxRound(103.5F);
                    } else {
                        actualWidth = AppUtils.dpToPxRound(68.7F);
                        actualHeight = AppUtils.dpToPxRound(92.7F);
                    }
                    break;
                case CHATRECOMMEND:
                    actualWidth = AppUtils.dpToPxRound(38);
                    actualHeight = AppUtils.dpToPxRound(56);
                    break;
                case RECOMMEND:
                    actualWidth = AppUtils.dpToPxRound(88.5F);
                    actualHeight = AppUtils.dpToPxRound(118);
                    break;
            }
            return new com.qd.smreader.common.ScreenSize(actualWidth, actualHeight);
        }

        /**
         * 按指定样式创建默认封面，并做缓存处理
         * 
         * @param style  style
         * @param resources resources
         * @return drawable
         */
        public static Drawable createCoverDrawable(final CoverStyle style, final Resources resources) {
            // Returns null when resources is null; otherwise it wraps a bitmap looked up in
            // BookShelfFileManager under a key built from the pixel size.
            Drawable drawable = null;
            if (resources != null) {
                int actualWidth;
                int actualHeight;
                switch (style) {
                    case DEFAULT:
                    default:
                        actualWidth = com.qd.smreader.util.AppUtils.dpToPxRound(77);
                        actualHeight = com.qd.smreader.util.AppUtils.dpToPxRound(98);
                        break;
                    case LARGE:
                        actualWidth = com.qd.smreader.util.AppUtils.dpToPxRound(78);
                        actualHeight = com.qd.smreader.util.AppUtils.dpToPxRound(104.5F);
                        break;
                    case VIEWPAGER:
                        // 屏幕宽度不大于480时使用较小尺寸
                        if (SCREEN_INFO.width > 480) {
                            actualWidth = com.qd.smreader.util.AppUtils.dpToPxRound(75.5F);
                            actualHeight = com.qd.smreader.util.AppUtils.dpToPxRound(103.5F);
                        } else {
                            actualWidth = com.qd.smreader.util.AppUtils.dpToPxRound(68.7F);
                            actualHeight = com.qd.smreader.util.AppUtils.dpToPxRound(92.7F);
                        }
                        break;
                    case CHATRECOMMEND:
                        actualWidth = com.qd.smreader.util.AppUtils.dpToPxRound(38);
                        actualHeight = com.qd.smreader.util.AppUtils.dpToPxRound(56);
                        break;
                    case RECOMMEND:
                        actualWidth = com.qd.smreader.util.AppUtils.dpToPxRound(88.5F);
                        actualHeight = com.qd.smreader.util.AppUtils.dpToPxRound(118);
                        break;
                }
                com.facebook.imagepipeline.common.ResizeOptions size =
                        new com.facebook.imagepipeline.common.ResizeOptions(actualWidth, actualHeight);
                // The key depends only on the pixel size, so styles that round to the same width
                // and height share one entry; a 154x196 cover's key ends in _154x196.
                final String cacheKey =
                        buildCacheKey("2130837725", "", size.width, size.height);
                Bitmap coverBitmap =
                        com.qd.smreader.bookshelf.BookShelfFileManager.getInstance().getBitmap(cacheKey);
                // An entry that ImageUtils.isRecycled reports as recycled is rebuilt by scaling
                // bookcover_0 to the exact size with filtering and storing it under the same key;
                // the resource must be a BitmapDrawable or the cast throws.
                if (com.qd.smreader.common.ImageUtils.isRecycled(coverBitmap)) {
                    final Bitmap coverSource =
                            ((BitmapDrawable) resources.getDrawable(R.drawable.bookcover_0))
                                    .getBitmap();
                    coverBitmap = Bitmap.createScaledBitmap(coverSource, size.width, size.height, true);
                    com.qd.smreader.bookshelf.BookShelfFileManager.getInstance().putBitmap(cacheKey, coverBitmap);
                }
                if (coverBitmap != null) {
                    drawable = new BitmapDrawable(resources, coverBitmap);
                }
            }
            return drawable;
        }

        /**
         * Joins the parts with underscores, for example ("cover", "", 154, 196) gives
         * cover_154x196 and ("cover", "a", 154, 196) gives cover_a_154x196; a null or empty name
         * is skipped.
         */
        public static String buildCacheKey(final String tag, final String name, final int width,
                final int height) {
            final StringBuilder builder = new StringBuilder();
            builder.append(tag).append("_");
            if (!TextUtils.isEmpty(name)) {
                builder.append(name).append("_");
            }
            builder.append(width).append("x").append(height);
            return builder.toString();
        }

    }

    /**
     * Half a dp in pixels; the border view is this much larger than the cover on each side.
     */
    public static final int BORDER_WIDTH = com.qd.smreader.util.AppUtils.dpToPxRound(0.5F);
    private static final com.qd.smreader.common.ScreenSize SCREEN_INFO =
            com.qd.smreader.common.ScreenSize.current();
    /**
     * Pixel size of the current style's default cover, from which the border and name widths are
     * derived.
     */
    private int coverWidth;
    private int coverHeight;
    private CoverStyle coverStyle;
    private SimpleDraweeView coverImage;
    private ImageView borderView;
    AutoTextView bookNameView;
    private DisplayMetrics displayMetrics;
    /**
     * Kept in a field so the same instance can be removed on detach.
     */
    private ViewTreeObserver.OnGlobalLayoutListener nameLayoutListener;


    public BookCoverLayout(final Context context) {
        this(context, null);
    }

    public BookCoverLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        super.setGravity(Gravity.CENTER_HORIZONTAL);

        this.displayMetrics = getResources().getDisplayMetrics();

        this.coverStyle = CoverStyle.DEFAULT;

        this.coverImage = new SimpleDraweeView(getContext());
        this.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The placeholder's intrinsic size fixes the size of every child below, using DEFAULT
        // until setCoverStyle changes it.
        final Drawable coverDrawable = CoverStyle.createCoverDrawable(this.coverStyle, getResources());
        this.coverWidth = coverDrawable.getIntrinsicWidth();
        this.coverHeight = coverDrawable.getIntrinsicHeight();
        this.coverImage.getHierarchy().setPlaceholderImage(coverDrawable);
        this.borderView = new ImageView(getContext());
        this.borderView.setBackgroundResource(R.drawable.bookcover_bg);
        LayoutParams borderParams =
                new LayoutParams(this.coverWidth + BORDER_WIDTH * 2,
                        this.coverHeight + BORDER_WIDTH * 2);
        borderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(borderView, borderParams);
        // The name is placed BELOW this id further down, and the two numbers must stay equal.
        borderView.setId(268433809);

        LayoutParams coverParams = new LayoutParams(this.coverWidth, this.coverHeight);
        coverParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // These margins inset the cover inside the border image, which is 2*BORDER_WIDTH wider and
        // taller.
        coverParams.leftMargin = BORDER_WIDTH;
        coverParams.rightMargin = BORDER_WIDTH;
        coverParams.topMargin = BORDER_WIDTH;
        addView(coverImage, coverParams);

        bookNameView = new AutoTextView(getContext());
        bookNameView.setGravity(Gravity.CENTER_HORIZONTAL);

        bookNameView.setLines(2);
        bookNameView.setMaxLines(2);
        bookNameView.setTextSize(12);
        bookNameView.setEllipsize(TextUtils.TruncateAt.END);
        bookNameView.setTextColor(getResources().getColor(R.color.common_text));
        // The name's size is fitted after each layout pass, so the text is resized to fit the width
        // it actually gets.
        nameLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        fitNameSize();
                    }
                };
        // Hidden until setBookName receives a non-empty name.
        bookNameView.setVisibility(View.GONE);
        LayoutParams bookNameParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        // Rounds 5 dp to the nearest pixel: at density 1.5, 7.5 + 0.5 gives 8; at density 2, 10.5
        // truncates to 10.
        bookNameParams.topMargin =
                (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                        this.displayMetrics) + 0.5);
        // Matching the border width makes the name wrap under the cover instead of widening the
        // layout.
        bookNameParams.width = coverWidth + BORDER_WIDTH * 2;
        bookNameParams.addRule(RelativeLayout.BELOW, 268433809);
        addView(bookNameView, bookNameParams);
    }

    /** Shrinks the name from 12sp, down to 9sp at least, until it fits its two lines. */
    private void fitNameSize() {
        // Usable width excludes padding; a view not yet laid out (width 0) or empty text keeps its
        // size until a later pass.
        int width = bookNameView.getWidth() - bookNameView.getPaddingLeft() - bookNameView.getPaddingRight();
        CharSequence text = bookNameView.getText();
        if (width <= 0 || TextUtils.isEmpty(text)) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, metrics);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metrics);
        Paint paint = new Paint(bookNameView.getPaint());
        paint.setTextSize(size);
        // Two lines are approximated as twice the width, ignoring word breaks, and the size drops
        // one pixel per step; at density 1, width 100 and a text measuring 230 px at 12 px that
        // shrinks in proportion, 12 goes to 11 (about 211 > 200), then to 10 (about 192), and the
        // loop stops.
        while (size > min && paint.measureText(text.toString()) > width * 2) {
            size--;
            paint.setTextSize(size);
        }
        // Setting the size triggers another layout and this listener again; that pass computes the
        // same size, finds it equal, and leaves the text alone.
        if (size != bookNameView.getTextSize()) {
            bookNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed on detach, so fitting runs only while the view is in a
        // window.
        getViewTreeObserver().addOnGlobalLayoutListener(nameLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(nameLayoutListener);
        super.onDetachedFromWindow();
    }

    @Override
    @Deprecated
    public void setGravity(final int gravity) {
        super.setGravity(gravity);
    }

    public void setIsNeedImageSelector(final boolean isNeedImageSelector) {
    }

    @Override
    public void setPressed(final boolean pressed) {
        super.setPressed(pressed);
    }

    public void setCoverStyle(final CoverStyle style) {
        try {
            // The same style returns at once; otherwise the placeholder is rebuilt at the new
            // size, and the cover, border and name widths are resized together so the name stays
            // aligned under the border.
            if (this.coverStyle != style) {
                coverStyle = style;
                final Drawable coverDrawable = CoverStyle.createCoverDrawable(style, getResources());
                this.coverWidth = coverDrawable.getIntrinsicWidth();
                this.coverHeight = coverDrawable.getIntrinsicHeight();
                this.coverImage.setImageDrawable(coverDrawable);
                ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
                if (coverParams != null) {
                    coverParams.width = this.coverWidth;
                    coverParams.height = this.coverHeight;
                    coverImage.setLayoutParams(coverParams);
                }
                ViewGroup.LayoutParams borderParams = borderView.getLayoutParams();
                if (borderParams != null) {
                    borderParams.width = this.coverWidth + BORDER_WIDTH * 2;
                    borderParams.height = this.coverHeight + BORDER_WIDTH * 2;
                    borderView.setLayoutParams(borderParams);
                }
                ViewGroup.LayoutParams bookNameParams = bookNameView.getLayoutParams();
                if (bookNameParams != null) {
                    bookNameParams.width = this.coverWidth + BORDER_WIDTH * 2;
                    bookNameView.setLayoutParams(bookNameParams);
                }
            }
        } catch (Throwable e) {
            // Errors are logged and not passed to the caller.
            com.qd.smreaderlib.util.Logger.error(e);
        }
    }

    public void setImageUrl(final String imageUrl) {
        // A null or empty URL is ignored, so the current image or placeholder stays.
        if (!TextUtils.isEmpty(imageUrl)) {
            this.coverImage.setImageURI(imageUrl);
        }
    }

    public void setBookName(final String name, boolean isGoneWhenEmpty) {
        // A non-empty name is shown with the skin text colour reapplied; an empty one hides the
        // view, either collapsing its space (GONE) or keeping it (INVISIBLE), and the earlier text
        // stays set.
        if (!TextUtils.isEmpty(name)) {
            bookNameView.setText(name);
            com.qd.smreader.util.theme.SkinHelper.setTextColorSkin(getContext(), bookNameView, R.color.common_text);
            bookNameView.setVisibility(View.VISIBLE);
        } else {
            bookNameView.setVisibility(isGoneWhenEmpty?View.GONE:View.INVISIBLE);
        }
    }

    /**
     * An empty name defaults to GONE.
     */
    public void setBookName(final String name) {
        setBookName(name, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pressed is set on the cover on down and cleared on up or cancel before normal dispatch,
        // whichever view handles the touch; moves leave it unchanged.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
               if (coverImage!=null)
                coverImage.setPressed(false);
                break;
            case MotionEvent.ACTION_DOWN:
                if (coverImage!=null)
                    coverImage.setPressed(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The constructor already adds three children, so any child declared in an inflated layout
        // pushes the count past the limit and inflation fails.
        final int childLimit = 3;
        if (getChildCount() > childLimit) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " Usage Error!");
        }
    }

}

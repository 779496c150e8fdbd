package com.qd.smreader.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.qd.smreader.setting.ReaderSettings;

/**
 * The reading page's geometry around its text: the margins added in page-turn mode, the insets of
 * the page, the content and turn areas, and the left shift of titles. It also carries the flag
 * that asks the reader to lay its pages out again after a style change.
 * <p>
 * For PageTurnDrawer it holds the page-curl geometry: the dragged corner, the two quadratic Bezier
 * curves of the fold (one along the horizontal edge, one along the vertical edge), the paths of the
 * curled and the uncovered regions, the mirror that draws the back of the page, and the bounds and
 * gradients of the shadows.
 */
public final class PageTurnHelper {

    private static final PageTurnHelper INSTANCE = new PageTurnHelper();
    private static final Rect MARGINS = new Rect();
    private static final Rect PAGE_INSETS = new Rect();
    private static final Rect CONTENT_RECT = new Rect();
    private static final Rect TURN_RECT = new Rect();
    private static volatile boolean needReload;

    /** How far titles move left of the text's padding, in px. */
    public int left;

    private PageTurnHelper() {
    }

    public static PageTurnHelper getInstance() {
        return INSTANCE;
    }

    public static Rect getMargins() {
        return MARGINS;
    }

    public static Rect getPageInsets() {
        return PAGE_INSETS;
    }

    public static Rect getContentRect() {
        return CONTENT_RECT;
    }

    public static Rect getTurnRect() {
        return TURN_RECT;
    }

    public static void setNeedReload(boolean reload) {
        needReload = reload;
    }

    /** Moves shorter than this, in px, count as no move. */
    public static final float TOUCH_SLOP = 2f;

    /** Width of the fold shadows on the current page, in px. */
    private static final int FOLD_SHADOW_WIDTH = 25;

    private static final Rect PAGE_PADDING = new Rect();
    private static final Matrix FLIP_MATRIX = new Matrix();
    private static volatile boolean pageTurnEnabled;
    private static volatile boolean dirty = true;
    private static int backColor;
    private static ColorFilter backColorFilter;

    private static GradientDrawable backShadowLeft;
    private static GradientDrawable backShadowRight;
    private static GradientDrawable frontShadowLeft;
    private static GradientDrawable frontShadowRight;
    private static GradientDrawable horizontalShadowLeft;
    private static GradientDrawable horizontalShadowRight;
    private static GradientDrawable verticalShadowLeft;
    private static GradientDrawable verticalShadowRight;

    static {
        FLIP_MATRIX.setScale(1f, -1f);
    }

    /** One fold curve: a quadratic Bezier from start through control to end; vertex is its middle. */
    public static final class Curve {
        public final PointF start = new PointF();
        public final PointF control = new PointF();
        public final PointF end = new PointF();
        public final PointF vertex = new PointF();
    }

    /** Turns the page-turn mode's padding on or off; off, the page has no padding. */
    public static void setPageTurnEnabled(boolean enabled) {
        pageTurnEnabled = enabled;
    }

    /** Whether the page-turn mode is on. */
    public static boolean isPageTurnEnabled() {
        return pageTurnEnabled;
    }

    /** The padding of the page in page-turn mode (its margins), all zero when page turning is off. */
    public static Rect getPagePadding() {
        if (pageTurnEnabled) {
            PAGE_PADDING.set(MARGINS);
        } else {
            PAGE_PADDING.setEmpty();
        }
        return PAGE_PADDING;
    }

    /** Marks the back colour and filter for a new computation (after a skin or colour change). */
    public static void setDirty(boolean isDirty) {
        dirty = isDirty;
    }

    /** The x at which the page is drawn, for a page-padding x; never left of the screen. */
    public static int toDrawX(int x) {
        return Math.max(0, x);
    }

    /** A page x as a screen x: shifted by the page's left padding. */
    public static int toScreenX(int x) {
        return x + getPagePadding().left;
    }

    /** Draws the edge of the stacked pages in the right padding: lines a shade darker than the page. */
    public static void drawPageEdge(Canvas canvas, int width, int height) {
        Rect padding = getPagePadding();
        if (padding.right <= 0) {
            return;
        }
        int bg = ReaderSettings.getInstance().getBackgroundColor();
        Paint paint = new Paint();
        paint.setColor(bg);
        canvas.drawRect(width - padding.right, 0, width, height, paint);
        paint.setColor(darker(bg, 0.85f));
        for (int x = width - padding.right; x < width; x += 3) {
            canvas.drawLine(x, padding.top, x, height - padding.bottom, paint);
        }
    }

    /**
     * Puts the touch (x, y) into out, y kept just inside the page. When origin is given it is the
     * press point, else (x, y) is. Returns true for a flat turn (the press was in the middle third
     * of the height, not in full-page mode), false for a curl from the corner.
     */
    public static boolean updateDragPoint(ScreenSize size, PointF out, PointF origin, float x, float y,
            boolean isFullPage) {
        out.x = x;
        out.y = Math.max(0.1f, Math.min(size.height - 0.1f, y));
        float pressY = origin == null ? out.y : origin.y;
        return !isFullPage && pressY > size.height / 3f && pressY < size.height * 2f / 3f;
    }

    /**
     * The dragged corner: on the right edge, where pages turn both ways (a turn back lays the page
     * over to the left and brings it back, see adjustCurlPoint); the top or the bottom one by the
     * press point's half of the height.
     */
    public static void computeTouchCorner(PointF corner, PointF origin, PointF curl, ScreenSize size) {
        corner.x = size.width;
        corner.y = origin.y < size.height / 2f ? 0 : size.height;
    }

    public static boolean isLeftCorner(ScreenSize size, PointF corner) {
        return corner.x < size.width / 2f;
    }

    /**
     * For a turn back, the curl point counted from the left edge: at the press point the page lies
     * turned over at x = 0, and it is flat again when the finger reaches the right edge.
     */
    public static PointF adjustCurlPoint(ScreenSize size, PointF origin, PointF curl) {
        float room = Math.max(1f, size.width - origin.x);
        return new PointF((curl.x - origin.x) * size.width / room, curl.y);
    }

    /** Keeps the curl point off the corner's lines, where the fold's formulas divide by zero. */
    public static void limitCurlPoint(PointF curl, PointF corner) {
        if (Math.abs(curl.x - corner.x) < 0.1f) {
            curl.x = corner.x == 0 ? 0.1f : corner.x - 0.1f;
        }
        if (Math.abs(curl.y - corner.y) < 0.1f) {
            curl.y = corner.y == 0 ? 0.1f : corner.y - 0.1f;
        }
    }

    /** The angle, in degrees, of the vector (y, x) as atan2 gives it: atan2(x, y). */
    public static float computeAngle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(x, y));
    }

    /** Puts into out where line p1-p2 crosses line p3-p4. */
    public static void computeCross(PointF out, PointF p1, PointF p2, PointF p3, PointF p4) {
        float a1 = (p2.y - p1.y) / (p2.x - p1.x);
        float b1 = (p1.x * p2.y - p2.x * p1.y) / (p1.x - p2.x);
        float a2 = (p4.y - p3.y) / (p4.x - p3.x);
        float b2 = (p3.x * p4.y - p4.x * p3.y) / (p3.x - p4.x);
        out.x = (b2 - b1) / (a1 - a2);
        out.y = a1 * out.x + b1;
    }

    /** The closed quadrilateral a, b, c, d. */
    public static Path createPath(PointF a, PointF b, PointF c, PointF d) {
        return createPolygonPath(new PointF[] {a, b, c, d});
    }

    public static Path createPolygonPath(PointF[] points) {
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        path.close();
        return path;
    }

    /** The curled region: along both fold curves, through the curl point, back to the corner. */
    public static Path createCurlPath(Curve page, Curve back, PointF curl, PointF corner) {
        Path path = new Path();
        path.moveTo(page.start.x, page.start.y);
        path.quadTo(page.control.x, page.control.y, page.end.x, page.end.y);
        path.lineTo(curl.x, curl.y);
        path.lineTo(back.end.x, back.end.y);
        path.quadTo(back.control.x, back.control.y, back.start.x, back.start.y);
        path.lineTo(corner.x, corner.y);
        path.close();
        return path;
    }

    /**
     * The flat turn's back side: the right part of the page, mirrored and narrowed by two thirds,
     * so that the page's right edge lies at the curl point and the fold 40% of the way to the right.
     */
    public static Matrix createSlideMatrix(ScreenSize size, PointF curlLeft) {
        Matrix matrix = new Matrix();
        matrix.setScale(-2f / 3f, 1f);
        matrix.postTranslate(curlLeft.x + size.width * 2f / 3f, 0);
        return matrix;
    }

    /**
     * The curl's back side: with getFlipMatrix applied first, this gives the mirror of the page
     * across the fold line (the line through both control points).
     */
    public static Matrix createCurlMatrix(PointF corner, Curve page, Curve back) {
        float dis = (float) Math.hypot(corner.x - page.control.x, back.control.y - corner.y);
        float cos = (corner.x - page.control.x) / dis;
        float sin = (back.control.y - corner.y) / dis;
        Matrix mirror = new Matrix();
        mirror.setValues(new float[] {
            1 - 2 * sin * sin, 2 * cos * sin, 0,
            2 * cos * sin, 1 - 2 * cos * cos, 0,
            0, 0, 1});
        mirror.preTranslate(-page.control.x, -page.control.y);
        mirror.postTranslate(page.control.x, page.control.y);
        mirror.preConcat(FLIP_MATRIX);
        return mirror;
    }

    /** The upside-down flip that createCurlMatrix leaves out; a copy, so callers may change it. */
    public static Matrix getFlipMatrix() {
        return new Matrix(FLIP_MATRIX);
    }

    /** The page's colour on its back: opaque, or see-through so the mirrored text shows faintly. */
    public static int getBackColor(boolean opaque) {
        refreshBack();
        return opaque ? backColor | 0xFF000000 : (backColor & 0x00FFFFFF) | 0xCC000000;
    }

    /** The filter that fades the text seen through the back of the page. */
    public static ColorFilter getBackColorFilter() {
        refreshBack();
        return backColorFilter;
    }

    private static synchronized void refreshBack() {
        if (!dirty && backColorFilter != null) {
            return;
        }
        backColor = darker(ReaderSettings.getInstance().getBackgroundColor(), 0.95f);
        ColorMatrix colorMatrix = new ColorMatrix(new float[] {
            0.55f, 0, 0, 0, 80,
            0, 0.55f, 0, 0, 80,
            0, 0, 0.55f, 0, 80,
            0, 0, 0, 0.2f, 0});
        backColorFilter = new ColorMatrixColorFilter(colorMatrix);
        dirty = false;
    }

    private static int darker(int color, float factor) {
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * factor),
            (int) (Color.green(color) * factor), (int) (Color.blue(color) * factor));
    }

    private static GradientDrawable gradient(GradientDrawable.Orientation orientation, int[] colors) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return drawable;
    }

    private static final int[] BACK_SHADOW = {0x55111111, 0x00111111};
    private static final int[] FRONT_SHADOW = {0x80111111, 0x00111111};

    public static synchronized GradientDrawable getBackShadowLeft() {
        if (backShadowLeft == null) {
            backShadowLeft = gradient(GradientDrawable.Orientation.LEFT_RIGHT, BACK_SHADOW);
        }
        return backShadowLeft;
    }

    public static synchronized GradientDrawable getBackShadowRight() {
        if (backShadowRight == null) {
            backShadowRight = gradient(GradientDrawable.Orientation.RIGHT_LEFT, BACK_SHADOW);
        }
        return backShadowRight;
    }

    public static synchronized GradientDrawable getFrontShadowLeft() {
        if (frontShadowLeft == null) {
            frontShadowLeft = gradient(GradientDrawable.Orientation.LEFT_RIGHT, FRONT_SHADOW);
        }
        return frontShadowLeft;
    }

    public static synchronized GradientDrawable getFrontShadowRight() {
        if (frontShadowRight == null) {
            frontShadowRight = gradient(GradientDrawable.Orientation.RIGHT_LEFT, FRONT_SHADOW);
        }
        return frontShadowRight;
    }

    public static synchronized GradientDrawable getHorizontalShadowLeft() {
        if (horizontalShadowLeft == null) {
            horizontalShadowLeft = gradient(GradientDrawable.Orientation.LEFT_RIGHT, FRONT_SHADOW);
        }
        return horizontalShadowLeft;
    }

    public static synchronized GradientDrawable getHorizontalShadowRight() {
        if (horizontalShadowRight == null) {
            horizontalShadowRight = gradient(GradientDrawable.Orientation.RIGHT_LEFT, FRONT_SHADOW);
        }
        return horizontalShadowRight;
    }

    public static synchronized GradientDrawable getVerticalShadowLeft() {
        if (verticalShadowLeft == null) {
            verticalShadowLeft = gradient(GradientDrawable.Orientation.TOP_BOTTOM, FRONT_SHADOW);
        }
        return verticalShadowLeft;
    }

    public static synchronized GradientDrawable getVerticalShadowRight() {
        if (verticalShadowRight == null) {
            verticalShadowRight = gradient(GradientDrawable.Orientation.BOTTOM_TOP, FRONT_SHADOW);
        }
        return verticalShadowRight;
    }

    /** The flat turn's back side, from the page's turned edge to the fold. */
    public static Rect getBackShadowBounds(PointF left, PointF curl, ScreenSize size) {
        return new Rect((int) left.x, 0, (int) curl.x, size.height);
    }

    /** The flat turn's shadow on the page beneath: right of the fold, half the back's width. */
    public static Rect getFrontShadowBounds(PointF left, PointF curl, ScreenSize size) {
        int width = (int) ((curl.x - left.x) / 2);
        return new Rect((int) curl.x, 0, (int) curl.x + width, size.height);
    }

    /** The flat turn's shadow on the flat part of the turning page, left of its turned edge. */
    public static Rect getEdgeShadowBounds(PointF left, float width, ScreenSize size) {
        return new Rect((int) (left.x - width), 0, (int) left.x + 1, size.height);
    }

    /** The curl's back shadow, beside the horizontal fold's start, as wide as the shorter fold half. */
    public static Rect getCurlBackShadowBounds(boolean isLeftSide, Curve page, Curve back, float diagonal) {
        float horizontalHalf = Math.abs((page.start.x + page.control.x) / 2 - page.control.x);
        float verticalHalf = Math.abs((back.start.y + back.control.y) / 2 - back.control.y);
        float width = Math.min(horizontalHalf, verticalHalf);
        int left;
        int right;
        if (isLeftSide) {
            left = (int) (page.start.x - 1);
            right = (int) (page.start.x + width + 1);
        } else {
            left = (int) (page.start.x - width - 1);
            right = (int) (page.start.x + 1);
        }
        return new Rect(left, (int) page.start.y, right, (int) (page.start.y + diagonal));
    }

    /** The curl's shadow on the page beneath, a quarter of the curl length wide. */
    public static Rect getCurlFrontShadowBounds(boolean isLeftSide, Curve page, float diagonal, float curlLength) {
        int left;
        int right;
        if (isLeftSide) {
            left = (int) page.start.x;
            right = (int) (page.start.x + curlLength / 4);
        } else {
            left = (int) (page.start.x - curlLength / 4);
            right = (int) page.start.x;
        }
        return new Rect(left, (int) page.start.y, right, (int) (page.start.y + diagonal));
    }

    /** The far point of the fold shadows on the current page: length away from the curl point at 45 degrees to the fold. */
    public static PointF computeShadowPoint(Curve page, PointF curl, boolean isLeftSide, float length) {
        double degree;
        if (isLeftSide) {
            degree = Math.PI / 4 - Math.atan2(page.control.y - curl.y, curl.x - page.control.x);
        } else {
            degree = Math.PI / 4 - Math.atan2(curl.y - page.control.y, curl.x - page.control.x);
        }
        float dx = (float) (length * Math.sqrt(2) * Math.cos(degree));
        float dy = (float) (length * Math.sqrt(2) * Math.sin(degree));
        return new PointF(curl.x + dx, isLeftSide ? curl.y + dy : curl.y - dy);
    }

    /** The shadow along the horizontal fold, ending at its control point (before rotation). */
    public static Rect getHorizontalShadowBounds(boolean isLeftSide, Curve page, float diagonal, float width) {
        int w = Math.max(FOLD_SHADOW_WIDTH, (int) width);
        int left;
        int right;
        if (isLeftSide) {
            left = (int) page.control.x;
            right = (int) page.control.x + w;
        } else {
            left = (int) page.control.x - w;
            right = (int) page.control.x + 1;
        }
        return new Rect(left, (int) (page.control.y - diagonal), right, (int) page.control.y);
    }

    /** The shadow along the vertical fold, beside its control point (before rotation). */
    public static Rect getVerticalShadowBounds(boolean isLeftSide, Curve back, float diagonal, float width,
            ScreenSize size) {
        int w = Math.max(FOLD_SHADOW_WIDTH, (int) width);
        int top;
        int bottom;
        if (isLeftSide) {
            top = (int) back.control.y;
            bottom = (int) back.control.y + w;
        } else {
            top = (int) back.control.y - w;
            bottom = (int) back.control.y + 1;
        }
        float y = back.control.y < 0 ? back.control.y - size.height : back.control.y;
        int reach = (int) Math.hypot(back.control.x, y);
        if (reach > diagonal) {
            return new Rect((int) (back.control.x - w) - reach, top, (int) (back.control.x + diagonal) - reach, bottom);
        }
        return new Rect((int) (back.control.x - diagonal), top, (int) back.control.x, bottom);
    }

    /**
     * How far the drag point still moves to end the turn: to one page width past the left edge
     * when the page goes over to the left (2, or 65 cancelling a turn back), to the right edge
     * otherwise; and to just inside the held corner's edge.
     */
    public static Point computeOffsetPoint(PointF drag, PointF corner, ScreenSize size, int direction) {
        float targetX = (direction == 2 || direction == 65) ? -size.width : size.width;
        Point offset = new Point();
        offset.x = (int) (targetX - drag.x);
        if (corner.y > 0) {
            offset.y = (int) (size.height - 0.1f - 1 - drag.y);
        } else {
            offset.y = (int) (1 - drag.y + 0.1f);
        }
        return offset;
    }

    /** Where the drag point ends the turn: the drag point moved by computeOffsetPoint. */
    public static Point computeEndPoint(PointF drag, PointF corner, ScreenSize size, int direction) {
        Point offset = computeOffsetPoint(drag, corner, size, direction);
        return new Point((int) drag.x + offset.x, (int) drag.y + offset.y);
    }
}

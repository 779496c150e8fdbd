/*
 * Computes the geometry of a page turn from touch input and draws it onto a Canvas, either as a
 * corner curl built from two quadratic curves or as a flat band or slide of the whole page. A
 * gesture begins with startDrag or startAutoTurn, continues with repeated updateTouch calls, and
 * uses computeTurnDirection and computeFinalDirection to pick a direction code. drawPage or
 * drawBackPage then read the shared point fields (originPoint, curlPoint, touchCorner, dragPoint)
 * and the mode flags that those calls left behind. All of this is mutable instance state, and the
 * constructor must run on the main thread. PageTurnHelper supplies the paths, matrices, shadows
 * and bounds.
 */
package com.qd.smreader.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;

import com.qd.smreader.bookread.text.BackgroundDrawer;
import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

/**
 * 电子书翻页时，计算并绘制翻页效果的类。
 */
public final class PageTurnDrawer
{
    /**
     * 屏幕的大小。 
     */
    private ScreenSize screenSize = new ScreenSize(320, 480);

    /**
     * Paint handed to every drawPageDetailed call; drawPage swaps its colour filter for the back
     * of the page and restores it, and on large full-page screens it flips the anti-alias and
     * subpixel flags.
     */
    private Paint paint;
    
    /**
     * Base speeds read by getAnimationSpeed. The field is static, so all instances share it, and
     * setScreenSize only ever raises it (and sizeB) from 650 to 850, once either side of the page
     * exceeds 1900 pixels.
     */
    private static int sizeA = 650;
    
    private static int sizeB = 650;
    
    /**
     * <p>
     * 翻页时被拖动的页角位置，在updateTouch中计算。
     * </p>
     * <p>
     * Corner being dragged.
     * </p>
     */
    private PointF touchCorner = new PointF();
    
    /**
     * <p>
     * 开始拖动时的触点，在startDrag中赋值。
     * </p>
     * <p>
     * The point dragged originally.
     * </p>
     */
    private PointF originPoint = new PointF(0, 0);
    
    /**
     * <p>
     * 弯曲点与页角连线的中点。
     * </p>
     * <p>
     * Mid point of the curl point and the corner.
     * </p>
     */
    private PointF curlMidPoint = new PointF();
    
    /**
     * <p>
     * 拖动中的点。 <br>
     * 手指可能触屏幕点不完全在形成的弯曲线上，需要调整该点的坐标保证该点在弯曲线上。
     * </p>
     * <p>
     * Emulated dragged point on the curl curve.
     * </p>
     */
    private PointF curlPoint = new PointF(0.01f, 0.01f);
    
    /**
     * <p>
     * 实际拖动点及其坐标。
     * </p>
     * <p>
     * Actually touched point.
     * </p>
     */
    private PointF dragPoint = new PointF(0, 0);
    
    /**
     * <p>
     * 沿横向边的弯曲曲线，仅用于卷曲翻页。
     * </p>
     */
    private PageTurnHelper.Curve pageCurves =
        new PageTurnHelper.Curve();
    
    /**
     * <p>
     * 沿纵向边的弯曲曲线，仅用于卷曲翻页。
     * </p>
     */
    private PageTurnHelper.Curve backCurves =
        new PageTurnHelper.Curve();
    
    /**
     * <p>
     * 弯曲点与页角的距离。
     * </p>
     */
    private float curlLength;
    
    /**
     * <p>
     * 对角的距离。
     * </p>
     */
    private float diagonalLength;
    
    /**
     * <p>
     * 触摸状态。
     * </p>
     */
    private int touchState;
    
    /**
     * <p>
     * 两条直线的弯曲线对Y轴的夹角。
     * </p>
     * <p>
     * Curling rotate angle against Y axis.
     * </p>
     */
    private float rotationAngle;
    
    /**
     * <p>
     * 为true时以整页平移的方式绘制，否则从页角卷曲。
     * </p>
     */
    private boolean isSimpleCurl;
    
    /**
     * <p>
     * 页角是否已锁定。
     * </p>
     */
    private boolean isSideLocked;
    
    /**
     * <p>
     * 翻页方向是否已锁定。 
     * </p>
     */
    private boolean isTurnLocked;
    
    /**
     * <p>
     * 是否是从左往右翻页。 
     * </p>
     * <p>
     * Curling from left to right.
     * </p>
     */
    private boolean isLeftSide;
    
    /**
     * 滑动页面时的方向。
     */
    private int turnDirection = 0;
    
    /**
     * Corners of the vertical strips used by the simple-curl and slide modes. The right points sit
     * on the right screen edge, the left points at curlPoint.x (shifted in drawBackPage), and the
     * curl points 40% of the way from curlPoint.x to the right edge.
     */
    private PointF topRightPoint = new PointF(0, 0);
    
    private  PointF bottomRightPoint = new PointF(0, 0);
    
    private PointF topCurlPoint = new PointF(0, 0);
    
    private PointF bottomCurlPoint = new PointF(0, 0);
    
    private PointF topLeftPoint = new PointF(0, 0);
    
    private PointF bottomLeftPoint = new PointF(0, 0);
    
    /**
     * Edge shadow for the sliding page, created on first use in drawShadow and reused afterwards.
     */
    private GradientDrawable shadowDrawable;
    
    /**
     *  是否全屏 
     */
    private boolean isFullPage = false;
    
    /**
     * 阴影的宽度
     */
    private int shadowWidth = AppUtils.dpToPxRound(40);

    /**
     * Throws a RuntimeException off the main thread, then sets the page size before creating an
     * anti-aliased fill paint with zero stroke width.
     */
    public PageTurnDrawer(int w, int h)
    {
        if (!AppUtils.isMainThread())
        {
            throw new RuntimeException("PageTurnner need to running in main thread!");
        }
        
        setScreenSize(w, h);
        
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
    }
    
    /**
     * Read only by drawPage; updateTouch, startDrag and startAutoTurn take their own isFullPage
     * argument instead of this field.
     */
    public final void setFullPage(boolean isFullPage)
    {
        this.isFullPage = isFullPage;
    }
    
    /**
     * 设置画笔。 
     * @param paint
     */
    public final void setPaint(Paint paint)
    {
        this.paint = paint;
    }
    
    /**
     * 设置屏幕大小
     * 
     * @param w 屏幕宽度
     * @param h 屏幕高度
     */
    public final void setScreenSize(int w, int h)
    {
        // The stored width excludes the right page padding, so all later geometry runs in this
        // narrowed space; for example, w = 1080 with a right padding of 20 gives a width of 1060.
        int offsetX = PageTurnHelper.getPagePadding().right;

        this.screenSize.width = w - offsetX;
        this.screenSize.height = h;
        // Landscape compares the raw w, before the padding is removed.
        this.screenSize.landscape = (w > h);

        if (isLargeScreen())
        {
            sizeA = 850;
            sizeB = 850;
        }
        
        // Used for the shadow bounds; a 300 x 400 page gives 500.
        this.diagonalLength = (float)Math.hypot(screenSize.width, screenSize.height);
    }
    
    /**
     * Compares the padded-down width, so a 1920-wide screen with 30 of right padding still counts
     * as large only if its height exceeds 1900.
     */
    private boolean isLargeScreen()
    {
        return this.screenSize.width > 1900 || this.screenSize.height > 1900;
    }
    
    /**
     * X from the previous updateTouch or startDrag call; it is compared step by step, not against
     * the drag start.
     */
    private float lastTouchX = 0;
    
    /**
     * +1 after a rightward step, -1 after a leftward step, 0 until the first step larger than
     * TOUCH_SLOP; startDrag resets it and computeFinalDirection reads it.
     */
    private int dragDirection = 0;
    
    /**
     * 记录滑动信息，记录当前的横向滑动方向，并更新拖动点
     * 
     * @param x 当前x坐标
     * @param y 当前y坐标
     */
    public final void updateTouch(final float x, final float y, boolean isFullPage)
    {
        // A step within TOUCH_SLOP keeps the previous direction. lastTouchX is still updated on
        // every call, so many small steps never change the direction.
        if (Math.abs(x - lastTouchX) > PageTurnHelper.TOUCH_SLOP)
        {
            if (x > lastTouchX)
            {
                dragDirection = 1;
            }
            else
            {
                dragDirection = -1;
            }
        }
        
        lastTouchX = x;
        // Writes the new curl position into curlPoint, relative to originPoint, and records
        // whether this drag uses the simple (non-corner) curl.
        isSimpleCurl = PageTurnHelper.updateDragPoint(screenSize, curlPoint, originPoint, x, y, isFullPage);
        // The corner is chosen on every move while touchState is 0. In state 2 it is chosen once
        // and then pinned, because isSideLocked becomes true and later state-2 calls skip this
        // block.
        if (touchState == 0 || (!isSideLocked && touchState == 2))
        {
            PageTurnHelper.computeTouchCorner(touchCorner, originPoint, curlPoint, screenSize);
            isLeftSide = PageTurnHelper.isLeftCorner(screenSize, touchCorner);
            isSideLocked = (touchState == 2);
        }
    }
    
    /**
     * Resets every per-gesture flag and direction and stores the touch in originPoint; call it
     * before updateTouch for each new drag.
     */
    public final void startDrag(final float x, final float y, boolean isFullPage)
    {
        lastTouchX = x;
        dragDirection = 0;
        isTurnLocked = false;
        isSideLocked = false;
        turnDirection = 0;
        touchState = 0;
        isSimpleCurl = PageTurnHelper.updateDragPoint(screenSize, originPoint, null, x, y, isFullPage);
    }
    
    /**
     * Returns the field itself, so a caller that moves it changes what computeFinalDirection,
     * getOffsetPoint and getEndPoint see.
     */
    public final PointF getDragPoint()
    {
        return dragPoint;
    }
    
    /**
     * Starts a turn without a finger: touchState 1 and the target goes into dragPoint.
     * turnDirection and dragDirection keep their current values.
     */
    public final void startAutoTurn(final float x, final float y, boolean isFullPage)
    {
        isTurnLocked = false;
        isSideLocked = false;
        touchState = 1;
        isSimpleCurl = PageTurnHelper.updateDragPoint(screenSize, dragPoint, originPoint, x, y, isFullPage);
    }
    
    public final void setTouchState(int ts)
    {
        touchState = ts;
    }
    
    /**
     * Returns 1, 2 or 0 (no turn) from the horizontal offset from originPoint and, for small
     * moves, from which third of the page was touched.
     */
    public final  int computeTurnDirection(float touchX, float touchY, int state)
    {
        int dire;
        float offsetX = originPoint.x - touchX;
        // The cached turnDirection is reused except in state 0, which always recomputes, and in
        // state 2 with a non-zero offset while the direction is not yet locked.
        if (state != 0 && (isTurnLocked || state != 2 || offsetX == 0))
        {
            dire = turnDirection;
        }
        else
        {
            // A negative offset means the touch is right of the origin; for example, origin 500,
            // touch 540 and slop 10 give -40, which is direction 1.
            if (offsetX < -PageTurnHelper.TOUCH_SLOP)
            {
                dire = 1;
            } 
            else if (offsetX > PageTurnHelper.TOUCH_SLOP)
            {
                dire = 2;
            }
            else if (ReaderSettings.getInstance().isOneWayTurn())
            {
                dire = 2;
            }
            else if (touchX < screenSize.width / 3)
            {
                dire = 1;
            }
            else if (touchX > screenSize.width * 2 / 3)
            {
                dire = 2;
            }
            else if (touchY < screenSize.height / 3)
            {
                dire = 1;
            }  
            else if (touchY > screenSize.height * 2 / 3)
            {
                dire = 2;
            }
            else
            {
                dire = 0;
            }
            
            turnDirection = dire;
            // The result is locked only when computed in state 2; later state-2 calls then keep
            // it.
            isTurnLocked = (state == 2);
        }
        
        return dire;
    }
    
    public final void setTurnDirection(int dire)
    {
        turnDirection = dire;
    }
    
    /**
     * Returns 1 or 2 when the turn should complete in turnDirection, 65 or 66 when it should not
     * (these two codes follow 1 and 2 in drawPage), and 0 when turnDirection is neither 1 nor 2.
     */
    public final int computeFinalDirection()
    {
        int finalDirection = 0;
        int dire = turnDirection;
        
        float offsetX = originPoint.x - dragPoint.x;
        // The last horizontal step is checked first, so a drag toward direction 1 that ends with a
        // leftward step gives 65 however far it went.
        if (dire == 1 && dragDirection == -1)
        {
            return 65;
        }
        
        // Moving right by more than 1/24 of the width completes the turn; on a 960-wide page that
        // is 40 pixels.
        if (dire == 1 && offsetX < -screenSize.width / 24)
        {
            return 1;
        }
        
        if (dire == 1 && offsetX > PageTurnHelper.TOUCH_SLOP)
        {
            return 65;
        }
        
        if (dire == 2 && dragDirection == 1)
        {
            return 66;
        }
        
        if (dire == 2 && offsetX > screenSize.width / 24)
        {
            return 2;
        }
        
        if (dire == 2 && offsetX < -PageTurnHelper.TOUCH_SLOP)
        {
            return 66;
        }
         
        // For small moves the final dragPoint decides: with direction 1 on a 900 x 1500 page, x =
        // 200 gives 1, x = 500 with y = 100 gives 1, and anything else gives 65.
        if (dire == 1) 
        {
            finalDirection = 65;
            if (dragPoint.x < screenSize.width / 3)
            {
                finalDirection = 1;
            } 
            else if (dragPoint.x < screenSize.width * 2 / 3
                && dragPoint.y < screenSize.height / 3)
            {
                finalDirection = 1;
            }
        } 
        else if (dire == 2)
        {
            finalDirection = 66;
            if (dragPoint.x > screenSize.width * 2 / 3)
            {
                finalDirection = 2;
            } 
            else if (dragPoint.x > screenSize.width / 3
                && dragPoint.y > screenSize.height * 2 / 3)
            {
                finalDirection = 2;
            }
            else if (ReaderSettings.getInstance().isOneWayTurn())
            {
                finalDirection = 2;
            }
        }
        
        return finalDirection;
    }
    
    /**
     * Page-turn mode 1 always gets two thirds of sizeA (650 gives 1300 / 3 = 433), codes 65 and 66
     * get 600, direction 1 uses sizeB and other codes use sizeA, cut to two thirds when the drag
     * is a simple curl.
     */
    public final int getAnimationSpeed(int dire)
    {
        int animationSpeed = 0;
        if (ReaderSettings.getInstance().pageTurnMode == 1)
        {
            animationSpeed = (sizeA << 1) / 3;
        }
        else if (dire == 65 || dire == 66)
        {
            animationSpeed = 600;
        }
        else if (dire == 1)
        {
            animationSpeed = isSimpleCurl ? (sizeB << 1) / 3 : sizeB;
        }
        else
        {
            animationSpeed = isSimpleCurl ? (sizeA << 1) / 3 : sizeA;
        }
        
        return animationSpeed;
    }
    
    /**
     * 获取屏幕边缘操作点。
     * @param dire 翻页的方向
     * @return 屏幕边缘操作点
     */
    public final PointF getCornerPoint(int dire)
    {
        // Returns a new point each call at half the page height, 0.1 inside the left edge for
        // direction 1 and the right edge for any other code; a 1920-high page gives y = 960.
        PointF point = new PointF();
        if (dire == 1)
        {
            point.x = 0.1f;
            point.y = screenSize.height >> 1;
        }
        else
        {
            point.x = screenSize.width - 0.1f;
            point.y = screenSize.height >> 1;
        }
        return point;
    }
    
    public final float getCurlFactor()
    {
        // Returns TOUCH_SLOP while no touch state is set and 1.3 otherwise.
        return (touchState == 0) ? PageTurnHelper.TOUCH_SLOP : 1.3f;
    }
    
    /**
     * @param canvas 画布
     * @param fromLayout 切换前的页面对象
     * @param toLayout 切换后的页面对象
     * @param dire 翻页方向
     */
    public final void drawPage(Canvas canvas, PageLayout fromLayout, PageLayout toLayout, int dire)
    {
        // Pairs with the restore at the end of the method, so every clip and rotation below is
        // undone before returning.
        canvas.save();
        if (dire == 1 || dire == 65)
        {
            // 校正弯曲点的位置
            PointF point = PageTurnHelper.adjustCurlPoint(screenSize, originPoint, curlPoint);
            curlPoint.x = point.x;
            curlPoint.y = point.y;
        }
        
        PageTurnHelper.limitCurlPoint(curlPoint, touchCorner);       
        curlMidPoint.x = (curlPoint.x + touchCorner.x) * .5f;
        curlMidPoint.y = (curlPoint.y + touchCorner.y) * .5f;
        // The control point is where the perpendicular bisector of curlPoint–corner meets the
        // corner's horizontal line. With corner (1000, 1500) and curl (600, 1100), the midpoint is
        // (800, 1300) and the control x is 800 - 200*200/200 = 600.
        pageCurves.control.x = curlMidPoint.x - (touchCorner.y - curlMidPoint.y)
            * (touchCorner.y - curlMidPoint.y) / (touchCorner.x - curlMidPoint.x);
        pageCurves.control.y = touchCorner.y;
        // Mirrored on the corner's vertical line: same example, y = 1300 - 200*200/200 = 1100.
        backCurves.control.x = touchCorner.x;
        backCurves.control.y = curlMidPoint.y - (touchCorner.x - curlMidPoint.x)
            * (touchCorner.x - curlMidPoint.x) / (touchCorner.y - curlMidPoint.y);
        // The curve start lies beyond the control, away from the corner, by half the
        // corner-to-control distance: 600 - 400*0.5 = 400.
        pageCurves.start.x = pageCurves.control.x - (touchCorner.x - pageCurves.control.x) * .5f;
        pageCurves.start.y = touchCorner.y;
        
        // If the curl point is on screen but the curve start falls off the page, curlPoint is
        // moved toward the corner along its own line and the curves are recomputed, so the fold
        // never starts outside the width.
        if (curlPoint.x > 0 && curlPoint.x < screenSize.width)
        {
            if (pageCurves.start.x < 0 || pageCurves.start.x > screenSize.width)
            {
                if (pageCurves.start.x < 0)
                {
                    // A negative start is first mirrored to width - start.x, which makes it larger
                    // than the width for the scaling below.
                    pageCurves.start.x = screenSize.width - pageCurves.start.x;
                }
                
                float dx = Math.abs(touchCorner.x - curlPoint.x);
                // The horizontal distance shrinks by width / start.x: width 1000, corner x 1000,
                // curl x 300 and start 1200 give dx = 700, scaled to 583.3, so curl x becomes
                // 416.7, and dy shrinks by the same 583.3 / 700.
                float scaledDx = screenSize.width * dx / pageCurves.start.x;
                curlPoint.x = Math.abs(touchCorner.x - scaledDx);
                float scaledDy = Math.abs(touchCorner.x - curlPoint.x) * Math.abs(touchCorner.y - curlPoint.y) / dx;
                curlPoint.y = Math.abs(touchCorner.y - scaledDy);
                
                curlMidPoint.x = (curlPoint.x + touchCorner.x) * .5f;
                curlMidPoint.y = (curlPoint.y + touchCorner.y) * .5f;
                pageCurves.control.x = curlMidPoint.x - (touchCorner.y - curlMidPoint.y) * (touchCorner.y - curlMidPoint.y) / (touchCorner.x - curlMidPoint.x);
                pageCurves.control.y = touchCorner.y;
                backCurves.control.x = touchCorner.x;
                backCurves.control.y = curlMidPoint.y - (touchCorner.x - curlMidPoint.x) * (touchCorner.x - curlMidPoint.x) / (touchCorner.y - curlMidPoint.y);
                pageCurves.start.x = pageCurves.control.x - (touchCorner.x - pageCurves.control.x) * .5f;
            }
        }
        
        // Distance from the fold point to the corner; it sizes the front and edge shadows.
        curlLength = (float)Math.hypot(curlPoint.x - touchCorner.x, curlPoint.y - touchCorner.y);
        rotationAngle = PageTurnHelper.computeAngle(pageCurves.control.x - touchCorner.x, backCurves.control.y - touchCorner.y);
        // The simple curl overrides isLeftSide from the direction code and uses vertical strips
        // instead of curves. For example, width 1000 and curl x 400 put the strip between 400 and
        // 640.
        if (isSimpleCurl)
        {
            isLeftSide = (dire == 1 || dire == 66);
            topRightPoint.x = screenSize.width;
            topRightPoint.y = 0;
            bottomRightPoint.x = topRightPoint.x;
            bottomRightPoint.y = screenSize.height;
            topCurlPoint.x = curlPoint.x + (screenSize.width - curlPoint.x) * 0.4f;
            topCurlPoint.y = 0;
            bottomCurlPoint.x = topCurlPoint.x;
            bottomCurlPoint.y = screenSize.height;
            topLeftPoint.x = curlPoint.x;
            topLeftPoint.y  = 0;
            bottomLeftPoint.x = topLeftPoint.x;
            bottomLeftPoint.y = screenSize.height;
        } 
        else
        {
            // The back curve starts on the corner's vertical edge, half the corner-to-control
            // distance beyond its control, just as pageCurves does horizontally.
            backCurves.start.x = touchCorner.x;
            backCurves.start.y = backCurves.control.y - (touchCorner.y - backCurves.control.y) * .5f;
            // Each curve ends where the line from curlPoint through its control crosses the line
            // joining the two curve starts.
            PageTurnHelper.computeCross(pageCurves.end, curlPoint, pageCurves.control, pageCurves.start, backCurves.start);
            PageTurnHelper.computeCross(backCurves.end, curlPoint, backCurves.control, pageCurves.start, backCurves.start);
            // (start + 2*control + end) / 4 is the point at t = 0.5 on a quadratic Bézier curve,
            // used as the curve's vertex.
            pageCurves.vertex.x = (pageCurves.start.x + 2 * pageCurves.control.x + pageCurves.end.x) * .25f;
            pageCurves.vertex.y = (2 * pageCurves.control.y + pageCurves.start.y + pageCurves.end.y) * .25f;
            backCurves.vertex.x = (backCurves.start.x + 2 * backCurves.control.x + backCurves.end.x) * .25f;
            backCurves.vertex.y = (2 * backCurves.control.y + backCurves.start.y + backCurves.end.y) * .25f;
        }
        
        PageLayout nextLayout = null;
        PageLayout prevLayout = null;
        
        Path path = null;
        // Directions 1 and 65 draw fromLayout as the page underneath and toLayout as the page being
        // turned; 2 and 66 swap the roles. Layouts without text are skipped.
        if (dire == 1 
            || dire == 65)
        {
            if (fromLayout != null && fromLayout.hasText())
            {
                prevLayout = fromLayout;
            }
            
            if (toLayout != null && toLayout.hasText())
            {
                nextLayout = toLayout;
            }
        }
        else if (dire == 2 
            || dire == 66)
        {
            if (fromLayout != null && fromLayout.hasText())
            {
                nextLayout = fromLayout;
            }
            
            if (toLayout != null && toLayout.hasText())
            {
                prevLayout = toLayout;
            }
        }
        
        // The turning page is drawn first, outside the fold; path remains null when there is no
        // turning page, and the later steps depend on that.
        if (nextLayout != null)
        {   
            path = new Path();
            if (canvas != null)
            {
                canvas.save();
                if (isSimpleCurl)
                {
                    path = PageTurnHelper.createPath(bottomLeftPoint, bottomRightPoint,
                        topRightPoint, topLeftPoint);
                }
                else
                {
                    path = PageTurnHelper.createCurlPath(pageCurves, backCurves, curlPoint, touchCorner);
                }
                
                // In full-page mode nothing is drawn here while backCurves.control.x is negative;
                // large screens turn anti-aliasing and subpixel text on only while curlPoint.x is
                // positive.
                if (isFullPage)
                {
                    boolean canDraw = !(backCurves.control.x < 0);
                    if (canDraw) 
                    {
                        if (isLargeScreen())
                        {
                            paint.setAntiAlias(curlPoint.x > 0);
                            paint.setSubpixelText(curlPoint.x > 0);
                        }
                        
                        // Clipping with XOR against the current clip keeps only the area outside
                        // the turned-over region.
                        canvas.clipPath(path, Region.Op.XOR);
                        nextLayout.drawPageDetailed(canvas,
                            PageTurnHelper.toDrawX(PageTurnHelper.getPagePadding().left), 0, paint);
                        canvas.restore();
                    }
                }
                else
                {
                    canvas.clipPath(path, Region.Op.XOR);
                    nextLayout.drawPageDetailed(canvas,
                        PageTurnHelper.toDrawX(PageTurnHelper.getPagePadding().left), 0, paint);
                    canvas.restore();
                }
            }
            
            // The back of the turning page is drawn with the back colour filter, clipped to the
            // inside of the path and the fold strip or polygon, then covered with
            // getBackColor(false) and a shadow.
            if (canvas != null)
            {
                ColorFilter cf = paint.getColorFilter();
                paint.setColorFilter(PageTurnHelper.getBackColorFilter());
                canvas.save();
                if (isSimpleCurl)
                {
                    canvas.clipPath(path);
                    canvas.clipPath(PageTurnHelper.createPath(bottomLeftPoint, bottomCurlPoint,
                        topCurlPoint, topLeftPoint), Region.Op.INTERSECT);
                    if (!isFullPage)
                    {
                        // Outside full-page mode the page is drawn again under a slide matrix so
                        // its content shows on the back.
                        Matrix matrix = PageTurnHelper.createSlideMatrix(screenSize, topLeftPoint);
                        canvas.save();
                        canvas.setMatrix(matrix);
                        nextLayout.drawPageDetailed(canvas,
                            PageTurnHelper.getPagePadding().right - PageTurnHelper.getPagePadding().left, 0, paint);
                        canvas.restore();
                    }
                    
                    canvas.drawColor(PageTurnHelper.getBackColor(false));
                    GradientDrawable gBackFront = PageTurnHelper.getBackShadowLeft();
                    gBackFront.setBounds(PageTurnHelper.getBackShadowBounds(bottomLeftPoint,
                        bottomCurlPoint, screenSize));
                    gBackFront.draw(canvas);
                }
                else
                {
                    canvas.clipPath(path);
                    PointF[] points = new PointF[] {
                        backCurves.vertex, pageCurves.vertex, pageCurves.end, curlPoint, backCurves.end
                    };
                    canvas.clipPath(PageTurnHelper.createPolygonPath(points), Region.Op.INTERSECT);
                    
                    if (!isFullPage)
                    {
                        // The curl matrix is combined with the flip matrix so the page content
                        // appears mirrored on the back of the fold.
                        Matrix matrix = PageTurnHelper.createCurlMatrix(touchCorner, pageCurves, backCurves);
                        matrix.preConcat(PageTurnHelper.getFlipMatrix());
                        canvas.save();
                        canvas.setMatrix(matrix);
                        nextLayout.drawPageDetailed(canvas,
                            PageTurnHelper.getPagePadding().right - PageTurnHelper.getPagePadding().left, 0, paint);
                        canvas.restore();
                    }
                    
                    canvas.drawColor(PageTurnHelper.getBackColor(false));
                    
                    // Rotating around the curve start aligns the gradient shadow with the fold
                    // line.
                    canvas.rotate(rotationAngle, pageCurves.start.x, pageCurves.start.y);
                    GradientDrawable gBackFront;
                    if (isLeftSide)
                    {
                        gBackFront = PageTurnHelper.getBackShadowLeft();
                    }
                    else
                    {
                        gBackFront = PageTurnHelper.getBackShadowRight();
                    }
                    
                    gBackFront.setBounds(PageTurnHelper.getCurlBackShadowBounds(isLeftSide, pageCurves, backCurves, diagonalLength));
                    gBackFront.draw(canvas);
                }
                
                canvas.restore();
                paint.setColorFilter(cf);
            }
        }
        
        // The uncovered page is drawn only if a path was built, which happens only when a turning
        // page was present.
        if (prevLayout != null && canvas != null && path != null)
        {
            canvas.save();
            // This is the opposite test from the one above: large full-page screens anti-alias
            // this page only while curlPoint.x is negative.
            if (isFullPage && isLargeScreen())
            {
                paint.setAntiAlias(curlPoint.x < 0);
                paint.setSubpixelText(curlPoint.x < 0);
            }
            
            if (isSimpleCurl)
            {
                canvas.clipPath(path);
                canvas.clipPath(PageTurnHelper.createPath(bottomCurlPoint, bottomRightPoint,
                    topRightPoint, topCurlPoint), Region.Op.INTERSECT);
                canvas.save();
                canvas.translate(PageTurnHelper.toDrawX(PageTurnHelper.getPagePadding().left), 0);
                prevLayout.drawPageDetailed(canvas, 0, 0, paint);
                canvas.restore();
                GradientDrawable gFront = PageTurnHelper.getFrontShadowLeft();
                gFront.setBounds(PageTurnHelper.getFrontShadowBounds(bottomLeftPoint, bottomCurlPoint, screenSize));
                gFront.draw(canvas);
            }
            else
            {
                // The region the curl uncovers runs from the horizontal curve start through both
                // vertices and the back start to the corner.
                Path underPagePath = PageTurnHelper.createPolygonPath(new PointF[] {
                    pageCurves.start, pageCurves.vertex, backCurves.vertex, backCurves.start, touchCorner
                });
                canvas.clipPath(path);
                canvas.clipPath(underPagePath, Region.Op.INTERSECT);
                canvas.save();
                canvas.translate(PageTurnHelper.toDrawX(PageTurnHelper.getPagePadding().left), 0);
                prevLayout.drawPageDetailed(canvas, 0, 0, paint);
                canvas.restore();
                
                canvas.rotate(rotationAngle, pageCurves.start.x, pageCurves.start.y);
                GradientDrawable gFront;
                if (isLeftSide)
                {
                    gFront = PageTurnHelper.getFrontShadowLeft();
                }
                else
                {
                    gFront = PageTurnHelper.getFrontShadowRight();
                }
    
                gFront.setBounds(PageTurnHelper.getCurlFrontShadowBounds(isLeftSide, pageCurves, diagonalLength, curlLength));
                gFront.draw(canvas);
            }
            
            canvas.restore();
        }
        
        // In full-page mode the edge shadows appear only while backCurves.control.x is positive;
        // otherwise they are always drawn.
        boolean canDrawShadow = !isFullPage || backCurves.control.x > 0;
        if (canDrawShadow)
        {
            if (isSimpleCurl)
            {
                if (canvas != null && path != null)
                {
                    canvas.save();
                    canvas.clipPath(path, Region.Op.XOR);
                
                    GradientDrawable gd = PageTurnHelper.getHorizontalShadowRight();
                    gd.setBounds(PageTurnHelper.getEdgeShadowBounds(bottomLeftPoint,
                        curlLength * 0.17f, screenSize));
                    gd.draw(canvas);
                    canvas.restore();
                }
            }
            else
            {
                if (canvas != null && path != null)
                {
                    // Shadows reach 17% of the curl length, so a 600-pixel curl gives 102.
                    float arrowLength = 0.17f * curlLength;
                    PointF frontShadowCurlPoint = PageTurnHelper.computeShadowPoint(pageCurves, curlPoint, isLeftSide, arrowLength);
                    
                    // draw frontside shadow effect 
                    GradientDrawable gd;
                    float r = PageTurnHelper.computeAngle((curlPoint.x - pageCurves.control.x), (pageCurves.control.y - curlPoint.y));
                    
                    // The shadow along the horizontal edge is drawn only within these fold-angle
                    // ranges: above -89 for a bottom corner, and below -95 or above 0 for a top
                    // corner.
                    if (touchCorner.y == screenSize.height && r > -89
                        || (touchCorner.y == 0 && (r < -95 || r > 0)))
                    {
                        canvas.save();
                        canvas.clipPath(path, Region.Op.XOR);
                        
                        canvas.clipPath(PageTurnHelper.createPath(frontShadowCurlPoint, curlPoint,
                            pageCurves.control, pageCurves.start), Region.Op.INTERSECT);
                        if (isLeftSide)
                        {
                            gd = PageTurnHelper.getHorizontalShadowLeft();
                        }
                        else
                        {
                            gd = PageTurnHelper.getHorizontalShadowRight();
                        }
                        
                        gd.setBounds(PageTurnHelper.getHorizontalShadowBounds(isLeftSide, pageCurves,
                            diagonalLength, arrowLength));
                        // Rotates by the same angle as r above, around the horizontal control
                        // point.
                        canvas.rotate(PageTurnHelper.computeAngle(
                            (curlPoint.x - pageCurves.control.x), (pageCurves.control.y - curlPoint.y)), pageCurves.control.x, pageCurves.control.y);
                        gd.draw(canvas);
                        canvas.restore();
                    }
                    
                    // r is reused for the vertical-edge fold, with the arguments swapped relative
                    // to the horizontal case.
                    r = PageTurnHelper.computeAngle(backCurves.control.y - curlPoint.y, backCurves.control.x - curlPoint.x);
                   
                    if ((touchCorner.y == screenSize.height && r < 85)
                            || (touchCorner.y == 0 && r > -85))
                    {
                        canvas.save();
                        canvas.clipPath(path, Region.Op.XOR);
                        
                        canvas.clipPath(PageTurnHelper.createPath(frontShadowCurlPoint, curlPoint,
                            backCurves.control, backCurves.start), Region.Op.INTERSECT);
                        if (isLeftSide)
                        {
                            gd = PageTurnHelper.getVerticalShadowLeft();
                        } 
                        else 
                        {
                            gd = PageTurnHelper.getVerticalShadowRight();
                        }
                        gd.setBounds(PageTurnHelper.getVerticalShadowBounds(isLeftSide, backCurves, diagonalLength, arrowLength, screenSize));
                        canvas.rotate(r, backCurves.control.x, backCurves.control.y);
                        
                        gd.draw(canvas);
                        canvas.restore();
                    }
                }
            }
        }
        
        canvas.restore();
    }
    
    /**
     * Page-turn mode 1 computes the slide offset here, and every other mode delegates to
     * PageTurnHelper.
     */
    public final Point getOffsetPoint(int dire)
    {
        Point offset;
        if (ReaderSettings.getInstance().pageTurnMode == 1)
        {
            offset = new Point(); 
            if (dragPoint.x == originPoint.x)
            {
                offset.x = screenSize.width;
            }
            else 
            {
                // For example, width 1000, origin x 800 and drag x 300 give 1000 - 500 = 500, and
                // then shadowWidth is added before direction 2 negates the result.
                offset.x = screenSize.width + (int)(dragPoint.x - originPoint.x);
            }
            
            offset.x = offset.x + shadowWidth;
            if (dire == 2)
            { // 方向为2时反向偏移
                offset.x = -offset.x;
            }
            
            // Y runs from the drag point to 1.1 inside the bottom edge for a bottom corner, or to
            // 1.1 below the top for a top corner, truncated to int.
            if (touchCorner.y > 0)
            {
                offset.y = (int)(screenSize.height - 0.1f - 1 - dragPoint.y);
            }
            else
            {
                offset.y = (int)(1 - dragPoint.y + 0.1f);
            }
        }
        else
        {
            offset = PageTurnHelper.computeOffsetPoint(dragPoint, touchCorner, screenSize, dire);
        }
        
        return offset;
    } 
    
    /**
     * Delegates entirely to PageTurnHelper using the live dragPoint and touchCorner.
     */
    public final Point getEndPoint(int dire)
    {
        return PageTurnHelper.computeEndPoint(dragPoint, touchCorner, screenSize, dire);
    }
    
    /**
     * 以整页平移的方式绘制翻页
     * 
     * @param canvas 画布
     * @param fromLayout 当前页面对象
     * @param toLayout 上一页或者下一页对象
     * @param dire 翻页的方向
     */
    public final void drawBackPage(Canvas canvas, PageLayout fromLayout, 
                             PageLayout toLayout, int dire)
    {
        // Draws the whole-page slide: the turning page is moved horizontally by the drag distance
        // and the other page shows in the strip it leaves.
        canvas.save();
        PageTurnHelper.limitCurlPoint(curlPoint, touchCorner);
        topRightPoint.x = screenSize.width;
        topRightPoint.y = 0;
        bottomRightPoint.x = topRightPoint.x;
        bottomRightPoint.y = screenSize.height;
        // For directions 2 and 66 the left edge sits the drag distance in from the right edge:
        // width 1000, origin 800 and curl 500 give 700.
        if (dire != 1 
            && dire != 65)
        {
            topLeftPoint.x = topRightPoint.x - (originPoint.x - curlPoint.x);
        }
        else
        {
            topLeftPoint.x = curlPoint.x - originPoint.x;
        }
        
        topLeftPoint.y  = 0;
        bottomLeftPoint.x = topLeftPoint.x;
        bottomLeftPoint.y = screenSize.height;
        
        PageLayout nextLayout = null;
        PageLayout prevLayout = null;
        
        if (dire == 1 || dire == 65)
        {
            if (fromLayout != null && fromLayout.hasText())
            {
                prevLayout = fromLayout;
            }
            
            if (toLayout != null && toLayout.hasText())
            {
                nextLayout = toLayout;
            }
        }
        else if (dire == 2 
            || dire == 66)
        {
            if (fromLayout != null && fromLayout.hasText())
            {
                nextLayout = fromLayout;
            }
            
            if (toLayout != null && toLayout.hasText())
            {
                prevLayout = toLayout;
            }
        }
        
        Path path = null;
        if (nextLayout != null)
        {
            path = new Path();
            if (canvas != null)
            {
                canvas.save();
                
                path = PageTurnHelper.createPath(bottomLeftPoint, bottomRightPoint,
                    topRightPoint, topLeftPoint);
                int shiftX = PageTurnHelper.toDrawX(PageTurnHelper.getPagePadding().left);
                if (dire == 1 
                    || dire == 65)
                {
                    // For directions 1 and 65, a rightward drag slides the page in from the left.
                    // Origin 100, curl 400 and width 1000 give -700 plus the padding shift,
                    // clamped so it never passes 0 before the shift; a leftward drag leaves it
                    // entirely off screen at -width.
                    if ((curlPoint.x - originPoint.x) >= 0)
                    {
                        int offsetCurrentX = (int)(curlPoint.x - originPoint.x - screenSize.width);
                        if (offsetCurrentX > 0)
                        {
                            offsetCurrentX = 0;
                        }
                        
                        offsetCurrentX += shiftX;
                        drawShadow(nextLayout, canvas, offsetCurrentX, shiftX);
                    }
                    else
                    {
                        nextLayout.drawPageDetailed(canvas,
                            -screenSize.width, 0, paint);
                    }
                }
                else
                {
                    // For directions 2 and 66, a leftward drag moves the page left by the drag
                    // distance with a trailing shadow; otherwise it is drawn in place at shiftX.
                    if ((originPoint.x - curlPoint.x) >= 0)
                    { 
                        int offsetX = (int)(curlPoint.x - originPoint.x + shiftX);
                        drawShadow(nextLayout, canvas, offsetX, shiftX);
                    }
                    else
                    {
                        nextLayout.drawPageDetailed(canvas,
                            shiftX, 0, paint);
                    }
                }
                
                canvas.restore();
            }
        }
        
        if (prevLayout != null)
        {
            if (path != null)
            {
                if (dire != 1 
                    && dire != 65)
                {
                    // A next layout whose draw helper reports fixed length puts the strip start at
                    // the right edge, so the clip below leaves nothing of the other page visible.
                    if ((nextLayout != null && 
                        (nextLayout.getDrawHelper() != null
                        && nextLayout.getDrawHelper().isFixedLength())))
                    {
                        topCurlPoint.x = screenSize.width;
                    }
                    else
                    {
                        topCurlPoint.x = curlPoint.x;
                    }
                }
                else
                {
                    topCurlPoint.x = curlPoint.x - originPoint.x;
                }
                
                topCurlPoint.y = 0;
                bottomCurlPoint.x = topCurlPoint.x;
                bottomCurlPoint.y = screenSize.height;
            }
            
            if (canvas != null)
            {
                canvas.save();
                // Without a path (no turning page) there is no clip and the other page is drawn
                // across the whole canvas.
                if (path != null)
                {
                    canvas.clipPath(path);
                    canvas.clipPath(PageTurnHelper.createPath(bottomCurlPoint,
                        bottomRightPoint, topRightPoint, topCurlPoint), Region.Op.INTERSECT);
                }
                // This save pairs with the restore after drawing, with or without a path.
                canvas.save();
                
                canvas.translate(PageTurnHelper.toDrawX(PageTurnHelper.getPagePadding().left), 0);
                prevLayout.drawPageDetailed(canvas, 0, 0, paint);
                canvas.restore();
                
                canvas.restore();
            }
        }
        
        canvas.restore();
    }
    
    /**
     * Draws the page background and then nextLayout at offsetX; when the page has moved left of
     * shiftX, it adds a shadowWidth-wide gradient at the page's right edge.
     */
    private void drawShadow(PageLayout nextLayout, Canvas canvas, int offsetX, int shiftX)
    {
        if (shadowDrawable == null)
        {
            // A four-stop left-to-right gradient, built once and reused for every frame.
            shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {0x66000000, 0x33000000, 0x11000000, 0x00000000});
            shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
        
        // The background width excludes shiftX, so it matches the page drawn at offsetX.
        int w = screenSize.width - shiftX;
        int h = screenSize.height;
        canvas.save();
        canvas.translate(offsetX, 0);
        BackgroundDrawer.getInstance().draw(canvas, w, h);
        canvas.restore();
        nextLayout.drawPageDetailed(canvas, offsetX, 0, paint);
        if (offsetX - shiftX < 0)
        {
            canvas.save();
            // The shadow starts one pixel inside the page's right edge, at offsetX + w - 1.
            shadowDrawable.setBounds(offsetX + w - 1, 0, offsetX + w - 1 + shadowWidth, h);
            shadowDrawable.draw(canvas);
            canvas.restore();
        }
    }
}

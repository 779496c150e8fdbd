/*
 * Shows a page image with tappable regions, and lets the user zoom the image in steps of 1.4 and
 * drag it around. setBaseLayer takes a new element group and either posts it at once or loads it
 * first; message 1 then sets the image and places a MarkView over qualifying jump regions. While
 * zoomed, a drag scrolls the root layout within limits, and a tap maps its point back to unzoomed
 * coordinates. It then picks one hit region, outlines it briefly and reports its index through
 * dispatchIntCallback. The inherited pageIndex counts zoom steps and scaleFactor holds the current
 * scale; both go back to 0 and 1.0 on reset.
 */
package com.qd.smreader.bookread.ndb.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.bookread.ndb.ScreenSize;
import com.qd.smreader.bookread.ndb.model.touch.TouchPoint;
import com.qd.smreaderlib.parser.ndb.NdbLoader;
import com.qd.smreaderlib.parser.ndb.NdbLog;
import com.qd.smreaderlib.parser.ndb.bean.ContainerLayer;
import com.qd.smreaderlib.parser.ndb.bean.ElementGroup;
import com.qd.smreaderlib.parser.ndb.bean.ImageBlock;
import com.qd.smreaderlib.parser.ndb.bean.ImageLayer;
import com.qd.smreaderlib.parser.ndb.bean.JumpEntry;
import com.qd.smreaderlib.parser.ndb.bean.Layer;

import java.util.ArrayList;
import java.util.List;

public class ThumbImageView extends BaseLayerView {
    protected static final String TAG = NdbLog.getTag(ThumbImageView.class);
    /**
     * A fully transparent grey, so a mark's look comes only from the mark_view layout.
     */
    private static final int transparentColor = Color.argb(0x00, 128, 128, 128);

    private ViewGroup rootLayout;
    private RelativeLayout markLayer, borderLayer;
    private View scrollTarget;
    private ImageView thumbImage;
    private ElementGroup layer;
    private int layerIndex;
    /**
     * Jump rectangles scaled to this view's size, in the same order as the image's jump entries.
     */
    private List<Rect> regions;
    private boolean visible = true, showAllMarks = false;
    private TouchPoint touchTracker;
    private TouchPoint lastPoint;
    private int lastAction;

    public ThumbImageView(Context context) {
        super(context);
    }

    public ThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.thumb_layer;
    }

    @Override
    protected final void onLayoutInflated(ViewGroup parent) {
        rootLayout = (ViewGroup) parent.getChildAt(0);
        thumbImage = (ImageView) rootLayout.getChildAt(0);
        thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        markLayer = (RelativeLayout) rootLayout.getChildAt(1);
        borderLayer = (RelativeLayout) rootLayout.getChildAt(2);
        touchTracker = new TouchPoint();
        // The root layout is both zoomed and scrolled, so scroll limits and tap mapping use its
        // offsets.
        scrollTarget = rootLayout;
    }

    @Override
    public void setBaseLayer(Layer layer, Object ... extra) {
        if (layer == null || !(layer instanceof ElementGroup))
            return;

        int pageIndex;
        // This local value, not the inherited zoom counter of the same name, is kept as layerIndex
        // and used only in the log line of message 1.
        if (extra != null && extra.length > 0 && extra[0] instanceof Integer)
            pageIndex = ((Integer) extra[0]).intValue();
        else
            pageIndex = -1;

        ElementGroup imageLayer = (ElementGroup) layer;
        // Handing in the same group again does nothing, so a page isn't reloaded or reset by
        // repeated calls.
        if (this.layer != imageLayer) {
            this.setBackgroundColor(0xFFFFFFFF);
            // clearLayer sets layer to null, so the new group must be stored after this call.
            clearLayer();
            resetZoom(false);

            this.layer = imageLayer;
            this.layerIndex = pageIndex;
            borderLayer.removeAllViews();
            if (imageLayer != null) {
                // A group that already has children is ready and is posted straight away;
                // otherwise it is loaded first and arrives through PageLoadCallback.
                if (imageLayer.hasChildren())
                    postObject(imageLayer);
                else
                    NdbLoader.loadLayer(this.layer, new PageLoadCallback(this));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearLayer();
        cancelMessages(1);
        cancelMessages(2);
        cancelMessages(3);
    }

    @Override
    public final void clearLayer() {
        markLayer.removeAllViews();
        regions = null;
        layer = null;

        thumbImage.setImageDrawable(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = false;

        // Touches are handled only when zoomed; with no zoom steps this returns false and leaves
        // the event to other views.
        if (pageIndex == 0)
            return result;

        result = true;
        TouchPoint coord = new TouchPoint(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchTracker.x = event.getX();
                touchTracker.y = event.getY();

                lastPoint = coord;
                lastAction = event.getAction();
                break;

            case MotionEvent.ACTION_MOVE:
                if (lastAction == MotionEvent.ACTION_DOWN) {
                    // A drag starts only after the finger has moved 20 px from the down point.
                    // After that, each move scrolls by the change since the last point.
                    if (touchTracker.distanceTo(coord) < 20)
                        break;
                    lastAction = event.getAction();
                } else if (lastAction == MotionEvent.ACTION_MOVE) {
                    if (lastPoint == null)
                        break;
                } else {
                    break;
                }

                // The scroll delta is the last point minus the new one, so dragging right scrolls
                // left and the image follows the finger.
                scrollContent(lastPoint.x - coord.x, lastPoint.y - coord.y);
                lastPoint = coord;
                break;

            case MotionEvent.ACTION_CANCEL:
                lastPoint = null;
                lastAction = event.getAction();
                break;

            case MotionEvent.ACTION_UP:
                scrollContent(lastPoint.x - coord.x, lastPoint.y - coord.y);
                lastPoint = null;
                lastAction = event.getAction();

                // A release within 20 px of the down point is a tap.
                if (touchTracker.distanceTo(coord) < 20) {
                    if (regions == null)
                        break;

                    // This undoes the centred zoom. For example, width 400 and scale 1.4 give an
                    // offset of 80; a tap at x 200 maps to (80+200)/1.4 = 200, the centre, while x
                    // 0 maps to about 57, before the scroll is added.
                    float x = scrollTarget.getScrollX() + (getWidth() * (scaleFactor - 1) / 2 + coord.x) / scaleFactor;
                    float y = scrollTarget.getScrollY() + (getHeight() * (scaleFactor - 1) / 2 + coord.y) / scaleFactor;
                    List<Integer> resultArrays = new ArrayList<Integer>();
                    int i = 0;
                    for (int count = regions.size(); i < count; i++)
                        if (regions.get(i).contains((int) x, (int) y))
                            resultArrays.add(Integer.valueOf(i));

                    int number = resultArrays.size();
                    if (number == 0)
                        break;

                    // A hit resets the zoom right away, so the outline drawn below in unzoomed
                    // region coordinates lines up with the image.
                    resetZoom(false);
                    int hitIndex = resultArrays.get(0);
                    Log.i(TAG, "click: " + hitIndex);
                    if (number > 1) {
                        for (i = 1; i < number; i++) {
                            int tempCount = resultArrays.get(i);
                            int tempX = (int) x, tempY = (int) y;
                            Rect hitRect = regions.get(hitIndex);
                            Rect otherRect = regions.get( tempCount);

                            // When several regions hold the point, a region nested inside the
                            // current pick wins, and the current pick stays if it is nested in the
                            // other. Otherwise the region with the nearer centre wins, by squared
                            // distance.
                            if (hitRect.contains(otherRect)) {
                                hitIndex = tempCount;
                            } else if (otherRect.contains(hitRect)) {
                                // the current region lies inside the other one: keep it
                            } else {
                                int hitDistance = squaredDistance(tempX, tempY, hitRect.centerX(), hitRect.centerY());
                                int otherDistance = squaredDistance(tempX, tempY, otherRect.centerX(), otherRect.centerY());
                                if (hitDistance > otherDistance) {
                                    hitIndex = tempCount;
                                }
                            }
                        }
                    }

                    try {
                        // The index is clamped to the list's bounds, and the outline is cleared by
                        // message 2 after 1.2 s.
                        Rect rect = regions.get(hitIndex < 0 ? 0 : hitIndex >= regions.size() ? regions.size() - 1 : hitIndex);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = rect.left;
                        params.topMargin = rect.top;
                        params.width = rect.width();
                        params.height = rect.height();

                        borderLayer.removeAllViews();
                        View borderView = new View(getContext());
                        borderView.setBackgroundResource(R.drawable.border_dark_blue);
                        borderLayer.addView(borderView, params);

                        resendDelayed(2, 1200L);
                    } catch (Exception e) {
                    }

                    dispatchIntCallback(hitIndex);
                    break;
                }
                break;
        }

        requestLayout();
        return result;
    }

    private void scrollContent(float deltaX, float deltaY) {
        // The scroll is held within half the extra size in unzoomed units. For example, a default
        // width of 480 at scale 1.4 gives 480*0.4/1.4/2 ≈ 68, so the x scroll stays within about
        // ±68 px.
        int limitX = (int) (ScreenSize.defaultWidth * (scaleFactor - 1) / scaleFactor / 2);
        int limitY = (int) (ScreenSize.defaultHeight * (scaleFactor - 1) / scaleFactor / 2);
        View target = scrollTarget;

        // scrollTarget and rootLayout are the same view, so mixing them in these checks reads one
        // offset.
        if (scrollTarget.getScrollX() + deltaX > limitX)
            deltaX = limitX - target.getScrollX();
        if (rootLayout.getScrollY() + deltaY > limitY)
            deltaY = limitY - target.getScrollY();

        if (rootLayout.getScrollX() + deltaX < -limitX)
            deltaX = -limitX - target.getScrollX();
        if (rootLayout.getScrollY() + deltaY < -limitY)
            deltaY = -limitY - target.getScrollY();

        target.scrollBy((int) deltaX, (int) deltaY);
    }

    private static int squaredDistance(int x1, int y1, int x2, int y2) {
        return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
    }

    @Override
    public final boolean isFlippable() {
        return true;
    }

    @Override
    public final void zoomIn() {
        if (!canChangePage(true)) {
            Log.w(TAG, "step: " + pageIndex);
            return;
        }

        Log.w(TAG, "zoonIn: " + pageIndex);
        // Each step multiplies the scale by 1.4 and raises the step count; canChangePage,
        // inherited, decides whether another step is allowed.
        float newFactor = scaleFactor * 1.4f;
        Animation scaleAnimation = createScaleAnimation(scaleFactor, newFactor);
        pageIndex++;
        scaleFactor = newFactor;
        scrollTarget.startAnimation(scaleAnimation);
    }

    @Override
    public final void zoomOut() {
        if (!canChangePage(false)) {
            Log.w(TAG, "step: " + pageIndex);
            return;
        }

        Log.w(TAG, "zoonOut: " + pageIndex);
        // Going back from the first step resets exactly to scale 1.0 and scroll (0,0), so dividing
        // does not leave a drifted scale.
        if (pageIndex == 1) {
            resetZoom(true);
        } else {
            float newFactor = scaleFactor / 1.4f;
            Animation scaleAnimation = createScaleAnimation(scaleFactor, newFactor);
            pageIndex--;
            scaleFactor = newFactor;
            scrollTarget.startAnimation(scaleAnimation);
        }
    }

    private void resetZoom(boolean animate) {
        // With no zoom steps there is nothing to undo, so a reset does no work when the view isn't
        // zoomed.
        if (pageIndex == 0)
            return;

        scrollTarget.scrollTo(0, 0);
        if (animate) {
            Animation scaleAnimation = createScaleAnimation(scaleFactor, 1.0f);
            scrollTarget.startAnimation(scaleAnimation);
        } else {
            // Without animation, any running scale animation is dropped so the view shows the
            // unzoomed size at once.
            scrollTarget.clearAnimation();
            scrollTarget.requestLayout();
        }

        pageIndex = 0;
        scaleFactor = 1.0f;
    }

    private void addMarks(ImageBlock image) {
        markLayer.removeAllViews();
        if (image == null)
            return;

        regions = image.scaleJumpRects(getWidth(), getHeight());
        List jumpEntries = image.getJumpEntries();
        // Jump entries are read by the same index as the regions, so the entry list must be at
        // least as long as the region list.
        for (int i = 0, count = regions.size(); i < count; i++) {
            JumpEntry entry = (JumpEntry) jumpEntries.get(i);
            boolean shouldShow = false;
            if (showAllMarks) {
                shouldShow = true;
            } else if (entry.jumpType != 1) {
                // only jumps of type 1 get a mark
            } else {
                List children = layer.getChildren();
                // A type 1 jump gets a mark only when its jumpIndex names an existing child that
                // is an image or container layer.
                if (children != null && entry.jumpIndex >= 0 && children.size() > entry.jumpIndex) {
                    Layer target = layer.getChildren().get(entry.jumpIndex);
                    if (target instanceof ImageLayer || target instanceof ContainerLayer) {
                        shouldShow = true;
                    }
                }
            }

            if (shouldShow) {
                Rect rect = regions.get(i);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = rect.width();
                params.height = rect.height();
                params.setMargins(rect.left, rect.top, 0, 0);

                MarkView markView = new MarkView(getContext());
                markView.setBackgroundColor(transparentColor);
                markLayer.addView(markView, params);
            }
        }

        requestLayout();
    }

    @Override
    protected final void onLayerMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 1:
                // A load finishing after setBaseLayer has switched to another group carries the
                // old object and is ignored.
                if (message.obj == layer) {
                    // A root image is preferred and is the only case that builds tap regions.
                    // Without one, the first graphic is shown with no marks. Failing both, the
                    // image and marks are cleared and the page is logged as not ready.
                    ImageBlock image = layer.getRootImage();
                    if (image != null) {
                        setBackgroundColor(layer.getColor());
                        thumbImage.setImageDrawable(image.getDrawable());
                        addMarks(image);
                    } else {
                        ImageLayer graphic = layer.getFirstGraphic();
                        if (graphic != null) {
                            setBackgroundColor(layer.getColor());
                            thumbImage.setImageDrawable(graphic.getDrawable());
                        } else {
                            setBackgroundColor(layer.getColor());
                            thumbImage.setImageDrawable(null);
                            addMarks((ImageBlock) null);

                            Log.e(TAG, "not ready: " + layerIndex);
                        }
                    }
                }
                break;

            case 2:
                borderLayer.removeAllViews();
                break;

            case 3:
                // The integer in obj is reported shifted by 10000; for example, 7 is sent as
                // 10007.
                dispatchIntCallback(10000 + ((Integer) message.obj).intValue());
                break;
        }
    }

    public final ImageView init() {
        return thumbImage;
    }
}

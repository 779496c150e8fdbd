/*
 * Displays one ImageLayer picture with zoom, dragging and an auto-hiding bar with previous and
 * next buttons. The layout is read by child position: the first child is the page container
 * holding the ImageView, and the second is the control bar with the two buttons. Each zoom step
 * multiplies or divides scaleFactor by 1.4, up to four steps. The page container is scaled through
 * fill-after animations, while pageIndex counts the steps. Unzoomed touches become gesture and tap
 * callbacks, and zoomed touches drag the page within bounds that grow with the scale. Each touch,
 * zoom or new image shows the control bar and reschedules message 1, whose handling fades the bar
 * out.
 */
package com.qd.smreader.bookread.ndb.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.smreader.bookread.ndb.ScreenSize;
import com.qd.smreader.bookread.ndb.gesture.GestureState;
import com.qd.smreader.bookread.ndb.model.touch.TouchPoint;
import com.qd.smreaderlib.parser.ndb.bean.ImageLayer;
import com.qd.smreaderlib.parser.ndb.bean.Layer;

public class ImageLayerView extends BaseLayerView implements View.OnTouchListener {

    private ImageView imageView;

    /**
     * Bar with the previous and next buttons; message 1 fades it out, and showControls brings it
     * back.
     */
    ViewGroup controlBar;

    /**
     * Where the current zoomed drag began; null outside a drag.
     */
    private TouchPoint startPoint;

    /**
     * Point of the last applied drag step; dragTo uses it as the start of the next delta.
     */
    private TouchPoint lastPoint;

    /**
     * Action of the last touch handled while zoomed, so a move right after a down can be told
     * apart.
     */
    private int lastAction;

    private ViewGroup pageContainer;

    @Override
    protected final int getLayoutId() {
        return R.layout.image_layer;
    }

    @Override
    protected final void onLayoutInflated(ViewGroup layerLayout) {
        layerLayout.setPadding(10, 10, 10, 10);
        // Relies on the child order in image_layer: index 0 must be the page container and index 1
        // the control bar, each with the children read below.
        pageContainer = (ViewGroup) layerLayout.getChildAt(0);
        imageView = (ImageView) pageContainer.getChildAt(0);
        controlBar = (ViewGroup) layerLayout.getChildAt(1);
        View prevButton = controlBar.getChildAt(0);
        prevButton.setOnClickListener(new PrevClickListener(this));
        View nextButton = controlBar.getChildAt(1);
        nextButton.setOnClickListener(new NextClickListener(this));
        // Only the page container gets this touch listener; the bar's buttons keep their own click
        // listeners.
        pageContainer.setOnTouchListener(this);
    }

    @Override
    public void setBaseLayer(Layer l, Object... args) {

        if (l instanceof ImageLayer) {
            ImageLayer imageLayer = (ImageLayer) l;
            clearLayer();
            if (imageLayer != null) {
                // A new image starts unzoomed, without animation.
                resetZoom(false);
                Drawable drawable = imageLayer.getDrawable();
                imageView.setImageDrawable(drawable);
                // Shows the bar for 4000 ms before it fades.
                showControls(4000);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearLayer();
        // Removes a pending fade message once the view is detached.
        cancelMessages(1);
    }

    public ImageLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLayerView(Context context) {
        super(context);
    }

    @Override
    public final void clearLayer() {
        imageView.setImageDrawable(null);
    }

    @Override
    public final void zoomIn() {
        showControls(3000);
        if (canChangePage(true)) {
            // Each step multiplies the scale by 1.4: 1.0, 1.4, 1.96, 2.744, then 3.8416 at the
            // fourth and last step.
            float newScale = scaleFactor * 1.4f;
            Animation animation = createScaleAnimation(scaleFactor, newScale);
            pageIndex++;
            scaleFactor = newScale;
            // The container's real size is unchanged; only the animation's fill-after keeps it
            // drawn at the new scale.
            pageContainer.startAnimation(animation);
        }

    }

    @Override
    public final void zoomOut() {
        showControls(3000);
        if (canChangePage(false)) {
            // Stepping out of level 1 goes through resetZoom, which sets the scale to exactly 1
            // and the scroll to 0 instead of dividing.
            if (pageIndex == 1) {
                resetZoom(true);
            } else {
                float newScale = scaleFactor / 1.4f;
                Animation animation = createScaleAnimation(scaleFactor, newScale);
                pageIndex--;
                scaleFactor = newScale;
                // After shrinking, the current scroll is clamped to the smaller bounds; a width of
                // 480 at scale 1.96 allows 480*0.96/1.96/2, about 117 pixels, each way.
                int xAllowed = (int) (ScreenSize.defaultWidth * (scaleFactor - 1) / scaleFactor / 2);
                int yAllowed = (int) (ScreenSize.defaultHeight * (scaleFactor - 1) / scaleFactor / 2);
                pageContainer.scrollTo(Math.max(-xAllowed, Math.min(xAllowed, pageContainer.getScrollX())),
                        Math.max(-yAllowed, Math.min(yAllowed, pageContainer.getScrollY())));
                pageContainer.startAnimation(animation);
            }
        }
    }

    /**
     * Does nothing at level 0. An animated reset scales from the current factor back to 1;
     * otherwise clearAnimation drops the fill-after scale at once.
     */
    private void resetZoom(boolean animate) {
        if (pageIndex != 0) {
            pageContainer.scrollTo(0, 0);
            if (animate) {
                Animation animation = createScaleAnimation(scaleFactor, 1);
                pageContainer.startAnimation(animation);
            } else {
                pageContainer.clearAnimation();
                pageContainer.requestLayout();
            }
            pageIndex = 0;
            scaleFactor = 1.0f;
        }
    }

    @Override
    public final Animation createScaleAnimation(double currentScale, double targetScale) {
        ScaleAnimation scaleAnimation;
        scaleAnimation = new ScaleAnimation((float) currentScale, (float) targetScale, (float) currentScale,
                (float) targetScale, pageContainer.getWidth() / 2, pageContainer.getHeight() / 2);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(300);
        return scaleAnimation;
    }

    private static Animation fadeOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        // The alpha is not held after the 300 ms fade ends.
        animation.setFillAfter(false);
        return animation;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        GestureState.update(event);
        TouchPoint point = new TouchPoint(event.getX(), event.getY());
        // At level 0 touches are read as gestures and taps; above it they drag the picture.
        if (pageIndex == 0) {
            switch (action) {
            case MotionEvent.ACTION_UP:
                // A confirmed release more than 5 pixels above the control bar's top reports 11;
                // releases lower down report nothing.
                if (GestureState.isConfirmed() && event.getY() < (controlBar.getTop() - 5)) {
                    // a tap
                    dispatchIntCallback(11);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A move during an active gesture reports 4 for FOCUS_LEFT or 5 for FOCUS_RIGHT
                // after consuming it; any other move reports 0.
                if (GestureState.isActive()) {
                    if (GestureState.isKey(View.FOCUS_LEFT)) {
                        GestureState.consume();
                        dispatchIntCallback(4);
                    } else if (GestureState.isKey(View.FOCUS_RIGHT)) {
                        GestureState.consume();
                        dispatchIntCallback(5);
                    }

                } else {
                    dispatchIntCallback(0);
                }
                break;
            default:
            }
        } else {
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                startPoint = point;
                lastPoint = point;
                lastAction = event.getAction();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startPoint != null && lastPoint != null) {
                    // While the last action is still the down, moves within 20 pixels of the start
                    // are ignored, so a tap does not nudge the picture; once one move gets
                    // through, every later move drags.
                    if (lastAction == (MotionEvent.ACTION_DOWN) && startPoint.distanceTo(point) < 20) {
                        // ignore small moves right after touching down
                    } else {
                        lastAction = event.getAction();
                        dragTo(point);
                        lastPoint = point;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (startPoint != null && lastPoint != null) {
                    // A confirmed tap away from the bar reports 11 instead of a final drag; either
                    // way the drag state is cleared.
                    if (GestureState.isConfirmed() && event.getY() < (controlBar.getTop() - 5)) {
                        // handle the tap action
                        dispatchIntCallback(11);
                        lastAction = event.getAction();
                        lastPoint = null;
                        startPoint = null;
                    } else {
                        dragTo(point);
                        lastAction = event.getAction();
                        lastPoint = null;
                        startPoint = null;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch clears the drag state without moving the picture.
                lastAction = event.getAction();
                lastPoint = null;
                startPoint = null;
                break;

            default:
            }
        }
        // Every touch, at any level, keeps the bar visible for another 3000 ms.
        showControls(3000);
        return true;
    }

    private void dragTo(TouchPoint end) {
        // Needs lastPoint to be non-null, which the callers check. Finger movement is divided by
        // the scale to get scroll units, and a move to the left gives a positive dx, so the
        // picture follows the finger. At scale 1.4 and width 480, xAllowed is 480*0.4/1.4/2, about
        // 68, so a 100-pixel move left from scroll 0 gives a dx of 71, cut to 68.
        int dx = (int) ((lastPoint.x - end.x) / scaleFactor);
        int dy = (int) ((lastPoint.y - end.y) / scaleFactor);
        // check actual bounds
        int xAllowed = (int) (ScreenSize.defaultWidth * (scaleFactor - 1) / scaleFactor / 2);
        int yAllowed = (int) (ScreenSize.defaultHeight * (scaleFactor - 1) / scaleFactor / 2);
        // Each axis is clamped to -allowed..allowed around the unscrolled position; at scale 1
        // both bounds are 0.
        if (pageContainer.getScrollX() + dx > xAllowed) {
            dx = xAllowed - pageContainer.getScrollX();
        }
        if (pageContainer.getScrollY() + dy > yAllowed) {
            dy = yAllowed - pageContainer.getScrollY();
        }
        if (pageContainer.getScrollX() + dx < -xAllowed) {
            dx = -xAllowed - pageContainer.getScrollX();
        }
        if (pageContainer.getScrollY() + dy < -yAllowed) {
            dy = -yAllowed - pageContainer.getScrollY();
        }
        pageContainer.scrollBy(dx, dy);
    }

    @Override
    protected final void onLayerMessage(Message message) {
        switch (message.what) {
        // Message 1 comes from showControls after its delay and starts the 300 ms fade of the bar.
        case 1:
            fadeOutAnimation();
            Animation ani = fadeOutAnimation();
            ani.setAnimationListener(new FadeOutListener(this));
            controlBar.startAnimation(ani);
            break;
        }
    }

    private void showControls(int duration) {

        // Stops a fade already running, shows the bar and replaces any pending fade message, so
        // the fade starts duration ms after the latest call.
        controlBar.clearAnimation();
        controlBar.setVisibility(VISIBLE);

        resendDelayed(1, duration);
    }

}

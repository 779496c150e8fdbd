/*
 * Base for reader layer views: a FrameLayout that may inflate a layout, owns a Handler for timed
 * messages and forwards integer and Layer events to listeners that may be unset. Every constructor
 * runs init, which creates the handler, inflates the subclass layout when its id is positive and
 * then calls onLayoutInflated. Subclasses therefore set up their views during the superclass
 * constructor. Subclasses post messages through the helpers here; the handler keeps code 10000 for
 * a background fade and passes every other code to onLayerMessage. pageIndex and scaleFactor hold
 * a step that canChangePage limits to 0..4, and getColorScheme supplies text colors, size and
 * style from reader settings.
 */
package com.qd.smreader.bookread.ndb.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreaderlib.parser.ndb.Callback;
import com.qd.smreaderlib.parser.ndb.bean.Layer;

import java.io.IOException;

public abstract class BaseLayerView extends FrameLayout {

    /**
     * Created in init on the looper of the constructing thread; the send helpers assume it is
     * non-null, and only cancelMessages checks it.
     */
    protected Handler handler;

    protected boolean onlineMode;

    /**
     * Step counter that canChangePage keeps between 0 and 4; ImageLayerView uses it as its zoom
     * level.
     */
    protected int pageIndex = 0;

    /**
     * Current scale, 1.0 at step 0; subclasses must keep it in step with pageIndex.
     */
    protected float scaleFactor = 1.0f;

    /**
     * Alpha of the gray background; message 10000 raises it in steps of 40 up to 200.
     */
    private int backgroundAlpha;

    private Callback<Integer> intCallback;

    private Callback<Layer> itemCallback;

    public BaseLayerView(Context context) {
        super(context);
        init();
    }

    public BaseLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BaseLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs inside the superclass constructor, before subclass field initializers run; a subclass
     * field set in onLayoutInflated must have no initializer, or that initializer would overwrite
     * it.
     */
    private final void init() {
        if (handler == null) {
            handler = new LayerMessageHandler();
        }
        ViewGroup inflatedLayer = null;
        int layerId = getLayoutId();
        if (layerId > 0) {
            inflatedLayer = (ViewGroup) LayoutInflater.from(getContext()).inflate(layerId, null);
            addView(inflatedLayer);
        }
        // Called even when nothing was inflated, in which case layerLayout is null.
        onLayoutInflated(inflatedLayer);
        backgroundAlpha = 0;
    }

    /** 
     * Layers allow paging by default.
     */
    public boolean isFlippable() {
        return true;
    }

    /** 
     * Whether another step is possible in the given direction, up to four steps.
     */
    public boolean canChangePage(boolean pageForward) {
        // A layer that is not flippable never moves; otherwise forward is allowed below 4 and back
        // above 0, so pageIndex 4 forward and pageIndex 0 back both give false.
        boolean result;
        if (isFlippable()) {
            if (pageForward && (pageIndex < 4)) {
                result = true;
            } else if (!pageForward && (pageIndex > 0)) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public void zoomIn() {
    }

    public void zoomOut() {
    }

    public void setCallback(Callback<Integer> callback) {
        this.intCallback = callback;
    }

    public void setItemCallback(Callback<Layer> callback) {
        this.itemCallback = callback;
    }

    public void setOnlineMode(boolean online) {
        this.onlineMode = online;
    }

    public void clearLayer() {
    }

    /**
     * The value is silently dropped when no callback has been registered; dispatchItemCallback
     * works the same way.
     */
    protected final void dispatchIntCallback(int value) {
        if (intCallback != null) {
            intCallback.onSuccess(value);
        }
    }

    protected final void dispatchItemCallback(Layer value) {
        if (itemCallback != null) {
            itemCallback.onSuccess(value);
        }
    }

    public Animation createScaleAnimation(double currentScale, double targetScale) {
        ScaleAnimation scaleAnimation;
        // The pivot is the center of this view in pixels (integer halves), and fillAfter keeps the
        // final scale applied after the 300 ms run.
        scaleAnimation = new ScaleAnimation((float) currentScale, (float) targetScale, (float) currentScale,
                (float) targetScale, getWidth() / 2, getHeight() / 2);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(300);
        return scaleAnimation;
    }

    protected abstract int getLayoutId();

    protected abstract void onLayoutInflated(ViewGroup layerLayout);

    /**
     * Receives every handler message except code 10000; by default it ignores them.
     */
    protected void onLayerMessage(Message message) {

    }

    public abstract void setBaseLayer(Layer l, Object... args) throws IOException;

    protected final Message obtainLayerMessage(int what, Object object) {
        return handler.obtainMessage(what, object);
    }

    protected final void cancelMessages(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    protected final void sendLayerMessage(Message message) {
        handler.sendMessage(message);
    }

    protected final void postObject(Object object) {
        handler.sendMessage(handler.obtainMessage(1, object));
    }

    protected final void sendDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Cancels any pending message with this code before rescheduling, so repeated calls push back
     * one pending message instead of queueing several.
     */
    protected final void resendDelayed(int what, long delayMillis) {
        cancelMessages(what);
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected final void postDelayedObject(Object object) {
        // Each call drops the pending code-3 message, so only the last object posted within 100 ms
        // is delivered.
        cancelMessages(3);
        handler.sendMessageDelayed(obtainLayerMessage(3, object), 100);
    }

    private final class LayerMessageHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            case 10000:
                // fade the background in step by step
                if (backgroundAlpha < 200) {
                    // Starting from 0, the alpha goes 40, 80, 120, 160, 200, one step every 40 ms;
                    // at 200 the message is not resent and the color stays.
                    backgroundAlpha += 40;
                    sendDelayed(10000, 40);
                }
                setBackgroundColor(Color.argb(backgroundAlpha, 40, 40, 40));
                break;
            default:
                onLayerMessage(msg);
            }

        }
    }

    /**
     * @param context
     * @return int_0 text color
     *             int_1 text size
     *             int_2 background color
     *             int_3 typeface style
     *
     */
    public static int[] getColorScheme(Context context) {
        // Text and background come from platform black and white, and the size is the reader font
        // size plus 12. The style bits follow Typeface: 1 (bold) when a background path is set and
        // 2 (italic) when a font path is set, so both together give 3.
        ReaderSettings settings = ReaderSettings.getInstance();
        int textColor = context.getResources().getColor(android.R.color.black);
        int textSize = settings.getFontSize() + 12;
        int textBgColor = context.getResources().getColor(android.R.color.white);
        int textStyle = settings.getBackgroundPath() != null ? 1 : 0;
        if (settings.getFontPath() != null) {
            textStyle |= 2;
        }
        if (textColor == textBgColor) {
            // fall back to black on white when both colors are the same
            textColor = 0xFF000000;
            textBgColor = 0xFFFFFFFF;
        }
        int[] result = new int[] { textColor, textSize, textBgColor, textStyle };
        return result;
    }
}

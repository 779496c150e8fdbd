/*
 * Shows one text layer in a scroll view, with animated up and down arrows that appear only when
 * more text lies in that direction. setBaseLayer loads text and colours, and zoomIn and zoomOut
 * change the font size. Each change schedules numbered messages that onLayerMessage handles later,
 * once layout has settled: 1 restarts the arrow animations, 2 sets the arrows for the top of the
 * text, 3 sets them from the scroll position, and 4 sets a minimum content height. Touches are
 * turned into integer callbacks for the host, and detaching cancels every pending message.
 */
package com.qd.smreader.bookread.ndb.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.app.handyreader.R;
import com.qd.smreader.bookread.ndb.gesture.GestureState;
import com.qd.smreader.common.view.TextView;
import com.qd.smreaderlib.parser.ndb.bean.Layer;
import com.qd.smreaderlib.parser.ndb.bean.TextLayer;

public class TextLayerView extends BaseLayerView {
    ScrollView scrollView;
    private ViewGroup contentContainer;
    private ViewGroup innerLayout;
    private TextView textView;
    private ImageView upButton, downButton;
    private boolean cleared = false;

    public TextLayerView(Context context) {
        super(context);
    }

    public TextLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.text_layer;
    }

    @Override
    protected final void onLayoutInflated(ViewGroup parent) {
        cleared = false;
        // Both arrows start invisible, not gone, so they still take space and the checks in
        // messages 2 and 3 that skip GONE buttons keep working on them.
        parent.setPadding(10, 10, 10, 10);
        innerLayout = (ViewGroup) parent.getChildAt(0);
        upButton = (ImageView) innerLayout.findViewById(R.id.upButton);
        downButton = (ImageView) innerLayout.findViewById(R.id.downButton);
        upButton.setVisibility(View.INVISIBLE);
        downButton.setVisibility(View.INVISIBLE);

        scrollView = (ScrollView) innerLayout.findViewById(R.id.scrollView);
        scrollView.setVerticalScrollBarEnabled(true);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setSmoothScrollingEnabled(true);
        contentContainer = (ViewGroup) scrollView.findViewById(R.id.contentContainer);
        textView = (TextView) contentContainer.findViewById(R.id.textView);

        upButton.setOnClickListener(new UpClickListener(this));
        downButton.setOnClickListener(new DownClickListener(this));

        // Code 1 restarts the arrow animations, and code 4 starts polling for a usable height; see
        // onLayerMessage.
        resendDelayed(1, 500L);
        sendDelayed(4, 500L);
    }

    @Override
    public void setBaseLayer(Layer layer, Object... extra) {
        if (layer instanceof TextLayer) {
            TextLayer textLayer = (TextLayer) layer;
            // Both flags are unboxed without checks, so callers must pass two Boolean extras.
            boolean nextPage = ((Boolean) extra[0]).booleanValue();
            boolean previousPage = ((Boolean) extra[1]).booleanValue();

            String text = textLayer.getText();
            // Index 0 is the text colour, 1 the size, 2 the background and 3 the typeface style; a
            // layer with its own style keeps the current text styling and only takes the
            // background.
            int[] colors = getColorScheme(getContext());
            if (textLayer.hasOwnStyle()) {
                textView.setText(text);
            } else {
                textView.setText(text);
                textView.setTextColor(colors[0]);
                textView.setTextSize(colors[1]);
                textView.setTypeface(Typeface.DEFAULT, colors[3]);
            }

            innerLayout.setBackgroundColor(colors[2]);

            upButton.setVisibility(View.INVISIBLE);
            downButton.setVisibility(View.INVISIBLE);
            // A new page always opens at the top, which is why message 2 can show just the down
            // arrow.
            scrollView.fullScroll(View.FOCUS_UP);
            resendDelayed(2, 300L);
            resendDelayed(1, 300L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearLayer();
        cancelMessages(1);
        cancelMessages(2);
        cancelMessages(3);
        cancelMessages(4);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float currentY = event.getY();
        GestureState.update(event);
        // The event goes to the children first, so the scroll view scrolls as normal, and then it
        // is turned into callbacks below.
        super.dispatchTouchEvent(event);

        // A tap counts only when this offset is below 5: the y change across the dispatch, less
        // the up arrow's height when that arrow is not gone, less a 10 px margin.
        float downy = currentY - event.getY();
        downy -= upButton.getVisibility() == View.GONE ? 0 : upButton.getHeight();
        downy -= 10.0f;
        int y1 = (int) event.getY();

        switch (event.getAction()) {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                // A recognised horizontal fling sends 4 for left and 5 for right and is consumed;
                // any other move sends 0.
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

            case MotionEvent.ACTION_UP:
                // A confirmed tap inside the scroll view's vertical span sends 11; every other
                // release refreshes the arrows through init.
                if (GestureState.isConfirmed() && y1 > scrollView.getTop() && y1 < scrollView.getBottom() && downy < 5)
                    dispatchIntCallback(11);
                else
                    init();
                break;
        }

        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    public final void init() {
        // upButton is null until the layout is inflated, so nothing is scheduled before then.
        if (upButton != null) {
            sendDelayed(3, 200L);
            // The check runs again after a second, so a scroll still moving at the 200 ms check is
            // caught by the second one.
            sendDelayed(3, 1000L);
        }
    }

    @Override
    public final void clearLayer() {
        // The flag stops the height polling in message 4.
        cleared = true;
        textView.setText(null);
    }

    @Override
    public final boolean canChangePage(boolean zoomIn) {
        float temp = textView.getTextSize();
        // Zooming in is refused above 30 px and zooming out below 10 px; for example, at 31 px
        // canChangePage(true) is false and canChangePage(false) is true.
        return !((zoomIn && (temp > 30.0F)) || (!zoomIn && (temp < 10.0F)));
    }

    @Override
    public final void zoomIn() {
        float temp = textView.getTextSize();
        // The size grows in steps of 3 px while below 30, so 27 becomes 30 and then stops. Message
        // 2 is rescheduled because the text height changed.
        if (temp < 30.0F) {
            // getTextSize returns pixels, so the new size is applied in pixels too.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() + 3.0F);
            resendDelayed(2, 500L);
            init();
        }
    }

    @Override
    public final void zoomOut() {
        float temp = textView.getTextSize();
        if (temp > 10.0F) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() - 3.0F);
            resendDelayed(2, 500L);
            init();
        }
    }

    @Override
    protected final void onLayerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ((AnimationDrawable) upButton.getDrawable()).stop();
                ((AnimationDrawable) downButton.getDrawable()).stop();
                ((AnimationDrawable) upButton.getDrawable()).start();
                ((AnimationDrawable) downButton.getDrawable()).start();
                break;

            case 2:
                // When the overflow is no more than the two arrow heights, both arrows stay
                // hidden. For example, content 900 px in a 600 px view overflows by 300 px, which
                // beats two 40 px arrows, so the down arrow is shown.
                if (contentContainer.getHeight()
                        - scrollView.getHeight() <= (upButton.getVisibility() == View.GONE ? 0 : upButton
                        .getHeight() + downButton.getHeight())) {
                    upButton.setVisibility(View.INVISIBLE);
                    downButton.setVisibility(View.INVISIBLE);
                } else {
                    upButton.setVisibility(View.INVISIBLE);
                    downButton.setVisibility(View.VISIBLE);
                }
                break;

            case 3:
                int scrollY = scrollView.getScrollY();
                int scrollViewHeight = scrollView.getHeight();

                int totalHeight = contentContainer.getHeight() - scrollViewHeight;
                if (upButton.getVisibility() != View.GONE) {
                    // A 2 px tolerance at each end hides the arrow when the view is at, or almost
                    // at, that end.
                    if (scrollY <= 2) {
                        upButton.setVisibility(View.INVISIBLE);
                    } else {
                        upButton.setVisibility(View.VISIBLE);
                    }
                }
                if (downButton.getVisibility() != View.GONE) {
                    if (scrollY >= totalHeight - 2) {
                        downButton.setVisibility(View.INVISIBLE);
                    } else {
                        downButton.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case 4:
                // A height of 100 px or less counts as not laid out yet, so this check repeats
                // every second until the view is laid out or cleared.
                if (getHeight() <= 100 && !cleared) {
                    sendDelayed(4, 1000L);
                } else {
                    int contentHeight = getHeight() - upButton.getHeight() - downButton.getHeight();
                    // For example, an 800 px view with two 40 px arrows gives 720; the content is
                    // never shorter than 310 px.
                    contentContainer.setMinimumHeight(Math.max(contentHeight, 310));
                    requestLayout();
                    postInvalidate();
                }
                break;
        }
    }
}

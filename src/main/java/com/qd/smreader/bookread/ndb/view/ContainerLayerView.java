/*
 * Shows a ContainerLayer as a scrolling column. Uncompressed image children become clickable
 * ImageViews tagged with their child index, CompressedText children become TextViews styled from
 * getColorScheme, and other children are skipped. setBaseLayer clears the previous content before
 * building, and the layer is not flippable, so canChangePage always returns false. Touch handling
 * turns horizontal gestures into integer callbacks 4 and 5. On a confirmed release it either
 * passes the selected child layer to the item callback, when that child opens a further level, or
 * reports 11 for a tap inside the scroll area.
 */
package com.qd.smreader.bookread.ndb.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.app.handyreader.R;
import com.qd.smreader.bookread.ndb.gesture.GestureState;
import com.qd.smreader.common.view.TextView;
import com.qd.smreaderlib.parser.ndb.bean.CompressedText;
import com.qd.smreaderlib.parser.ndb.bean.ContainerLayer;
import com.qd.smreaderlib.parser.ndb.bean.ImageLayer;
import com.qd.smreaderlib.parser.ndb.bean.Layer;

import java.util.List;

public class ContainerLayerView extends BaseLayerView {

    private ViewGroup container;
    private ScrollView scrollView;
    private View contentContainer;
    private ContainerLayer contentItem;
    /**
     * Index into contentItem's children of a selected item, or -1; it is reset after every event
     * other than a move.
     */
    int selectedIndex;

    @Override
    protected final int getLayoutId() {
        return R.layout.compose_layer2;
    }

    @Override
    protected final void onLayoutInflated(ViewGroup layerLayout) {
        // Runs from the base constructor; selectedIndex has no field initializer, so the -1 set
        // here survives.
        layerLayout.setPadding(10, 10, 10, 10);
        container = (ViewGroup) layerLayout.findViewById(R.id.container);
        scrollView = (ScrollView) layerLayout.findViewById(R.id.scrollView);
        contentContainer = layerLayout.findViewById(R.id.contentContainer);
        selectedIndex = -1;
    }

    @Override
    public void setBaseLayer(Layer layer, Object... args) {
        // Callers must pass at least two Boolean args; they are cast before anything is cleared.
        if (layer instanceof ContainerLayer) {
            ContainerLayer containerLayer = (ContainerLayer) layer;
            ((Boolean) args[0]).booleanValue();
            ((Boolean) args[1]).booleanValue();
            // clearLayer sets contentItem to null, so it is assigned again right after.
            clearLayer();
            if (containerLayer != null) {
                contentItem = containerLayer;
                // Scrolls back to the top, so a new container does not open at the old scroll
                // position.
                scrollView.fullScroll(ScrollView.FOCUS_UP);

                // One listener is shared by every image. Each view's tag holds its index in the
                // children list, which can differ from its position in container because skipped
                // children add no view.
                ItemClickListener listener = new ItemClickListener(this);
                List<Layer> items = containerLayer.getChildren();
                ViewGroup.LayoutParams linearParams;
                for (int i = 0, n = items.size(); i < n; i++) {
                    Layer blockLayer = items.get(i);
                    if (blockLayer instanceof ImageLayer && !((ImageLayer) blockLayer).isCompressed()) {
                        ImageLayer imageLayer = ((ImageLayer) blockLayer);
                        ImageView iv = new ImageView(getContext());
                        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        iv.setImageDrawable(imageLayer.getDrawable());
                        linearParams = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        iv.setPadding(0, 20, 0, 20);
                        container.addView(iv, linearParams);
                        iv.setTag(i);
                        iv.setOnClickListener(listener);
                    } else if (blockLayer instanceof CompressedText) {
                        CompressedText compressedText = (CompressedText) blockLayer;
                        ViewGroup.LayoutParams layerParams = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        TextView tv = new TextView(getContext());
                        tv.setPadding(3, 3, 3, 3);

                        tv.setText(compressedText.getText());

                        int[] colorScheme = BaseLayerView.getColorScheme(getContext());
                        tv.setTextColor(colorScheme[0]);
                        // The scroll area's background is set once for each text child, each time
                        // to the same scheme color.
                        scrollView.setBackgroundColor(colorScheme[2]);
                        tv.setTextSize(colorScheme[1]);
                        tv.setTypeface(Typeface.DEFAULT, colorScheme[3]);

                        container.addView(tv, layerParams);
                    }
                }
                // Minimum height is the view height less 20, with a floor of 300: a height of 800
                // gives 780, while a view not yet laid out (height 0) gives 300.
                contentContainer.setMinimumHeight(Math.max(this.getHeight() - 20, 300));

            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Y and the gesture values are read after GestureState.update but before the event is
        // dispatched to children.
        final float down = event.getY();
        GestureState.update(event);
        int keyCode = GestureState.getKeyCode();
        boolean active = GestureState.isActive();
        boolean confirmed = GestureState.isConfirmed();
        super.dispatchTouchEvent(event);
        // Both reads are of the same event, so with Y unchanged diff is -10, which passes the diff
        // < 5 check below.
        float diff = down - (event.getY() + 10);

        int y = (int) event.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            // A move during an active gesture reports 4 for FOCUS_LEFT or 5 for FOCUS_RIGHT after
            // consuming it; any other move reports 0.
            if (active) {
                if (keyCode == View.FOCUS_LEFT) {
                    GestureState.consume();
                    dispatchIntCallback(4);
                } else if (keyCode == View.FOCUS_RIGHT) {
                    GestureState.consume();
                    dispatchIntCallback(5);
                }

            } else {
                dispatchIntCallback(0);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (confirmed) {
                // A child that opens a further level is sent to the item callback, and the break
                // skips the tap report.
                if (this.selectedIndex >= 0) {
                    Layer l = (this.contentItem.getChildren()).get(this.selectedIndex);
                    if (l != null) {
                        // The flag is true for an uncompressed ImageLayer or for
                        // a ContainerLayer.
                        boolean isNextLevelLayer = (l instanceof ImageLayer && !((ImageLayer) l).isCompressed()
                                        || l instanceof ContainerLayer);
                        if (isNextLevelLayer) {
                            this.dispatchItemCallback(l);
                            break;
                        }
                    }
                }
                // Otherwise a confirmed release inside the scroll view's vertical span reports 11.
                // y is in this view's coordinates, while the bounds are relative to the scroll
                // view's parent.
                if (y > scrollView.getTop() && y < scrollView.getBottom() && diff < 5) {
                    dispatchIntCallback(11);
                }
            }
        }
        // A selection lasts only through moves; any other action resets it to -1 after the action
        // has been handled, and every event is claimed.
        this.selectedIndex = (action == MotionEvent.ACTION_MOVE) ? this.selectedIndex : -1;
        return true;
    }

    @Override
    public final boolean isFlippable() {
        return false;
    }

    @Override
    public final void clearLayer() {
        // Removes the built item views and forgets the container; the scroll position is kept
        // until the next setBaseLayer.
        container.removeAllViews();
        contentItem = null;
    }

    public ContainerLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerLayerView(Context context) {
        super(context);
    }

}

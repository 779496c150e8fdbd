package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;

/**
 * Scrolling rows (LINEAR_SCROLLING): the rows' texts in one line (or column) that moves on by one
 * item every animateTimer seconds, in the direction the form's animate type gives; each text sends
 * its link.
 */
public class StyleLinearScrollingFormView extends FormView {

    /** The message that StyleLinearScrollingHandler turns into one scroll step. */
    private static final int MSG_SCROLL = 100;

    Scroller scroller;

    LinearLayout scrollContainer;

    NdDataConst.AnimateType animateType = NdDataConst.AnimateType.NONE;

    /** Seconds one scroll step lasts. */
    int scrollDuration = 1;

    /** Widths of the items, for horizontal scrolling. */
    int[] itemWidths;

    /** Height of one item, for vertical scrolling. */
    int itemHeight;

    int itemCount;

    /** Seconds between two steps. */
    private int scrollInterval = 3;

    private StyleLinearScrollingHandler handler;

    public StyleLinearScrollingFormView(Context context) {
        this(context, null);
    }

    public StyleLinearScrollingFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new StyleLinearScrollingHandler(this);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.LINEAR_SCROLLING;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        handler.removeMessages(MSG_SCROLL);
        scroller.forceFinished(true);
        boolean horizontal = true;
        scrollContainer = new LinearLayout(getContext());
        int padding = AppUtils.dpToPxRound(10.0f);
        itemCount = 0;
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm13)) {
                continue;
            }
            FormEntity.StyleForm13 form = (FormEntity.StyleForm13) item;
            if (itemCount == 0) {
                animateType = form.animateType == null ? NdDataConst.AnimateType.NONE : form.animateType;
                horizontal = animateType == NdDataConst.AnimateType.TO_LEFT || animateType == NdDataConst.AnimateType.TO_RIGHT;
                scrollContainer.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                if (form.animateOneScreenTimer > 0) {
                    scrollDuration = form.animateOneScreenTimer;
                }
                if (form.animateTimer > 0) {
                    scrollInterval = form.animateTimer;
                }
            }
            TextView text = new TextView(getContext());
            text.setSingleLine(true);
            text.setPadding(padding, padding / 2, padding, padding / 2);
            text.setText(TextUtils.isEmpty(form.right) ? form.left : form.left + "  " + form.right);
            bindClick(text, NdDataConst.FormStyle.LINEAR_SCROLLING, form);
            scrollContainer.addView(text);
            itemCount++;
        }
        setContentView(scrollContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        if (itemCount > 1 && animateType != NdDataConst.AnimateType.NONE) {
            post(new Runnable() {
                @Override
                public void run() {
                    measureItems();
                }
            });
        }
    }

    /** Records the laid-out item sizes, shows one item high when vertical, then starts the steps. */
    final void measureItems() {
        if (scrollContainer == null) {
            return;
        }
        itemWidths = new int[scrollContainer.getChildCount()];
        for (int i = 0; i < itemWidths.length; i++) {
            itemWidths[i] = scrollContainer.getChildAt(i).getWidth();
        }
        if (itemWidths.length > 0) {
            itemHeight = scrollContainer.getChildAt(0).getHeight();
        }
        if (animateType == NdDataConst.AnimateType.TO_TOP || animateType == NdDataConst.AnimateType.TO_BOTTOM) {
            setLayoutParams(getLayoutParams() == null ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight)
                    : resize(getLayoutParams(), itemHeight));
        }
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, scrollInterval * 1000L);
    }

    private static android.view.ViewGroup.LayoutParams resize(android.view.ViewGroup.LayoutParams lp, int height) {
        lp.height = height;
        return lp;
    }

    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset() && scrollContainer != null) {
            scrollContainer.scrollTo(-scroller.getCurrX(), -scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) {
                handler.removeMessages(MSG_SCROLL);
                handler.sendEmptyMessageDelayed(MSG_SCROLL, scrollInterval * 1000L);
            }
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        handler.removeMessages(MSG_SCROLL);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (itemCount > 1 && itemWidths != null && !handler.hasMessages(MSG_SCROLL)) {
            handler.sendEmptyMessageDelayed(MSG_SCROLL, scrollInterval * 1000L);
        }
    }
}

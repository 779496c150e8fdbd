package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;

/**
 * A book detail's bottom bar (mock type DETAIL_BOTTOM_BTN): one button per item, side by side.
 * The add-to-shelf button adds the book; the chat room entry, hidden until the book is on the
 * shelf, shows its user count; the others send their link on.
 */
public class MockDetailBottomFormView extends FormView {

    /** Ids the style layout finds the buttons by. */
    public static final int addShelfViewId = 0x5301;
    public static final int chatRoomViewId = 0x5302;
    public static final int chatCountViewId = 0x5303;

    /** Whether a button's click is sent on as the form's (the layout's clicks may be off). */
    boolean clickFlag = true;

    public MockDetailBottomFormView(Context context) {
        this(context, null);
    }

    public MockDetailBottomFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.MockType.DETAIL_BOTTOM_BTN;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm7)) {
                continue;
            }
            FormEntity.StyleForm7 form = (FormEntity.StyleForm7) item;
            LinearLayout button = new LinearLayout(getContext());
            button.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            button.addView(icon);
            TextView caption = new TextView(getContext());
            caption.setText(form.caption);
            button.addView(caption);
            String href = form.href == null ? "" : form.href;
            if (href.contains("addshelfbook")) {
                button.setId(addShelfViewId);
                button.setOnClickListener(new AddShelfClickListener(this, button, form));
            } else if (href.contains("chatroom")) {
                button.setId(chatRoomViewId);
                TextView count = new TextView(getContext());
                count.setId(chatCountViewId);
                count.setText(form.suffixText);
                count.setVisibility(TextUtils.isEmpty(form.suffixText) ? GONE : VISIBLE);
                button.addView(count);
                button.setVisibility(GONE);
                button.setOnClickListener(new StyleFormClickListener(this, button, icon, form));
            } else {
                button.setOnClickListener(new StyleFormClickListener(this, button, icon, form));
            }
            bar.addView(button, new LinearLayout.LayoutParams(0, AppUtils.dpToPxRound(48.0f), 1));
        }
        setContentView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /** A button's click: its link goes on as the form's click, if clicks are sent on. */
    final void handleClick(LinearLayout layout, ImageView image, boolean forced, boolean sendOn,
            FormEntity.StyleForm7 form) {
        if (sendOn || forced) {
            triggerStyleClick(layout, NdDataConst.FormStyle.OPT_WIDGET_BUTTON, form);
        }
    }
}

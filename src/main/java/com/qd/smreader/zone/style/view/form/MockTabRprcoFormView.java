package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.view.PraiseView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;

/**
 * The reward, praise and comment buttons of a book's detail (DETAIL_RPRCO): each button has its
 * background image and caption and sends its link, but the praise button (button type 2) praises
 * through its PraiseView. Shown again, the form binds its data anew.
 */
public class MockTabRprcoFormView extends FormView {

    /** Button type of the praise button. */
    private static final int BUTTON_PRAISE = 2;

    private LinearLayout bar;

    private RefreshHandler refreshHandler;

    public MockTabRprcoFormView(Context context) {
        this(context, null);
    }

    public MockTabRprcoFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.MockType.DETAIL_RPRCO;
    }

    static void refreshLayout(MockTabRprcoFormView view) {
        view.bindData();
    }

    private static int praisedCount(String text) {
        try {
            return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (refreshHandler != null) {
            refreshHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        bar = new LinearLayout(getContext());
        refreshHandler = new RefreshHandler(this, bar);
        int padding = AppUtils.dpToPxRound(10.0f);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm7)) {
                continue;
            }
            FormEntity.StyleForm7 form = (FormEntity.StyleForm7) item;
            LinearLayout button = new LinearLayout(getContext());
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            if (form.buttonType == BUTTON_PRAISE) {
                PraiseView praiseView = new PraiseView(getContext());
                praiseView.setPraiseData(form.resID, praisedCount(form.suffixText),
                        form.checkFlag == NdDataConst.CheckFlag.CHECK);
                button.addView(praiseView);
                button.setOnClickListener(new PraiseClickListener(this, praiseView));
            } else {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setText(TextUtils.isEmpty(form.suffixText) ? form.caption : form.caption + " " + form.suffixText);
                if (!TextUtils.isEmpty(form.backGroundNormal)) {
                    AppUtils.fetchBitmap(form.backGroundNormal, new BackgroundBitmapCallback(this, text));
                }
                button.addView(text);
                bindClick(button, NdDataConst.FormStyle.OPT_WIDGET_BUTTON, form);
            }
            bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}

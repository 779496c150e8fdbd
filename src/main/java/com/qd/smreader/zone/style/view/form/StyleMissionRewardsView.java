package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;

/**
 * A mission's rewards (MISSION_REWARDS): up to four rewards side by side, each its image over its
 * title.
 */
public class StyleMissionRewardsView extends FormView {

    public StyleMissionRewardsView(Context context) {
        this(context, null);
    }

    public StyleMissionRewardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.MISSION_REWARDS;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm36)) {
                continue;
            }
            FormEntity.StyleForm36 form = (FormEntity.StyleForm36) item;
            LinearLayout row = new LinearLayout(getContext());
            addReward(row, form.leftImg, form.leftTitle);
            addReward(row, form.centerImg, form.centerTitle);
            addReward(row, form.center2Img, form.center2Title);
            addReward(row, form.rightImg, form.rightTitle);
            list.addView(row);
        }
        setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addReward(LinearLayout row, String img, String title) {
        if (TextUtils.isEmpty(img) && TextUtils.isEmpty(title)) {
            return;
        }
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int size = AppUtils.dpToPxRound(40.0f);
        ImageView image = new ImageView(getContext());
        if (!TextUtils.isEmpty(img)) {
            AppUtils.fetchBitmap(img, new MissionRewardsBitmapCallback(this, image));
        }
        cell.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(getContext());
        text.setText(title);
        cell.addView(text);
        row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}

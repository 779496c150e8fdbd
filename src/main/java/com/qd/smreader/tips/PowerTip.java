package com.qd.smreader.tips;

import android.content.Context;

import com.app.handyreader.R;

/** The power notice. */
final class PowerTip extends BaseTip {
    PowerTip(Context context) {
        super(context, TipsType.POWER);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.warm_tips);
    }

    @Override
    public String getMessage() {
        return context.getString(R.string.app_tip_power);
    }
}

package com.qd.smreader.tips;

import android.content.Context;

import com.app.handyreader.R;

/** The sms notice. */
final class SmsTip extends BaseTip {
    SmsTip(Context context) {
        super(context, TipsType.SMS);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.warm_tips);
    }

    @Override
    public String getMessage() {
        return context.getString(R.string.app_tip_sms);
    }
}

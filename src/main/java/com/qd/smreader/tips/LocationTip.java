package com.qd.smreader.tips;

import android.content.Context;

import com.app.handyreader.R;

/** The location notice. */
final class LocationTip extends BaseTip {
    LocationTip(Context context) {
        super(context, TipsType.LOCATION);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.warm_tips);
    }

    @Override
    public String getMessage() {
        return context.getString(R.string.app_tip_location);
    }
}

package com.qd.smreader.tips;

import android.content.Context;

import com.app.handyreader.R;

/** The necessary notice. */
final class NecessaryTip extends BaseTip {
    NecessaryTip(Context context) {
        super(context, TipsType.NECESSARY);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.warm_tips);
    }

    @Override
    public String getMessage() {
        return context.getString(R.string.app_tip_necessary);
    }
}

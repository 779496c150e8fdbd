/*
 * Tip listener for ShuCheng: a shown tip starts the follow-up work through initPostTipsWork, while
 * dismissing the tip or action 4 finishes the activity; other actions are ignored.
 */
package com.qd.smreader.home;

import com.qd.smreader.tips.TipKeyListener;

final class TipsCallback implements TipKeyListener {

    final ShuCheng shuCheng;

    TipsCallback(ShuCheng shuCheng) {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void onTipShown() {
        shuCheng.initPostTipsWork();
    }

    @Override
    public final void onTipDismissed() {
        shuCheng.finish();
    }

    @Override
    public final void onTipAction(int action) {
        switch (action) {
            case 4: {
                shuCheng.finish();
            }
            break;
            default:
                break;
        }
    }
}

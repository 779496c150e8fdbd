/*
 * Handles a click on the title area of the mission header: it records a statistics event and
 * forwards the form's title href to the style click listener under the mission form style.
 */
package com.qd.smreader.zone.style.view.form;

import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.StatisticsHelper;

final class MakeMoneyTitleClickListener implements View.OnClickListener {

    final FormEntity.StyleForm30 form;

    final StyleMakeMoneyTopView formView;

    MakeMoneyTitleClickListener(StyleMakeMoneyTopView styleMakeMoneyTopView, FormEntity.StyleForm30 style) {
        this.formView = styleMakeMoneyTopView;
        this.form = style;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens, not even the statistics event, when there is no listener or the title
        // href is empty.
        if (this.formView.styleClickListener != null && !TextUtils.isEmpty(this.form.titleHref)) {
            StatisticsHelper.recordEvent(this.formView.getContext(), 50600, "侧边栏—任务-余额");
            this.formView.styleClickListener.onStyleClicked(NdDataConst.FormStyle.MISSION, this.form.titleHref, view, this.formView.styleExtras);
        }
    }
}

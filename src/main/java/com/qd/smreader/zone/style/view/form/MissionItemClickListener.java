/*
 * Handles a click on a mission item: it records a statistics event with the item title on every
 * click, and when a style click listener is set forwards the item's href under the form's own
 * style.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.StatisticsHelper;

final class MissionItemClickListener implements View.OnClickListener {

    final FormEntity.StyleForm34 form;

    final StyleMissionItemView formView;

    MissionItemClickListener(StyleMissionItemView styleMissionItemView, FormEntity.StyleForm34 style) {
        this.formView = styleMissionItemView;
        this.form = style;
    }

    @Override
    public final void onClick(View view) {
        StatisticsHelper.recordEvent(this.formView.getContext(), 50603, this.form.title);
        if (this.formView.styleClickListener != null) {
            // Hrefs containing formtype=66 anywhere get an extra statistics event before the click
            // is forwarded.
            if (this.form.href.contains("formtype=66")) {
                StatisticsHelper.recordEvent(this.formView.getContext(), 50900, "侧边栏—邀请有奖");
            }
            this.formView.styleClickListener.onStyleClicked(this.form.getFormStyle(), this.form.href, view, this.formView.styleExtras);
        }
    }
}

/*
 * Handles a click on the right part of a mission item: it records a statistics event with the
 * right title and forwards the same href as the main item click, under the form's style.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.StatisticsHelper;

final class MissionItemRightClickListener implements View.OnClickListener {

    final FormEntity.StyleForm34 form;

    final StyleMissionItemView formView;

    MissionItemRightClickListener(StyleMissionItemView styleMissionItemView, FormEntity.StyleForm34 style) {
        this.formView = styleMissionItemView;
        this.form = style;
    }

    @Override
    public final void onClick(View view) {
        // The event is recorded even when no listener is set.
        StatisticsHelper.recordEvent(this.formView.getContext(), 50603, this.form.rightTitle);
        if (this.formView.styleClickListener != null) {
            this.formView.styleClickListener.onStyleClicked(this.form.getFormStyle(), this.form.href, view, this.formView.styleExtras);
        }
    }
}

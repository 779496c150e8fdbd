/*
 * Bridges an ajax read action to the network layer. When the action fires with an entity, it asks
 * the form view's data pullover for sign calendar data. The result goes to a
 * CalendarDataPullListener, which reaches back through this object to the form view and both
 * layouts.
 */
package com.qd.smreader.zone.style.view.form;

import android.widget.LinearLayout;

import com.qd.netprotocol.NdSignCalendarData;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.ReadAjaxNdAction;

final class CalendarActionCallback implements ReadAjaxNdAction.ByteReadListener {
    final LinearLayout container;
    final LinearLayout container2;
	final StyleWidgetMockFormView formView;

    CalendarActionCallback(StyleWidgetMockFormView formView, LinearLayout container, LinearLayout container2) {
        this.formView = formView;
        this.container = container;
        this.container2 = container2;
    }

	@Override
	public boolean onByteRead(int action, NdAction.Entity entity) {
		if (entity != null && formView.dataPullover != null) {

			// 拉取签到日历数据
			formView.dataPullover.submitPullWithTag(
					DataPullover.Protocol.ACT,
					action,
					UrlUtils.appendDefaultParams(entity.getUrl()),
					NdSignCalendarData.class,
					null,
					null,
					new CalendarDataPullListener(this),
					false);
		}
		// Always reports the read as handled, whether or not a request was sent.
		return true;
	}
}

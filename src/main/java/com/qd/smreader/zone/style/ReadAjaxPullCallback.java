package com.qd.smreader.zone.style;

import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.zone.style.view.StyleView;

/**
 * The forms that a readajax action pulled again: the first one takes the place of the form at the
 * style view's tab index (restoreFormView); an error leaves the form as it was.
 */
final class ReadAjaxPullCallback implements PullListener<NdStyleFormData> {

    final ReadAjaxPullListener parent;

    ReadAjaxPullCallback(ReadAjaxPullListener parent) {
        this.parent = parent;
    }

    @Override
    public void onPulled(int tag, NdStyleFormData data, DataPullover.RequestOptions options) {
        if (data != null && data.formList != null && !data.formList.isEmpty()
                && parent.view instanceof StyleView && parent.bundle != null) {
            parent.bundle.putSerializable("data_cache", data.formList.get(0));
            StyleHelper.restoreFormView((StyleView) parent.view, parent.bundle);
        }
    }

    @Override
    public void onError(int tag, int errorCode, DataPullover.RequestOptions options) {
    }
}

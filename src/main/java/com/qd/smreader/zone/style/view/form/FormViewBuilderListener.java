/*
 * Receives the form data pulled for one tab of the mock form and builds a form view for each
 * entry, configuring it with the mock view's shared settings and listeners and appending it to the
 * tab's container. It reads the container, loading view, tab index and arguments from the
 * ActionRequestListener that created it, plus the action entity whose formtype parameter is passed
 * to every view. A pull error resets the mock view's layout.
 */
package com.qd.smreader.zone.style.view.form;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.util.ParseUtil;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.style.view.FormView;

final class FormViewBuilderListener implements PullListener {
    private final ActionRequestListener parent;
    private final NdAction.Entity actionEntity;

    FormViewBuilderListener(ActionRequestListener parent, NdAction.Entity actionEntity) {
        this.parent = parent;
        this.actionEntity = actionEntity;
    }

    @Override
    public void onPulled(int token, Object param, DataPullover.RequestOptions params) {
        final NdStyleFormData data = (NdStyleFormData) param;
        // Without the container, loading view or builder there is nowhere to put views, so the
        // result is dropped and the loading view is left as it is.
        if (parent.container == null || parent.loadingView == null || parent.mockView.styleViewBuilder == null) {
            return;
        }

        // The loading view is hidden before the tab check, so a result meant for another tab still
        // hides it.
        parent.loadingView.setVisibility(View.GONE);
        // Options whose flag differs from this tab index belong to another tab; null options skip
        // this check.
        if (params != null && parent.tabIndex != params.flag) {
            return;
        }

        if (data == null) {
            return;
        }
        if (data.formList == null) {
            return;
        }

        final int len = data.formList.size();
        for (int i = 0; i < len; i++) {
            final FormEntity src = data.formList.get(i);
            // Entries for which the builder returns null are skipped without a view.
            final FormView view = parent.mockView.styleViewBuilder.build(parent.mockView.getContext(), src, src.style);
            if (view != null) {
                // The puts below write into the same bundle on every iteration, and when args is
                // set that bundle is also the caller's.
                Bundle extra = parent.args != null ? parent.args : new Bundle();
                // Without an action entity formtype falls back to "0"; an unparsable value becomes
                // 0.
                String formtype = actionEntity != null ? actionEntity.getParam("formtype") : "0";
                extra.putInt("formtype", ParseUtil.parseIntOrDefault(formtype, 0));
                // True for every form but the last: with three forms, indexes 0 and 1 get true and
                // index 2 gets false.
                extra.putBoolean("tag_show_end_driver", i != len - 1);

                view.setHasNext(parent.mockView.hasNext);
                view.setModelCode(parent.mockView.modelCode);
                view.setOnlyOne(parent.mockView.onlyOne);
                view.setStyleView(parent.mockView.getStyleView());
                view.setStyleViewBuilder(parent.mockView.styleViewBuilder);
                view.setDataPullover(parent.mockView.dataPullover);
                view.setOnStyleClickListener(parent.mockView.styleClickListener);
                view.setOnItemStateChangedListener(parent.mockView.itemStateListener);
                view.setOnStyleViewMoreListener(parent.mockView.viewMoreListener);
                view.setOnStyleLayoutMoreListener(parent.mockView.layoutMoreListener);
                view.setTabIndex(parent.tabIndex);
                view.setCurTabIndex(parent.mockView.curTabIndex);
                view.setData(src, extra);

                parent.container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void onError(int token, int errorCode, DataPullover.RequestOptions params) {
        // Any pull error resets the mock view's layout; the loading view is not touched on this
        // path.
        parent.mockView.resetLayout();
    }

}

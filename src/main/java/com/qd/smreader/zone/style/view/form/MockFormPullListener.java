/*
 * Handles the form data pulled for a comment tab. It builds a form view for each entry with
 * StyleWidgetMockFormView.createFormView, appends it to the holder's container and remembers any
 * detail-hasten view, then tags the container with a CallbackFormEntityHandler so later entities
 * can be shown there. The holder is the CommentActionCallback that supplies the container, loading
 * view, tab index, extras and mock form view; on error the loading view is hidden and the style
 * layout shows its error state.
 */
package com.qd.smreader.zone.style.view.form;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.util.ParseUtil;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.StyleLayout;

final class MockFormPullListener implements PullListener {
    final CommentActionCallback holder;
    private final NdAction.Entity actionEntity;

    MockFormPullListener(CommentActionCallback holder, NdAction.Entity actionEntity) {
        this.holder = holder;
        this.actionEntity = actionEntity;
    }

    @Override
    public void onPulled(int token, Object param, DataPullover.RequestOptions params) {
        final NdStyleFormData data = (NdStyleFormData) param;
        // With no container, loading view or builder the result is dropped before the loading view
        // is hidden.
        if (holder.container == null || holder.loadingView == null || holder.formView.styleViewBuilder == null) {
            return;
        }

        holder.loadingView.setVisibility(View.GONE);
        // A result whose options flag is another tab's index is ignored after the loading view is
        // hidden; null options skip the check.
        if (params != null && holder.index != params.flag) {
            return;
        }

        if (data == null) {
            return;
        }
        if (data.formList == null) {
            return;
        }

        // One bundle is shared by every view built here and by the handler set as the tag, so
        // later callback entities get the same FrameCommentType.
        Bundle extra = holder.extras != null ? holder.extras : new Bundle();
        // Without an action entity the comment type is "0"; an unparsable value also becomes 0.
        String frametype = actionEntity != null ? actionEntity.getParam("comment_type") : "0";
        extra.putInt("FrameCommentType", ParseUtil.parseIntOrDefault(frametype, 0));

        final int len = data.formList.size();
        for (int i = 0; i < len; i++) {
            final FormView v = StyleWidgetMockFormView.createFormView(holder.formView, holder.index, data.formList.get(i), extra);
            if (v != null) {
                holder.container.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                if (v.getDataKind() == NdDataConst.FormStyle.DETAIL_HASTEN) {
                    holder.formView.detailHastenView = (StyleDetailHastenFormView) v;
                }
            }
        }

        // Set only after a pull that delivered a form list; the earlier returns leave any previous
        // tag in place.
        holder.container.setTag(new CallbackFormEntityHandler(this, extra));
    }

    @Override
    public void onError(int token, int errorCode, DataPullover.RequestOptions params) {
        // The loading view must be non-null here, since this path has no null check like the one
        // in onPulled.
        holder.loadingView.setVisibility(View.GONE);
        StyleLayout styleLayout = holder.formView.getStyleLayout();
        if (styleLayout != null) {
            styleLayout.showError();
        }
    }

}

/*
 * Receives a form entity in a bundle and shows it in the mock form's tab container. If a
 * detail-hasten view already exists it rebinds that view with the entity; otherwise it builds a
 * new form view and inserts it at the top of the container. MockFormPullListener stores this
 * handler as the container's tag after a pull, together with the extras bundle used for that pull.
 */
package com.qd.smreader.zone.style.view.form;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.CallbackRegistry;
import com.qd.smreader.zone.style.view.FormView;

import java.io.Serializable;

final class CallbackFormEntityHandler implements CallbackRegistry.Callback {
    private final MockFormPullListener listener;
    private final Bundle bundle;

    CallbackFormEntityHandler(MockFormPullListener listener, Bundle bundle) {
        this.listener = listener;
        this.bundle = bundle;
    }

    @Override
    public Object call(Bundle params) {
        // Every path returns true, including when there is no params bundle or no FormEntity under
        // call_back_form_entity.
        if (params == null) {
            return true;
        }
        final Serializable obj = params.getSerializable("call_back_form_entity");
        if (obj == null || !(obj instanceof FormEntity)) {
            return true;
        }
        final FormEntity entity = (FormEntity) obj;
        // An existing detail-hasten view is updated in place, so a second entity replaces its data
        // instead of adding another view.
        if (listener.holder.formView.detailHastenView != null) {
            listener.holder.formView.detailHastenView.set(entity);
            listener.holder.formView.detailHastenView.bindData();
            return true;
        }
        if (listener.holder.formView.styleViewBuilder == null) {
            return true;
        }
        final FormView view = StyleWidgetMockFormView.createFormView(listener.holder.formView, listener.holder.index, entity, bundle);
        if (view != null) {
            // Index 0 puts the new view above the forms already added by the pull.
            listener.holder.container.addView(view, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Remembering the hasten view sends later calls down the in-place update branch above.
            if (view.getDataKind() == NdDataConst.FormStyle.DETAIL_HASTEN) {
                listener.holder.formView.detailHastenView = (StyleDetailHastenFormView) view;
            }
        }
        return true;
    }
}

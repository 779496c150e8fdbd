/*
 * Action callback for a comment form. On success it adds each form from the response to the form
 * view through appendEntityCopyingFields, removes a lone item once records arrive, and rebinds the
 * view. It can also hand a StyleForm11 entity to a callback stored on the parent view's tag, then
 * reloads the style layout. Failure does nothing.
 */
package com.qd.smreader.zone.style.view.form;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdActionData;
import com.qd.smreader.common.CallbackRegistry;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.StyleLayout;

/**
 * 回调函数
 */
final class FormActionCallback implements ReaduserdoNdAction.ActionListener {

	// 评论控件
	final StyleCommentFormView formView;

	FormActionCallback(StyleCommentFormView styleCommentFormView) {
		formView = styleCommentFormView;
	}

	@Override
	public final void onSuccess(NdActionData data) {
		if (data != null) {
			FormEntity newEntity = null;
			if (data.formList != null && !data.formList.isEmpty()) {
				FormEntity oldEntity = null;
				FormEntity.StyleForm dataItem = null;
				// -1 means the count is not yet known, for both the old and the new count.
				int oldRecordCount = -1;
				int newRecordCount = -1;
				Object dt = formView.getData();

				// 当前页面展示记录数
				if (dt != null && dt instanceof FormEntity) {
					oldEntity = (FormEntity) dt;
					oldRecordCount = oldEntity.recordCount;
					// Remembers the single item of an entity that reports zero records, so it can
					// be removed once new records exist.
					if (oldRecordCount == 0 && oldEntity.dataItemList != null
							&& oldEntity.dataItemList.size() == 1) {
						dataItem = oldEntity.dataItemList.get(0);
					}
				}

				// Walks the list from last to first, so newRecordCount comes from the last entry:
				// counts [3, 5] give 5.
				for (int i = data.formList.size() - 1; i >= 0; i--) {
					final FormEntity entry = data.formList.get(i);
					newRecordCount = newRecordCount == -1 ? entry.recordCount : newRecordCount;
					if (entry.dataItemList != null && !entry.dataItemList.isEmpty()) {
						final FormEntity.StyleForm sf = entry.dataItemList.get(0);

						// 不显示form，仅执行逻辑
						if (null != sf && sf instanceof FormEntity.StyleForm11) {
							newEntity = entry;
							continue;
						}
					}
					formView.appendEntityCopyingFields(entry, FormView.AppendTo.FRIST, true);
				}
				// For example, an old count of 0 with one item and a new count of 4 removes that
				// item and refreshes the container before bindData.
				if (oldRecordCount == 0 && newRecordCount > 0 && oldEntity != null
						&& oldEntity.dataItemList != null && dataItem != null) {
					oldEntity.dataItemList.remove(dataItem);
					StyleCommentFormView.refreshContainer(formView.container);
				}
				formView.bindData();

				// This runs only for commentType 5, with isActionNewStatus set and a StyleForm11
				// entry found. The entity goes to the parent's tag callback under
				// call_back_form_entity.
				if (data.isActionNewStatus && 5 == formView.commentType
						&& newEntity != null) {
					// 把新条目交给父控件tag上的回调
					ViewParent vp = formView.getParent();
					if (vp != null && vp instanceof View) {
						Object o = ((View) vp).getTag();
						if (o != null && o instanceof CallbackRegistry.Callback) {
							Bundle b = new Bundle();
							b.putSerializable("call_back_form_entity", newEntity);
							((CallbackRegistry.Callback) o).call(b);
						}
					}
				}
			}
			// The layout reloads for any non-null response, even when formList is null or empty.
			StyleLayout sl = formView.getStyleLayout();
			if (sl != null) {
				sl.reload(true, true);
			}
		}
	}

	@Override
	public final void onFailure(NdActionData data) {
	}
}

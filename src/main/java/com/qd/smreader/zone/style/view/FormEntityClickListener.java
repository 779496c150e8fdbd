/*
 * Handles the tab-button tap on a style view's form. It writes reload keys into the view's extras
 * bundle and, for specify type 1, trims, caches and re-binds the current tab's form view. It then
 * forwards the form's style and tabButtonAction to the view's click listener. Last, it records a
 * statistics event chosen by a substring of that action. Nothing happens when the view has no form
 * entity or no click listener.
 */
package com.qd.smreader.zone.style.view;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.zone.style.StyleHelper;

import java.io.Serializable;

final class FormEntityClickListener implements View.OnClickListener {

    FormEntityClickListener(StyleView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View button) {
        int specifyType = 0;
        FormEntity formEntity = view.getFormEntity();
        if (formEntity != null && view.styleClickListener != null) {
            // Keyword mock-type buttons request a layout reload with data_opt 2, using the action
            // as the new data URL. This branch needs extras; without them the else branch runs.
            if (StyleHelper.hasMockTypeButton(formEntity, NdDataConst.MockType.KEY_WORD) && view.extras != null) {
                // 通过关键词加载
                view.extras.putInt("data_chang", 1);
                view.extras.putString("url_data_chang", formEntity.tabButtonAction);
                view.extras.putInt("data_opt", 2);
                view.extras.putBoolean("is_request_layout", true);
            } else {
                int formIndex;
                if (view.extras != null) {
                    // The tab index that TabSwitchListener.onPrepare stored in these extras
                    // selects which form to trim below.
                    formIndex = view.extras.getInt("item_tabindex");
                    view.extras.putInt("data_chang", 1);
                    view.extras.putString("url_data_chang", formEntity.tabButtonAction);
                    // specify_type is read through the view rather than from extras. Without
                    // extras it stays 0, so only the callback and statistics steps run.
                    specifyType = view.getInt("specify_type", 0);
                } else {
                    formIndex = 0;
                }
                if (specifyType == 1) {
                    if (view.formData != null && view.formData.formList != null
                            && view.formData.formList.size() > formIndex) {
                        FormEntity form = view.formData.formList.get(formIndex);
                        // The form's rowCol is the item limit handed to removeItems; a null form
                        // falls back to 4.
                        int moreMaxCount = form == null ? 4 : form.rowCol;
                        FormView formView = view.getFormView(formIndex);
                        if (formView != null) {
                            formView.removeItems(moreMaxCount);
                            Object formsData = formView.getData();
                            // The remaining data is cached under data_cache before the view is
                            // re-bound.
                            if (formsData != null && formsData instanceof Serializable) {
                                // 保存当前数据作为缓存
                                view.putSerializable("data_cache", (Serializable) formsData);
                            }
                            formView.bindData();
                        }
                    }
                    // Specify type 1 flags a layout request with data_opt 1, unlike the keyword
                    // branch's 2.
                    view.putInt("data_opt", 1);
                    view.putBoolean("is_request_layout", true);
                }
            }
            // The listener receives the extras after the edits above, so the reload keys reach it.
            view.styleClickListener.onStyleClicked(formEntity.style, formEntity.tabButtonAction, view, view.extras);
            if (formEntity.tabButtonAction != null) {
                // Only the first matching substring records an event; an action matching none
                // records nothing.
                if (formEntity.tabButtonAction.contains("act=2021")) {
                    StatisticsHelper.recordEvent(view.getContext(), 50601, "赚钱吧—兑换商城-更多");
                } else if (formEntity.tabButtonAction.contains("MissionRank")) {
                    StatisticsHelper.recordEvent(view.getContext(), 50609, "排行榜-所有排行");
                } else if (formEntity.tabButtonAction.contains("SignSort")) {
                    StatisticsHelper.recordEvent(view.getContext(), 50803, "签到日历-更多签到达人");
                } else if (formEntity.tabButtonAction.contains("SignWinning")) {
                    StatisticsHelper.recordEvent(view.getContext(), 50808, "签到日历—上期中奖名单");
                } else if (formEntity.tabButtonAction.contains("formtype=68")) {
                    StatisticsHelper.recordEvent(view.getContext(), 51000, "精选—VIP专享免费看—更多");
                } else if (formEntity.tabButtonAction.contains("ndaction:filter")) {
                    StatisticsHelper.recordEvent(view.getContext(), 23002, "筛选_搜索筛选");
                }
            }
        }
    }

    final StyleView view;
}

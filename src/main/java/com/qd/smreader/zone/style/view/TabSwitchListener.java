/*
 * Tab listener for a style view. onPrepare records the chosen index in the view's extras and
 * reports them to the item state listener. onTabChanged shows the chosen child of the tab
 * container and hides the others. It re-binds only the chosen tab's form view and toggles that
 * view's driver, then refreshes the tabs.
 */
package com.qd.smreader.zone.style.view;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.view.TabGroup;
import com.qd.smreader.zone.style.view.form.StyleCommentFormView;

final class TabSwitchListener extends TabGroup.TabListener {

    TabSwitchListener(StyleView view) {
        this.view = view;
    }

    @Override
    public final void onPrepare(int tabIndex) {
        if (view.extras != null) {
            // FormEntityClickListener later reads item_tabindex from these extras to pick the form
            // to trim.
            view.extras.putInt("item_tabindex", tabIndex);
        }
        if (view.itemStateListener != null) {
            view.itemStateListener.onStateChanged(view.extras);
        }
    }

    @Override
    public final void onTabChanged(TabGroup group, int tabIndex) {
        if (view.tabContainer != null) {
            int childCount = view.tabContainer.getChildCount();
            // With an out-of-range index no child changes visibility, but refreshTabs below still
            // runs.
            if (childCount > tabIndex) {
                View child;
                for (int i = 0; i < childCount; ++i) {
                    child = view.tabContainer.getChildAt(i);
                    if (child != null) {
                        // 显示当前 tab，隐藏其它
                        if (i != tabIndex) {
                            child.setVisibility(View.GONE);
                            FormView formView = StyleView.findFormView(child);
                            if (formView instanceof FormView) {
                                // Form views in hidden tabs also receive the new index.
                                formView.setCurTabIndex(tabIndex);
                            }

                            // Recorded when switching to index 1, once for each hidden child whose
                            // form view is a comment form.
                            if (tabIndex == 1 && formView instanceof StyleCommentFormView) {
                                StatisticsHelper.recordEvent(view.getContext(), 50005, "个人中心—评论—切换回复我的");
                            }
                        } else {
                            child.setVisibility(View.VISIBLE);

                            // 点击tab只刷新该tab内组件
                            FormView formView = view.formViews[i];

                            // 更新数据源
                            if (formView instanceof FormView) {
                                FormView formView1 = formView;
                                formView1.setCurTabIndex(tabIndex);
                                formView1.onBindData(null, null);

                                // 如果里面有个driver组件，控制driver的显示
                                StyleView driver = formView1.getStyleView();
                                if (driver != null) {
                                    FormEntity entity;
                                    // The driver is shown only when the form at tabIndex exists
                                    // and has at least one data item; otherwise it is set to gone.
                                    boolean isDisplay = view.formData != null && !view.formData.formList.isEmpty()
                                            && (entity = view.formData.formList.get(tabIndex)) != null
                                            && entity.dataItemList != null && !entity.dataItemList.isEmpty();
                                    driver.setDriverVisibility(isDisplay ? View.VISIBLE : View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }

        view.refreshTabs();
    }

    final StyleView view;
}

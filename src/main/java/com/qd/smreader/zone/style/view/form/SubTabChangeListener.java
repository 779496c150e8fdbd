/*
 * Drives the sub tabs of a mock form view. onPrepare records the chosen index in the view and its
 * extras, notifies the item state listener, and updates the children of each existing tab view.
 * onTabChanged creates the chosen tab's view on demand from the tab form data, keeping tabViews
 * and tabFlags as lists parallel to dataItemList, then shows that view and hides the others. Both
 * methods read and write fields of the mock view, which owns the lists.
 */
package com.qd.smreader.zone.style.view.form;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.view.TabGroup;

import java.util.ArrayList;

final class SubTabChangeListener extends TabGroup.TabCallback {
    private final StyleWidgetMockFormView mockView;

    SubTabChangeListener(StyleWidgetMockFormView mockView) {
        this.mockView = mockView;
    }

    @Override
    public void onPrepare(int index) {
        // Stored first, so prepareTabs and the child updates below run with the new index in
        // place.
        mockView.curTabIndex = index;
        if (mockView.extras != null) {
            mockView.extras.putInt("item_sub_tab_index", index);
        }
        // The listener is called with the extras even when they are null.
        if (mockView.itemStateListener != null) {
            mockView.itemStateListener.onStateChanged(mockView.extras);
        }
        StyleWidgetMockFormView.prepareTabs(mockView);

        if (mockView.tabViews == null) {
            return;
        }
        if (mockView.tabViews.size() <= 0) {
            return;
        }
        for (int i = 0; i < mockView.tabViews.size(); i++) {
            final View v = mockView.tabViews.get(i);
            if (v == null) {
                continue;
            }
            if (v instanceof ViewGroup) {
                StyleWidgetMockFormView.updateTabChildren(mockView, (ViewGroup) v, index);
            }
        }
    }

    @Override
    public void onTabChanged(TabGroup src, int index) {
        // create tab view
        if (mockView.tabFormData != null && mockView.tabFormData.dataItemList != null //
                && !mockView.tabFormData.dataItemList.isEmpty()) {
            int len = mockView.tabFormData.dataItemList.size();

            // The list is created on first use; later, when isFirstStyleView is true, the old tab
            // views are detached and the list emptied so each tab is created again.
            if (mockView.tabViews == null) {
                mockView.tabViews = new ArrayList<View>();
            } else if (mockView.isFirstStyleView()) {
                final int n = mockView.tabViews.size();
                for (int i = 0; i < n; i++) {
                    View v = mockView.tabViews.get(i);
                    if (v != null) {
                        // removeViewInLayout detaches the view without requesting a new layout
                        // pass.
                        mockView.removeViewInLayout(v);
                    }
                }
                mockView.tabViews.clear();
            }

            if (mockView.tabFlags == null) {
                mockView.tabFlags = new ArrayList<Boolean>();
            }

            // An index at or past the data size builds nothing but still runs the show-and-hide
            // pass below.
            if (index < len) {
                final int k = mockView.tabViews.size();
                // Pads both lists with null and false up to the data size so get(index) stays in
                // range: with 3 items and 1 existing view, 2 nulls are added.
                for (int i = 0; i < len - k; i++) {
                    mockView.tabViews.add(null);
                }
                final int m = mockView.tabFlags.size();

                for (int i = 0; i < len - m; i++) {
                    mockView.tabFlags.add(false);
                }

                // A false flag marks a tab not opened since the flags list was created; its slot
                // is cleared and the flag set to true, so this branch runs once per tab while the
                // list lives.
                final boolean flag = mockView.tabFlags.get(index);
                if (!flag) {
                    if (mockView.tabViews.get(index) != null) {
                        mockView.removeView(mockView.tabViews.get(index));
                    }
                    // Removing then adding at the same index replaces the entry without shifting
                    // the others.
                    mockView.tabViews.remove(index);
                    mockView.tabViews.add(index, null);
                    mockView.tabFlags.remove(index);
                    mockView.tabFlags.add(index, true);
                }

                final View v = mockView.tabViews.get(index);
                // A null slot, whether new or just cleared, is filled by creating the tab view;
                // only StyleForm7 items can produce one.
                if (v == null) {
                    FormEntity.StyleForm tabForm = mockView.tabFormData.dataItemList.get(index);
                    if (tabForm != null && (tabForm instanceof FormEntity.StyleForm7)) {
                        final FormEntity.StyleForm7 dataItem = (FormEntity.StyleForm7) tabForm;

                        final Bundle args = StyleWidgetMockFormView.buildTabArgs(mockView, index);
                        args.putInt("item_sub_tab_index", index);

                        // The slot is replaced even when createTabView returns null, keeping the
                        // list aligned with the data.
                        mockView.tabViews.remove(index);
                        View view = StyleWidgetMockFormView.createTabView(mockView, dataItem, args, index);
                        mockView.tabViews.add(index, view);
                        if (view != null) {
                            mockView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            // Every mock type except DETAIL_COMMENT_REWARD is pushed down by
                            // tabTopOffset; that one gets 1 pixel of extra top padding.
                            if (dataItem.mockType != NdDataConst.MockType.DETAIL_COMMENT_REWARD) {
                                view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + mockView.tabTopOffset, view.getPaddingRight(),
                                        view.getPaddingBottom());
                            } else {
                                view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + 1, view.getPaddingRight(), view.getPaddingBottom());
                            }
                            // For TAB_ASSORT tabs the tab header's parent is raised above the new
                            // view, which was added last and would otherwise draw over it.
                            if (mockView.tabHeaderView != null && dataItem.mockType == NdDataConst.MockType.TAB_ASSORT) {
                                mockView.bringChildToFront((View) mockView.tabHeaderView.getParent());
                            }
                        }
                    }
                }
            }
        }

        // show selected view and hide unselected views.
        if (mockView.tabViews == null) {
            return;
        }
        if (mockView.tabViews.size() <= 0) {
            return;
        }
        // Null slots are tabs not yet created and are skipped.
        for (int i = 0; i < mockView.tabViews.size(); i++) {
            final View v = mockView.tabViews.get(i);
            if (v == null) {
                continue;
            }
            if (i == index) {
                v.setVisibility(View.VISIBLE);
                if (v instanceof ViewGroup) {
                    // The shown tab's children are notified each time this pass makes it visible.
                    StyleWidgetMockFormView.notifyChildrenShown(mockView, (ViewGroup) v);
                }
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Applies replies to favorite-list page requests to one of four list tabs on a shared
 * FavoriteMetaDetail. The FavoriteFlag tag on each request picks the tab: 5 updates the `_first`
 * fields, 8 `_second`, 11 `_third` and 6 `_forth`. A successful reply is stored in
 * `detail.ndFavoriteData` and merged into that tab's entry list without duplicates, then the tab's
 * footer, adapter and visibility are updated. An empty reply shows the empty view and a failed one
 * the error view. Each pulled reply ends with refreshViewComplete and clears `detail.future`,
 * which lets the scroll listeners request the next page.
 */
package com.qd.smreader.zone.personal;

import android.view.View;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdFavoriteData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

class FavoriteListPullListener implements PullListener<NdFavoriteData> {
    final FavoriteMetaDetail detail;

    FavoriteListPullListener(FavoriteMetaDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onError(int type, int errorCode, DataPullover.RequestOptions reqParam) {
        // The waiting indicator is hidden even without a tag, but the tab views can only be reset
        // when a FavoriteFlag says which tab failed.
        this.detail.hideWaitting();
        if (reqParam != null && (reqParam instanceof FavoriteMetaDetail.FavoriteFlag)) {
            FavoriteMetaDetail.FavoriteFlag pageFlag = (FavoriteMetaDetail.FavoriteFlag) reqParam;
            // The tab's refresh is ended before its error view is shown.
            this.detail.refreshViewComplete(pageFlag.flag);
            this.detail.showErrorView(pageFlag.flag);
        }
    }

    @Override
    public void onPulled(int type, NdFavoriteData result, DataPullover.RequestOptions reqParam) {
        this.detail.hideWaitting();
        // Replies of a type other than 1003, null results and untagged requests are all handled as
        // errors; the error view appears only when a FavoriteFlag names the tab.
        if (type != 1003 || result == null || reqParam == null || !(reqParam instanceof FavoriteMetaDetail.FavoriteFlag)) {
            if (reqParam != null && (reqParam instanceof FavoriteMetaDetail.FavoriteFlag)) {
                this.detail.showErrorView(((FavoriteMetaDetail.FavoriteFlag) reqParam).flag);
            }
        } else {
            // The whole reply is kept on the detail; the steps below read it from there and take
            // duplicates out of its entry list in place.
            this.detail.ndFavoriteData = result;
            Logger.debug("$$  " + this.detail.ndFavoriteData);
            FavoriteMetaDetail.FavoriteFlag pageFlag = (FavoriteMetaDetail.FavoriteFlag) reqParam;
            // When resultState is not success, no tab is touched and only the closing refresh and
            // future reset below run.
            if (this.detail.ndFavoriteData.resultState == BaseNdData.RESULT_SUCCSSED) {
                List<NdFavoriteData.Entry> duplicates;
                // A null entry list is handled the same as an empty one.
                if (this.detail.ndFavoriteData.entryList == null || this.detail.ndFavoriteData.entryList.isEmpty()) {
                    switch (pageFlag.flag) {
                        case 5:
                            // isOverdue_first marks the shown entries as due to be replaced by the
                            // next reply, so an empty reply clears them; without the flag, the
                            // entries already on screen stay and only the footer is hidden.
                            if (this.detail.isOverdue_first && this.detail.entryList_first != null) {
                                this.detail.entryList_first.clear();
                            }
                            this.detail.hideFooterView(this.detail.lv_first, this.detail.footer_first);
                            if (this.detail.adapter_first != null) {
                                this.detail.adapter_first.notifyDataSetChanged();
                            }
                            // Resetting the flag makes later pages append instead of replacing.
                            this.detail.isOverdue_first = false;
                            break;
                        case 6:
                            // Flag 6 repeats the empty-reply steps of flag 5 on the `_forth`
                            // fields.
                            if (this.detail.isOverdue_forth && this.detail.entryList_forth != null) {
                                this.detail.entryList_forth.clear();
                            }
                            this.detail.hideFooterView(this.detail.lv_forth, this.detail.footer_forth);
                            if (this.detail.adapter_forth != null) {
                                this.detail.adapter_forth.notifyDataSetChanged();
                            }
                            this.detail.isOverdue_forth = false;
                            break;
                        case 8:
                            // Flag 8 repeats them on the `_second` fields.
                            if (this.detail.isOverdue_second && this.detail.entryList_second != null) {
                                this.detail.entryList_second.clear();
                            }
                            this.detail.hideFooterView(this.detail.lv_second, this.detail.footer_second);
                            if (this.detail.adapter_second != null) {
                                this.detail.adapter_second.notifyDataSetChanged();
                            }
                            this.detail.isOverdue_second = false;
                            break;
                        case 11:
                            // Flag 11 repeats them on the `_third` fields.
                            if (this.detail.isOverdue_third && this.detail.entryList_third != null) {
                                this.detail.entryList_third.clear();
                            }
                            this.detail.hideFooterView(this.detail.lv_third, this.detail.footer_third);
                            if (this.detail.adapter_third != null) {
                                this.detail.adapter_third.notifyDataSetChanged();
                            }
                            this.detail.isOverdue_third = false;
                            break;
                    }
                    // Runs for any flag, including one that matches none of the cases above.
                    this.detail.showEmptyView(pageFlag.flag);
                } else {
                    switch (pageFlag.flag) {
                        case 5:
                            // Hiding the tab's error, loading and error-page views and the
                            // `none_first` view leaves the list itself showing.
                            if (this.detail.rg_first != null) {
                                this.detail.rg_first.hideErrorView();
                                this.detail.rg_first.hideLoadingView();
                                this.detail.rg_first.hideErrorPage();
                            }
                            if (this.detail.none_first != null) {
                                this.detail.none_first.setVisibility(View.GONE);
                            }
                            if (this.detail.lv_first != null) {
                                this.detail.lv_first.setVisibility(View.VISIBLE);
                            }
                            // The page info is updated before the footer check below, which
                            // compares its pageIndex with pageNum.
                            this.detail.pageInfo_first.setPageInfo(this.detail.ndFavoriteData.pageInfo);
                            if (this.detail.entryList_first != null) {
                                // Clearing first means a replacing reply is not filtered against
                                // the entries it replaces.
                                if (this.detail.isOverdue_first) {
                                    this.detail.entryList_first.clear();
                                }
                                // Skip entries that are already shown
                                if (!this.detail.entryList_first.isEmpty()) {
                                    duplicates = new ArrayList();
                                    for (NdFavoriteData.Entry entry : this.detail.ndFavoriteData.entryList) {
                                        // `contains` relies on Entry.equals; with 10 entries shown
                                        // and 3 of 20 new ones equal to shown ones, 17 are
                                        // appended.
                                        if (entry != null && this.detail.entryList_first.contains(entry)) {
                                            duplicates.add(entry);
                                        }
                                    }
                                    // The duplicates are removed from the reply's own list, so
                                    // `detail.ndFavoriteData` no longer holds them either.
                                    this.detail.ndFavoriteData.entryList.removeAll(duplicates);
                                }
                                this.detail.entryList_first.addAll(this.detail.ndFavoriteData.entryList);
                            }
                            if (this.detail.pageInfo_first != null) {
                                // The footer stays while more pages remain: pageIndex 1 of 3 shows
                                // it, and 3 of 3 hides it.
                                if (this.detail.pageInfo_first.pageIndex < this.detail.pageInfo_first.pageNum) {
                                    this.detail.showFooterView(this.detail.lv_first, this.detail.footer_first);
                                } else {
                                    this.detail.hideFooterView(this.detail.lv_first, this.detail.footer_first);
                                }
                            }
                            // A replacing reply sets the adapter on the list again.
                            if (this.detail.isOverdue_first && this.detail.lv_first != null && this.detail.adapter_first != null) {
                                this.detail.lv_first.setAdapter(this.detail.adapter_first);
                            }
                            // Otherwise the adapter is attached only when the list has none yet
                            // and the adapter has rows, so the list is first bound once there is
                            // data to show.
                            if (!(this.detail.lv_first == null || this.detail.lv_first.getAdapter() != null || this.detail.adapter_first == null || this.detail.adapter_first.isEmpty())) {
                                this.detail.lv_first.setAdapter(this.detail.adapter_first);
                            }
                            if (this.detail.adapter_first != null) {
                                // The adapter is notified whether or not it was just set, so the
                                // list redraws with the merged entries.
                                this.detail.adapter_first.notifyDataSetChanged();
                            }
                            // The overdue flag is cleared only after the merge, so later pages
                            // append to this one.
                            this.detail.isOverdue_first = false;
                            break;
                        case 6:
                            // Flag 6 repeats the flag 5 steps on the `_forth` fields.
                            if (this.detail.rg_forth != null) {
                                this.detail.rg_forth.hideErrorView();
                                this.detail.rg_forth.hideLoadingView();
                                this.detail.rg_forth.hideErrorPage();
                            }
                            if (this.detail.none_forth != null) {
                                this.detail.none_forth.setVisibility(View.GONE);
                            }
                            if (this.detail.lv_forth != null) {
                                this.detail.lv_forth.setVisibility(View.VISIBLE);
                            }
                            this.detail.pageInfo_forth.setPageInfo(this.detail.ndFavoriteData.pageInfo);
                            if (this.detail.entryList_forth != null) {
                                if (this.detail.isOverdue_forth) {
                                    this.detail.entryList_forth.clear();
                                }
                                // As in case 5, shown entries are dropped from the reply before
                                // appending.
                                if (!this.detail.entryList_forth.isEmpty()) {
                                    duplicates = new ArrayList();
                                    for (NdFavoriteData.Entry entry : this.detail.ndFavoriteData.entryList) {
                                        if (entry != null && this.detail.entryList_forth.contains(entry)) {
                                            duplicates.add(entry);
                                        }
                                    }
                                    this.detail.ndFavoriteData.entryList.removeAll(duplicates);
                                }
                                this.detail.entryList_forth.addAll(this.detail.ndFavoriteData.entryList);
                            }
                            if (this.detail.pageInfo_forth != null) {
                                // The footer rule is the same as for flag 5, using pageInfo_forth.
                                if (this.detail.pageInfo_forth.pageIndex < this.detail.pageInfo_forth.pageNum) {
                                    this.detail.showFooterView(this.detail.lv_forth, this.detail.footer_forth);
                                } else {
                                    this.detail.hideFooterView(this.detail.lv_forth, this.detail.footer_forth);
                                }
                            }
                            if (this.detail.isOverdue_forth && this.detail.lv_forth != null && this.detail.adapter_forth != null) {
                                this.detail.lv_forth.setAdapter(this.detail.adapter_forth);
                            }
                            if (!(this.detail.lv_forth == null || this.detail.lv_forth.getAdapter() != null || this.detail.adapter_forth == null || this.detail.adapter_forth.isEmpty())) {
                                this.detail.lv_forth.setAdapter(this.detail.adapter_forth);
                            }
                            if (this.detail.adapter_forth != null) {
                                this.detail.adapter_forth.notifyDataSetChanged();
                            }
                            this.detail.isOverdue_forth = false;
                            break;
                        case 8:
                            // Flag 8 repeats the flag 5 steps on the `_second` fields.
                            if (this.detail.rg_second != null) {
                                this.detail.rg_second.hideErrorView();
                                this.detail.rg_second.hideLoadingView();
                                this.detail.rg_second.hideErrorPage();
                            }
                            if (this.detail.none_second != null) {
                                this.detail.none_second.setVisibility(View.GONE);
                            }
                            if (this.detail.lv_second != null) {
                                this.detail.lv_second.setVisibility(View.VISIBLE);
                            }
                            this.detail.pageInfo_second.setPageInfo(this.detail.ndFavoriteData.pageInfo);
                            if (this.detail.entryList_second != null) {
                                if (this.detail.isOverdue_second) {
                                    this.detail.entryList_second.clear();
                                }
                                // As in case 5, shown entries are dropped from the reply before
                                // appending.
                                if (!this.detail.entryList_second.isEmpty()) {
                                    duplicates = new ArrayList();
                                    for (NdFavoriteData.Entry entry : this.detail.ndFavoriteData.entryList) {
                                        if (entry != null && this.detail.entryList_second.contains(entry)) {
                                            duplicates.add(entry);
                                        }
                                    }
                                    this.detail.ndFavoriteData.entryList.removeAll(duplicates);
                                }
                                this.detail.entryList_second.addAll(this.detail.ndFavoriteData.entryList);
                            }
                            if (this.detail.pageInfo_second != null) {
                                // The footer rule is the same as for flag 5, using
                                // pageInfo_second.
                                if (this.detail.pageInfo_second.pageIndex < this.detail.pageInfo_second.pageNum) {
                                    this.detail.showFooterView(this.detail.lv_second, this.detail.footer_second);
                                } else {
                                    this.detail.hideFooterView(this.detail.lv_second, this.detail.footer_second);
                                }
                            }
                            if (this.detail.isOverdue_second && this.detail.lv_second != null && this.detail.adapter_second != null) {
                                this.detail.lv_second.setAdapter(this.detail.adapter_second);
                            }
                            if (!(this.detail.lv_second == null || this.detail.lv_second.getAdapter() != null || this.detail.adapter_second == null || this.detail.adapter_second.isEmpty())) {
                                this.detail.lv_second.setAdapter(this.detail.adapter_second);
                            }
                            if (this.detail.adapter_second != null) {
                                this.detail.adapter_second.notifyDataSetChanged();
                            }
                            this.detail.isOverdue_second = false;
                            break;
                        case 11:
                            // Flag 11 repeats the flag 5 steps on the `_third` fields.
                            if (this.detail.rg_third != null) {
                                this.detail.rg_third.hideErrorView();
                                this.detail.rg_third.hideLoadingView();
                                this.detail.rg_third.hideErrorPage();
                            }
                            if (this.detail.none_third != null) {
                                this.detail.none_third.setVisibility(View.GONE);
                            }
                            if (this.detail.lv_third != null) {
                                this.detail.lv_third.setVisibility(View.VISIBLE);
                            }
                            this.detail.pageInfo_third.setPageInfo(this.detail.ndFavoriteData.pageInfo);
                            if (this.detail.entryList_third != null) {
                                if (this.detail.isOverdue_third) {
                                    this.detail.entryList_third.clear();
                                }
                                // As in case 5, shown entries are dropped from the reply before
                                // appending.
                                if (!this.detail.entryList_third.isEmpty()) {
                                    duplicates = new ArrayList();
                                    for (NdFavoriteData.Entry entry : this.detail.ndFavoriteData.entryList) {
                                        if (entry != null && this.detail.entryList_third.contains(entry)) {
                                            duplicates.add(entry);
                                        }
                                    }
                                    this.detail.ndFavoriteData.entryList.removeAll(duplicates);
                                }
                                this.detail.entryList_third.addAll(this.detail.ndFavoriteData.entryList);
                            }
                            if (this.detail.pageInfo_third != null) {
                                // The footer rule is the same as for flag 5, using pageInfo_third.
                                if (this.detail.pageInfo_third.pageIndex < this.detail.pageInfo_third.pageNum) {
                                    this.detail.showFooterView(this.detail.lv_third, this.detail.footer_third);
                                } else {
                                    this.detail.hideFooterView(this.detail.lv_third, this.detail.footer_third);
                                }
                            }
                            if (this.detail.isOverdue_third && this.detail.lv_third != null && this.detail.adapter_third != null) {
                                this.detail.lv_third.setAdapter(this.detail.adapter_third);
                            }
                            if (!(this.detail.lv_third == null || this.detail.lv_third.getAdapter() != null || this.detail.adapter_third == null || this.detail.adapter_third.isEmpty())) {
                                this.detail.lv_third.setAdapter(this.detail.adapter_third);
                            }
                            if (this.detail.adapter_third != null) {
                                this.detail.adapter_third.notifyDataSetChanged();
                            }
                            this.detail.isOverdue_third = false;
                            break;
                    }
                }
            }
        }
        // Ends the tab's refresh for every tagged reply, whether or not it succeeded.
        if (reqParam != null && (reqParam instanceof FavoriteMetaDetail.FavoriteFlag)) {
            this.detail.refreshViewComplete(((FavoriteMetaDetail.FavoriteFlag) reqParam).flag);
        }
        // Clearing the future lets the next onScroll of any tab submit a page request.
        this.detail.future = null;
    }
}

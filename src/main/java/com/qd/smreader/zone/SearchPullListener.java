/*
 * Receives results of search suggestion requests and rebuilds the suggestion list. A result is
 * used only when it is a successful suggestion response for SearchRequestOptions whose keyword
 * still matches the adapter's current keyword. The list is built from local suggestions for that
 * keyword as type 1 rows, followed by TOP_TXT entries from the response as type 2 rows, padded to
 * visibleCount. WIN_MIX forms are bound into the result layout instead. Errors are ignored.
 */
package com.qd.smreader.zone;

import android.text.TextUtils;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.zone.search.SearchData;
import com.qd.smreader.zone.search.SearchHelper;
import com.qd.smreader.zone.style.StyleHelper;

import java.util.ArrayList;

final class SearchPullListener implements PullListener {

    final SearchActivity activity;

    SearchPullListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public final void onError(int i, int j, DataPullover.RequestOptions options) {

    }

    @Override
    public final void onPulled(int i, Object obj, DataPullover.RequestOptions options) {
        String[] strings = null;
        String string = null;
        NdStyleFormData formData = (NdStyleFormData) obj;
        // Only TAG_SUGGEST with a result state of 10000 is processed; any other code or
        // state leaves the list unchanged.
        if(i == SearchActivity.TAG_SUGGEST && formData != null &&
                (formData.resultState == BaseNdData.RESULT_SUCCSSED)) {
            // The options must also carry the suggestion flag, so options from other kinds of
            // requests are skipped.
            if(options != null && (options instanceof SearchActivity.SearchRequestOptions) &&
                    options.flag == SearchActivity.TAG_SUGGEST) {
                SearchActivity.SearchRequestOptions searchOptions =
                        (SearchActivity.SearchRequestOptions)options;
                if(searchOptions.extras != null && !TextUtils.isEmpty("keyword")) {
                    string = searchOptions.extras.getString("keyword");
                }
                // The keyword must equal the adapter's current keyword, so a stale reply is
                // dropped: for example, a reply for ab that arrives after the user has typed abc.
                if(activity.resultController != null && activity.suggestAdapter != null && !TextUtils.isEmpty(string) &&
                        string.equals(activity.suggestAdapter.getKeyword())) {
                    ArrayList<FormEntity> formList = formData.formList;
                    // A null or empty form list leaves the previous suggestions on screen; no
                    // adapter update or refresh happens.
                    if(formList != null && !formList.isEmpty()) {
                        ArrayList<SearchData> searchDataList = new ArrayList<SearchData>();
                        // Local suggestions for the keyword go first in the list, as type 1 rows.
                        ArrayList<SearchData> nameArrayList = SearchHelper.buildSearchData(
                                1, SearchHelper.querySuggestions(string));
                        if(nameArrayList != null && !nameArrayList.isEmpty()) {
                            searchDataList.addAll(nameArrayList);
                        }
                        for(FormEntity formEntity : formList) {
                            if(formEntity == null) {
                                continue;
                            }
                            // Each TOP_TXT form with items replaces strings with a new array, so
                            // only the last such form supplies recommendations; slots whose item
                            // is not a StyleForm3 stay null.
                            if(formEntity.style == NdDataConst.FormStyle.TOP_TXT) {
                                ArrayList<FormEntity.StyleForm> itemList =
                                        formEntity.dataItemList;
                                if(itemList != null && !itemList.isEmpty()) {
                                    strings = new String[itemList.size()];
                                    for(int index = 0;index < strings.length;index++) {
                                        FormEntity.StyleForm styleForm = itemList.get(index);
                                        if(styleForm != null && (styleForm
                                                instanceof FormEntity.StyleForm3)) {
                                            strings[index] = ((FormEntity.StyleForm3)styleForm).left;
                                        }
                                    }
                                } else {
                                    // A TOP_TXT form with no items is skipped without touching
                                    // strings.
                                    continue;
                                }
                            } else {
                                // Forms that are neither TOP_TXT nor WIN_MIX are skipped, and so
                                // are WIN_MIX forms when there is no result layout.
                                if(formEntity.style != NdDataConst.FormStyle.WIN_MIX ||
                                        activity.resultLayout == null) {
                                    continue;
                                }
                                // Each WIN_MIX form shows the result layout and is bound as its
                                // own group holding that single entity.
                                activity.resultController.showResult(activity.resultLayout);
                                StyleHelper.FormGroup group = new StyleHelper.FormGroup();
                                group.addEntity(formEntity);
                                activity.resultLayout.bindFormGroup(group);
                            }
                        }
                        // strings is still null here when no TOP_TXT form had items; the built
                        // list is added only when it is non-null and non-empty.
                        ArrayList<SearchData> recommendList = SearchHelper.buildSearchData(2, strings);
                        if(recommendList != null && !recommendList.isEmpty()) {
                            searchDataList.addAll(recommendList);
                        }
                        // The combined list is padded to visibleCount before the adapter is
                        // notified and the result controller is refreshed.
                        activity.suggestAdapter.setItems(SearchHelper.padItems(searchDataList, activity.visibleCount));
                        activity.suggestAdapter.notifyDataSetChanged();
                        activity.resultController.refresh();
                    }
                }
            }
        }
    }
}

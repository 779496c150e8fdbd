/*
 * Handles the reply to a remove-all-favorites request. When the reply has type 3005, succeeded and
 * carries the flag this listener was built with, a true result deletes the cached page-1 file of
 * that list, empties its entries, hides its footer and shows the empty view. It then toasts the
 * server's message or a default success text. A false result or a failed reply toasts the server's
 * message or a default failure text; errors and replies that fail the first checks toast a network
 * error.
 */
package com.qd.smreader.zone.personal;

import android.content.ContentValues;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdFavoriteData;
import com.qd.netprotocol.NdResultData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

import java.io.File;

class RemoveAllFavoritesPullListener implements PullListener<NdResultData> {
    final RemoveAllFavoritesConfirmListener outer;
    /**
     * Resource type chosen by the confirm listener; a reply is applied only when its FavoriteFlag
     * holds this same value.
     */
    final int resType;

    RemoveAllFavoritesPullListener(RemoveAllFavoritesConfirmListener outer, int resType) {
        this.outer = outer;
        this.resType = resType;
    }

    @Override
    public void onError(int type, int errorCode, DataPullover.RequestOptions reqParam) {
        // Every request error gives the same network-error toast, whatever the error code.
        ToastUtils.showRes(R.string.network_error);
    }

    @Override
    public void onPulled(int type, NdResultData result, DataPullover.RequestOptions reqParam) {
        String message = null;
        // If any check here fails, such as a different type, a null result or a tag that is not a
        // FavoriteFlag, control skips to the network-error toast at the end.
        if (type == 3005 && this.outer.detail.mMetaDetailPullover != null && result != null && reqParam != null && (reqParam instanceof FavoriteMetaDetail.FavoriteFlag)) {
            FavoriteMetaDetail.FavoriteFlag pageFlag = (FavoriteMetaDetail.FavoriteFlag) reqParam;
            if (result.resultState == BaseNdData.RESULT_SUCCSSED && pageFlag.flag == this.resType) {
                // A false `result.result` means the call succeeded but the removal did not;
                // nothing local changes in that case.
                if (!result.result) {
                    if (!TextUtils.isEmpty(result.resultMessage)) {
                        message = result.resultMessage;
                    } else {
                        message = ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_fail);
                    }
                    ToastUtils.showShort(message);
                    return;
                }
                ContentValues requestValues;
                String cacheFile;
                File file;
                // Drop the cached first page of the cleared list and show it empty
                switch (pageFlag.flag) {
                    case 5:
                        // The cache path is built from the page-1 values for flag 5 with protocol
                        // QT, type 1003 and NdFavoriteData, the same arguments the list page
                        // requests use.
                        requestValues = this.outer.detail.getContentValues(1, 5);
                        cacheFile = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, pageFlag, requestValues, NdFavoriteData.class);
                        file = new File(cacheFile);
                        // The file is deleted only if it exists and is a regular file, so a
                        // missing cache is not an error; the result of delete is not checked.
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                        // The entries are cleared without reloading, and the empty view is shown
                        // directly.
                        if (this.outer.detail.entryList_first != null) {
                            this.outer.detail.entryList_first.clear();
                        }
                        this.outer.detail.hideFooterView(this.outer.detail.lv_first, this.outer.detail.footer_first);
                        if (this.outer.detail.adapter_first != null) {
                            this.outer.detail.adapter_first.notifyDataSetChanged();
                        }
                        this.outer.detail.showEmptyView(5);
                        break;
                    case 6:
                        // Flag 6 repeats these steps on the `_forth` fields.
                        requestValues = this.outer.detail.getContentValues(1, 6);
                        cacheFile = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, pageFlag, requestValues, NdFavoriteData.class);
                        file = new File(cacheFile);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                        if (this.outer.detail.entryList_forth != null) {
                            this.outer.detail.entryList_forth.clear();
                        }
                        this.outer.detail.hideFooterView(this.outer.detail.lv_forth, this.outer.detail.footer_forth);
                        if (this.outer.detail.adapter_forth != null) {
                            this.outer.detail.adapter_forth.notifyDataSetChanged();
                        }
                        this.outer.detail.showEmptyView(6);
                        break;
                    case 8:
                        // Flag 8 repeats these steps on the `_second` fields.
                        requestValues = this.outer.detail.getContentValues(1, 8);
                        cacheFile = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, pageFlag, requestValues, NdFavoriteData.class);
                        file = new File(cacheFile);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                        if (this.outer.detail.entryList_second != null) {
                            this.outer.detail.entryList_second.clear();
                        }
                        this.outer.detail.hideFooterView(this.outer.detail.lv_second, this.outer.detail.footer_second);
                        if (this.outer.detail.adapter_second != null) {
                            this.outer.detail.adapter_second.notifyDataSetChanged();
                        }
                        this.outer.detail.showEmptyView(8);
                        break;
                    case 11:
                        // Flag 11 repeats these steps on the `_third` fields.
                        requestValues = this.outer.detail.getContentValues(1, 11);
                        cacheFile = DataPullover.buildCacheFileName(DataPullover.Protocol.QT, 1003, pageFlag, requestValues, NdFavoriteData.class);
                        file = new File(cacheFile);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                        if (this.outer.detail.entryList_third != null) {
                            this.outer.detail.entryList_third.clear();
                        }
                        this.outer.detail.hideFooterView(this.outer.detail.lv_third, this.outer.detail.footer_third);
                        if (this.outer.detail.adapter_third != null) {
                            this.outer.detail.adapter_third.notifyDataSetChanged();
                        }
                        this.outer.detail.showEmptyView(11);
                        break;
                }
                // A server message that is empty or exactly "true" is replaced by the default
                // success text, so the toast never shows a bare "true".
                if (TextUtils.isEmpty(result.resultMessage) || result.resultMessage.equals(Boolean.toString(true))) {
                    result.resultMessage = ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_success);
                }
                ToastUtils.showShort(result.resultMessage);
                return;
            } else if (!TextUtils.isEmpty(result.resultMessage)) {
                ToastUtils.showShort(result.resultMessage);
                return;
            } else {
                ToastUtils.showShort(ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_fail));
                return;
            }
        }
        // Only replies that fail the first checks reach this toast; every other path returns
        // earlier.
        ToastUtils.showRes(R.string.network_error);
    }
}

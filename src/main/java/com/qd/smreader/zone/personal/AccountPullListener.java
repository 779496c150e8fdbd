/*
 * Receives the account pull's outcome for AccountMetaDetail and moves the page to either content
 * or error state. Both callbacks first end any pull-down header refresh and finally clear
 * isOverdue. onPulled also nulls the detail's future.
 */
package com.qd.smreader.zone.personal;

import android.view.View;

import com.qd.netprotocol.AccountInfoData;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdPersonalData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

class AccountPullListener implements PullListener<AccountInfoData> {
    private final AccountMetaDetail detail;

    AccountPullListener(AccountMetaDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onError(int pro, int act, DataPullover.RequestOptions options) {
        if (detail.refreshGroup != null && detail.refreshGroup.isHeaderViewRefresh()) {
            detail.refreshGroup.doHeaderViewRefreshComplete();
        }
        detail.showErrorView();
        detail.isOverdue = false;
    }

    @Override
    public void onPulled(int pro, AccountInfoData data, DataPullover.RequestOptions options) {
        if (detail.refreshGroup != null && detail.refreshGroup.isHeaderViewRefresh()) {
            detail.refreshGroup.doHeaderViewRefreshComplete();
        }

        // A result is rejected when data is null, or when pro is not 1020 and the entry is not the
        // temp1 templet. For example, pro 1020 with data passes whatever the templet is, while
        // another pro passes only with a temp1 entry.
        if ((pro != 1020 && (detail.metaEntry == null || detail.metaEntry.templet != NdPersonalData.Entry.Templet.temp1))
                || data == null) {
            detail.showErrorView();
        } else {
            // accountInfoData is stored before the state check, so it also keeps an unsuccessful
            // response.
            detail.accountInfoData = data;
            // Any result state other than 10000 shows the error page.
            if (detail.accountInfoData.resultState == BaseNdData.RESULT_SUCCSSED) { // 成功
                if (detail.refreshGroup != null) {
                    detail.refreshGroup.hideLoadingView();
                    detail.refreshGroup.hideErrorPage();
                }
                if (detail.btn_bottom != null) {
                    detail.setBottomVisibility(View.VISIBLE);
                }
                if (detail.sv_more != null) {
                    detail.sv_more.setVisibility(View.VISIBLE);
                }
                // The views are made visible before the rows are built, and the new rows replace
                // any earlier ones.
                detail.setAccountItems(detail.accountInfoData.accountInfoList);
            } else {
                detail.showErrorView();
            }
        }
        detail.isOverdue = false;
        detail.future = null;
    }
}

/*
 * Connects the account page's pull-down header to AccountMetaDetail.refresh, which cancels any
 * running pull first. Scroll changes are ignored.
 */
package com.qd.smreader.zone.personal;

import com.qd.smreader.common.view.RefreshGroup;

class HeaderRefreshListener implements RefreshGroup.RefreshListener {
    private final AccountMetaDetail detail;

    HeaderRefreshListener(AccountMetaDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onScrollChanged(int scrollY) {
    }

    @Override
    public void onRefresh() {
        detail.refresh();
    }
}

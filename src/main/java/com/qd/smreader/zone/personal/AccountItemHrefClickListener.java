/*
 * Handles rows that have an href but no positive type. It records a statistics event chosen by
 * matching the row's name against three localized labels. It then always passes the href to
 * AppUtils.handleUrlClick.
 */
package com.qd.smreader.zone.personal;

import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.AccountInfoData;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.util.AppUtils;

class AccountItemHrefClickListener implements View.OnClickListener {
    private final AccountMetaDetail detail;
    final AccountInfoData.AccountItem item;

    AccountItemHrefClickListener(AccountMetaDetail detail, AccountInfoData.AccountItem item) {
        this.detail = detail;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // item.name is non-empty here because setAccountItems builds rows only for named items.
        // The match is exact on the resource text, so any other name records nothing but still
        // opens its link.
        if (item.name.equals(detail.activity.getString(R.string.label_coin_balance))) {
            StatisticsHelper.recordEvent(v.getContext(), 50301,
                    "我的账户—金币余额");
        } else if (item.name.equals(detail.activity.getString(R.string.label_gift_balance))) {
            StatisticsHelper.recordEvent(v.getContext(), 50301,
                    "我的账户—礼券余额");
        } else if (item.name.equals(detail.activity.getString(R.string.label_welfare_change))) {
            StatisticsHelper.recordEvent(v.getContext(), 50301,
                    "我的账户—福利兑换");
        }
        AppUtils.handleUrlClick(detail.activity, item.href);
    }
}

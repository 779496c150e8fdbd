/*
 * Dispatches a click on an account row by the row's numeric type. Most types call
 * LoginChecker.requireLogin with a callback that holds this listener. That callback reaches the
 * owning AccountMetaDetail through the detail field. Some types also record a statistics event at
 * click time, independently of what requireLogin does with the callback.
 * AccountMetaDetail.setClickListener attaches this listener only to items whose type is above
 * zero.
 */
package com.qd.smreader.zone.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.AccountInfoData;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.zone.account.ChangePhoneLock;
import com.qd.smreader.zone.account.LoginChecker;

/**
 * 采用type的方式的点击事件监听
 */
class AccountItemClickListener implements View.OnClickListener {
    final AccountMetaDetail detail;
    final AccountInfoData.AccountItem item;

    AccountItemClickListener(AccountMetaDetail detail, AccountInfoData.AccountItem item) {
        this.detail = detail;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        switch (item.type) {
            case 1: // 购买
                // The purchase event is recorded right after the login request, whether or not the
                // callback later runs.
                LoginChecker.getInstance().requireLogin(detail.activity, new PaymentLoginCallback(this));
                StatisticsHelper.recordEvent(v.getContext(), 50301,
                        "我的账户—购买记录");
                break;
            case 2: // 月票
                LoginChecker.getInstance().requireLogin(detail.activity, new TicketLoginCallback(this));
                break;
            case 3: // 催更
                LoginChecker.getInstance().requireLogin(detail.activity, new HastenLoginCallback(this));
                break;
            case 4: // 修改手机号码页面第一步
                // With a non-empty href, the change-phone screen opens at once, with href and
                // value as extras and no login check. Without an href, the phone-binding flow
                // starts behind the login check instead.
                if (!TextUtils.isEmpty(item.href)) {
                    Intent intent = new Intent(detail.activity, ChangePhoneLock.class);
                    intent.putExtra("href", item.href);
                    intent.putExtra("message", item.value);
                    detail.activity.startActivity(intent);

                    StatisticsHelper.recordEvent(detail.activity, 50303,
                            "绑定手机—更换手机号");
                } else {
                    LoginChecker.getInstance().requireLogin(detail.activity, new BindPhoneLoginCallback(this));
                    StatisticsHelper.recordEvent(detail.activity, 50009,
                            "个人中心—我的账户—绑定手机");
                }
                break;
            case 5: // 密码修改页面
                LoginChecker.getInstance().requireLogin(detail.activity, new EditPasswordLoginCallback(this));
                StatisticsHelper.recordEvent(v.getContext(), 50301,
                        "我的账户—修改密码");
                break;
            case 6:
                LoginChecker.getInstance().requireLogin(detail.activity, new BookTopLoginCallback(this));
                break;
            case 7:
                LoginChecker.getInstance().requireLogin(detail.activity, new UserEditLoginCallback(this));
                StatisticsHelper.recordEvent(v.getContext(), 50301,
                        "我的账户—我的昵称");
                break;
            // Type 8 has no case, so it and any other unlisted type do nothing on click.
            case 9:
                LoginChecker.getInstance().requireLogin(detail.activity, new GenderLoginCallback(this));
                break;

        }
    }

}

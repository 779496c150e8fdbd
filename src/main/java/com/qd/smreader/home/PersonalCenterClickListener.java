/*
 * Dispatches clicks in the personal-center panel by view id. Some targets open screens directly.
 * Others go through LoginChecker.requireLogin with a callback that holds this listener and reaches
 * the ShelfMenu through its home field. A few read an action address from the view's tag and pass
 * it to MetaDetail.metaAction. Most branches also record a statistics event with a numeric id and
 * label.
 */
package com.qd.smreader.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.setting.SettingEx;
import com.qd.smreader.skin.ThemeHomeActivity;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreader.zone.account.SignCalendarHelper;
import com.qd.smreader.zone.personal.MetaDetail;

final class PersonalCenterClickListener implements View.OnClickListener {

    final ShelfMenu home;

    PersonalCenterClickListener(ShelfMenu shelfMenu) {
        this.home = shelfMenu;
    }

    @Override
    public final void onClick(View view) {
        // The whole switch runs only when AppUtils.checkFlag accepts the view's hash code with
        // 1000; otherwise the click is dropped.
        if (AppUtils.checkFlag(view.hashCode(), 1000)) {
            //以下是个人中心点击事件
            switch (view.getId()) {
                // The name, avatar and account views share one action, and it runs only after
                // personal data has loaded (personalLoaded), so earlier taps do nothing.
                case R.id.name:
                case R.id.avatar:
                case R.id.account: {
                    if (home.personalLoaded) {
                        LoginChecker.getInstance().requireLogin(home.activity, new OpenChatDetailCallback(this));
                        StatisticsHelper.recordEvent(home.activity, 50100, "个人中心—头像");
                    }

                }
                break;
                // Recharge always goes through login first; its statistics event is recorded at
                // once, before login finishes.
                case R.id.btn_recharge: {
                    LoginChecker.getInstance().requireLogin(home.activity, new LoginNdActionCallback(this));
                    StatisticsHelper.recordEvent(home.activity, 50006, "个人中心充值入口");

                }
                break;
                case R.id.btn_setting: {
                    // The settings and skin screens open without any login check.
                    Intent i = new Intent(home.activity, SettingEx.class);
                    home.activity.startActivity(i);
                    StatisticsHelper.recordEvent(home.activity, 50200, "个人中心—设置");

                }
                break;
                case R.id.btn_skin_setting: {
                    StatisticsHelper.recordEvent(home.activity, 52007, "换肤入口");
                    String visitUrl = (String) JsonConfigManager.getInstance().get("themehomeurl");
                    Intent intent = new Intent(home.activity, ThemeHomeActivity.class);
                    intent.putExtra("code_visit_url", visitUrl);
                    home.activity.startActivity(intent);
                }
                break;
                // Like the avatar branch, phone binding is ignored until personal data has loaded.
                case R.id.btn_binding: {
                    //登录并且绑定回调
                    if (home.personalLoaded) {
                        LoginChecker.getInstance().requireLogin(home.activity, new LoginPhoneVerifyCallback(this));
                        StatisticsHelper.recordEvent(home.activity, 50009, "个人中心—绑定手机图标点击");
                    }
                }
                break;
                // The vip, panel_account and gift_account views carry their target as a String
                // tag; a missing, non-String or empty tag skips metaAction. vip records no event,
                // panel_account records its event even without an address, and gift_account
                // records its event only after an action was started.
                case R.id.vip: {
                    Object obj = view.getTag();
                    if (obj != null && obj instanceof String) {
                        String invokeAdr = (String) obj;
                        if (!TextUtils.isEmpty(invokeAdr)) {
                            MetaDetail.metaAction(home.activity, invokeAdr, true);
                        }
                    }
                }
                break;
                case R.id.panel_account: {
                    Object obj = view.getTag();
                    if (obj != null && obj instanceof String) {
                        String invokeAdr = (String) obj;
                        if (!TextUtils.isEmpty(invokeAdr)) {
                            MetaDetail.metaAction(home.activity, invokeAdr, true);
                        }
                    }
                    StatisticsHelper.recordEvent(home.activity, 50001, "个人中心—金币");

                }
                break;
                case R.id.gift_account: {
                    Object obj = view.getTag();
                    if (obj != null && obj instanceof String) {
                        String invokeAdr = (String) obj;
                        if (!TextUtils.isEmpty(invokeAdr)) {
                            MetaDetail.metaAction(home.activity, invokeAdr, true);
                            StatisticsHelper.recordEvent(home.activity, 50002, "个人中心—金豆（进入金豆明细）");

                        }
                    }
                }
                break;
                // Opens the sign-in calendar with no login check and no statistics event.
                case R.id.btn_sign: {
                    SignCalendarHelper.openSignCalendar(home.activity);
                }
                break;
                case R.id.btn_account: {
                    // The account and comment icons require login; their events are recorded
                    // immediately, whether or not login then succeeds.
                    LoginChecker.getInstance().requireLogin(home.activity, new OpenAccountMetaCallback(this));
                    StatisticsHelper.recordEvent(home.activity, 50300, "个人中心—账户图标");

                }
                break;
                case R.id.btn_comment: {
                    LoginChecker.getInstance().requireLogin(home.activity, new LoginReplyCommentCallback(this));
                    StatisticsHelper.recordEvent(home.activity, 50005, "个人中心—评论图标点击");

                }
                break;
                default:
                    break;
            }
        }
    }
}

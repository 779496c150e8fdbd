/*
 * Click dispatcher for the settings page. It switches on the clicked view's id and either toggles
 * a setting in place, opens a numbered dialog on the settings page, or starts another activity.
 * Most branches also record a statistics event. Toggles read the current state from the settings
 * or from the view, then write the new state to both. Alarms switch on at once but switch off only
 * through a confirm dialog whose listener gets this object.
 */
package com.qd.smreader.setting;

import android.content.Intent;
import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.AboutActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookread.ndb.alarm.NdbAlarmHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.newreader.model.manager.NightModeStore;
import com.qd.smreader.setting.power.PowerSettings;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.ServerConfig;
import com.welreza.lockview.CreateGesturePasswordActivity;

final class SettingClickListener implements View.OnClickListener {
    final SettingOtherEx settingPage;

    SettingClickListener(SettingOtherEx settingPage) {
        this.settingPage = settingPage;
    }

    @Override
    public final void onClick(View v) {
        // Holds the new state of the alarm and night-mode toggles.
        boolean selected;
        // Starts true and is cleared only where the current state is on, so it ends up as the
        // inverted state. For example, keep-screen-on mode 3 gives false and stores 0.
        boolean checked = true;
        switch (v.getId()) {
            case R.id.check_always_turn_next:
            case R.id.panel_always_turn_next:
                // The check and its panel share one case. The view's flipped selection is the
                // source of truth and is then saved.
                settingPage.alwaysTurnNextCheck.setSelected(!settingPage.alwaysTurnNextCheck.isSelected());
                settingPage.settings.setAlwaysTurnNext(settingPage.alwaysTurnNextCheck.isSelected());
                StatisticsHelper.recordEvent(v.getContext(), 50201, new StringBuilder().append("个人中心—设置—修改全屏点击后翻页").toString());
                return;
            case R.id.check_continue_last_read:
            case R.id.continue_last_read:
                settingPage.continueLastReadCheck.setSelected(!settingPage.continueLastReadCheck.isSelected());
                // Written through ReaderSettings.getInstance() here rather than through
                // settingPage.settings.
                ReaderSettings.getInstance().setContinueLastRead(settingPage.continueLastReadCheck.isSelected());
                return;
            case R.id.check_font_change:
                settingPage.fontChangeCheck.setSelected(settingPage.fontChangeCheck.isSelected() ? false : true);
                settingPage.settings.setFontChangeEnabled(settingPage.fontChangeCheck.isSelected());
                // Runs after the flag is saved, so the skin text conversion sees the new value.
                SkinManager.getInstance().notifyTextConvert();
                return;
            case R.id.check_keep_screen_on:
                // Only mode 3 counts as on. Any other stored mode, including 0, is treated as off
                // and becomes 3.
                if (PowerSettings.getKeepScreenOn() == 3) {
                    checked = false;
                }
                PowerSettings.setKeepScreenOn(checked ? 3 : 0);
                settingPage.keepScreenOnCheck.setSelected(checked);
                StatisticsHelper.recordEvent(v.getContext(), 50201, new StringBuilder().append("个人中心—设置—修改阅读屏幕常亮").toString());
                return;
            case R.id.check_netChange:
                boolean isIntranet = ServerConfig.getInstance().isIntranet();
                // Flips the intranet flag; panelView's selection mirrors the new value.
                ServerConfig.getInstance().setIntranet(isIntranet ? false : true);
                settingPage.panelView.setSelected(isIntranet ? false : true);
                return;
            case R.id.checkbox_private_chat_alarm:
            case R.id.private_chat_alarm_panel:
                if (settingPage.settings.isPrivateChatAlarmOn()) {
                    selected = true;
                } else {
                    selected = false;
                }
                if (selected) {
                    // Already on: ask before switching it off
                    NdbAlarmHelper.showConfirmDialog(settingPage.activity, 1, new PrivateChatAlarmConfirmListener(this));
                    return;
                }
                // Off to on needs no confirm: save, select and redraw the check, then pass state 1
                // to the alarm helper.
                settingPage.settings.setPrivateChatAlarmOn(true);
                if (settingPage.privateChatAlarmCheck != null) {
                    settingPage.privateChatAlarmCheck.setSelected(true);
                    settingPage.privateChatAlarmCheck.invalidate();
                }
                NdbAlarmHelper.setAlarmState(settingPage.activity, 1);
                return;
            case R.id.checkbox_sign_alarm:
            case R.id.sign_alarm_panel:
                if (settingPage.settings.isSignAlarmOn()) {
                    selected = true;
                } else {
                    selected = false;
                }
                if (selected) {
                    // Already on: ask before switching it off
                    NdbAlarmHelper.showConfirmDialog(settingPage.activity, 1, new SignAlarmConfirmListener(this));
                    return;
                }
                // Same off-to-on path as the private chat alarm, but for the sign alarm and its
                // own check view.
                settingPage.settings.setSignAlarmOn(true);
                if (settingPage.signAlarmCheck != null) {
                    settingPage.signAlarmCheck.setSelected(true);
                    settingPage.signAlarmCheck.invalidate();
                }
                NdbAlarmHelper.setAlarmState(settingPage.activity, 1);
                return;
            case R.id.check_theme_change:
                StatisticsHelper.recordEvent(settingPage.activity, 50201, "设置—夜间模式");
                // The new state is the inverse of the check's current selection, not of a stored
                // setting.
                if (!settingPage.themeChangeCheck.isSelected()) {
                    selected = true;
                } else {
                    selected = false;
                }
                settingPage.themeChangeCheck.setSelected(selected);
                // Off reloads the saved skin and on loads the night skin. checked copies the new
                // state in both branches so NightModeStore stores it.
                if (!selected) {
                    SkinManager.getInstance().loadSavedSkin();
                    checked = selected;
                } else {
                    SkinManager.getInstance().loadNightSkin();
                    checked = selected;
                }
                NightModeStore.getInstance().setNightMode(checked);
                // Flags the settings as changed after the skin swap.
                ReaderSettings.getInstance().setChanged(true);
                return;
            case R.id.check_gesturepassward:
            case R.id.gesturepassward:
                // On: the pattern is cleared at once. Off: the pattern is drawn on the create
                // screen, and the check shows it on the return here (refreshLabels).
                if (settingPage.settings.isGesturePasswordEnabled()) {
                    settingPage.settings.disableGesturePassword();
                    settingPage.gesturePasswordCheck.setSelected(false);
                } else {
                    settingPage.startActivity(new Intent(settingPage, CreateGesturePasswordActivity.class));
                }
                return;
            case R.id.layout_clear_cache:
                // Clicks are blocked while clearCache runs on this thread and are re-enabled at
                // the end of both branches.
                v.setClickable(false);
                // Both paths come from the intent that opened the settings page and are passed on
                // unchanged.
                ClearCacheActivity.clearCache(settingPage.getIntent().getStringExtra("absolutePath"), settingPage.getIntent().getStringExtra("real_path"));
                // The static cacheSize is read after clearCache. Zero only shows a toast;
                // otherwise ClearCacheActivity opens with both paths and from_read_activity, which
                // defaults to false.
                if (ClearCacheActivity.cacheSize == 0) {
                    ToastUtils.showRes(R.string.tv_cache_empty);
                } else {
                    Intent intent = new Intent(settingPage, ClearCacheActivity.class);
                    intent.putExtra("absolutePath", settingPage.getIntent().getStringExtra("absolutePath"));
                    intent.putExtra("real_path", settingPage.getIntent().getStringExtra("real_path"));
                    intent.putExtra("from_read_activity", settingPage.getIntent().getBooleanExtra("from_read_activity", false));
                    settingPage.startActivity(intent);
                    StatisticsHelper.recordEvent(v.getContext(), 50201, new StringBuilder().append("个人中心—设置—清除缓存").toString());
                }
                v.setClickable(true);
                return;
            case R.id.panel_font:
                // Each panel opens its own numbered dialog on the settings page: 1 font, 2 indent,
                // 3 blank lines, 4 paragraph distance, 6 read progress, 7 push alarm, 8 paging.
                settingPage.showDialog(1);
                StatisticsHelper.recordEvent(v.getContext(), 50201, new StringBuilder().append("个人中心—设置—修改字体").toString());
                return;
            case R.id.panel_keep_screen_on:
                // Repeats the check_keep_screen_on logic for taps on the surrounding panel.
                if (PowerSettings.getKeepScreenOn() == 3) {
                    checked = false;
                }
                PowerSettings.setKeepScreenOn(checked ? 3 : 0);
                settingPage.keepScreenOnCheck.setSelected(checked);
                StatisticsHelper.recordEvent(v.getContext(), 50201, new StringBuilder().append("个人中心—设置—修改阅读屏幕常亮").toString());
                return;
            case R.id.panel_paging_setting:
                settingPage.showDialog(8);
                return;
            case R.id.panel_paragraph_distance:
                settingPage.showDialog(4);
                StatisticsHelper.recordEvent(v.getContext(), 50201, new StringBuilder().append("个人中心—设置—修改段间行距").toString());
                return;
            case R.id.panel_read_progress:
                settingPage.showDialog(6);
                StatisticsHelper.recordEvent(v.getContext(), 50201, new StringBuilder().append("个人中心—设置—修改阅读进度显示").toString());
                return;
            case R.id.panel_scale_empty:
                settingPage.showDialog(3);
                StatisticsHelper.recordEvent(v.getContext(), 50201, new StringBuilder().append("个人中心—设置—修改空行设置").toString());
                return;
            case R.id.panel_scale_indent:
                settingPage.showDialog(2);
                StatisticsHelper.recordEvent(v.getContext(), 50201, new StringBuilder().append("个人中心—设置—修改首行缩进").toString());
                return;
            case R.id.push_alarm_panel:
                settingPage.showDialog(7);
                StatisticsHelper.recordEvent(v.getContext(), 50201, new StringBuilder().append("个人中心—设置—推送提醒设置").toString());
                return;
            case R.id.setting_other_ex_faq:
                // The faqurl config entry is cast to String, so a non-string value throws
                // ClassCastException.
                AppUtils.handleUrlClick(settingPage, (String) JsonConfigManager.getInstance().get("faqurl"));
                // Uses event id 30018, while the other branches use 50201.
                StatisticsHelper.recordEvent(v.getContext(), 30018, new StringBuilder().append("设置—常见问题").toString());
                return;
            case R.id.about:
                Intent intent2 = new Intent(settingPage, AboutActivity.class);
                settingPage.startActivity(intent2);
                StatisticsHelper.recordEvent(v.getContext(), 50201, new StringBuilder().append("个人中心—设置—关于").toString());
                return;
            // Ids not listed here are ignored.
            default:
        }
    }
}

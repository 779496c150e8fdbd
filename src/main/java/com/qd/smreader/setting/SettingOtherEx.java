/*
 * Shows the reader's general settings list: font, first-line indent, line and paragraph spacing,
 * reading-progress style, paging mode, several on/off toggles, push alerts, cache clearing, about
 * and FAQ. Almost every row and toggle shares one SettingClickListener. Dialogs are built by
 * numeric id in onCreateDialog, and onPrepareDialog attaches dismiss and cancel listeners that
 * carry that id. updateToggles sets the toggle states once at creation, while refreshLabels runs
 * on every resume to rewrite the value labels from ReaderSettings. The index helpers map stored
 * values to positions in string arrays, so those mappings and the array order must stay in step.
 */
package com.qd.smreader.setting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.setting.color.FontListLoader;
import com.qd.smreader.setting.color.TypefaceEntity;
import com.qd.smreader.setting.power.PowerSettings;
import com.qd.smreader.skin.util.TintUtils;
import com.qd.smreader.util.PokebookChecker;
import com.qd.smreader.util.theme.SkinHelper;
import com.welreza.lockview.LockViewSupport;

import java.util.ArrayList;

public class SettingOtherEx extends BaseActivity {

    /**
     * The ReaderSettings singleton, read for every label and toggle.
     */
    ReaderSettings settings;

    /**
     * Assigned only in onCreate; the font dialog builds one row per non-null entry.
     */
    private ArrayList<TypefaceEntity> typefaces;

    View panelView;

    /**
     * 字体名称
     */
    TextView fontText;

    /**
     * 首行缩进
     */
    TextView scaleIndentText;

    /**
     * 行间距
     */
    TextView scaleEmptyText;

    /**
     * 段间距
     */
    TextView paragraphDistanceText;

    /**
     * 始终向后翻页
     */
    View alwaysTurnNextCheck;

    /**
     * 阅读日落设置
     */
    View themeChangeCheck;

    /**
     * 字体切换
     */
    View fontChangeCheck;

    /**
     * 常亮开关
     */
    View keepScreenOnCheck;

    /**
     * 继续上次阅读
     */
    View continueLastReadCheck;

    /**
     * 页滚动方式Text
     */
    TextView pagingSettingText;

    /**
     * 阅读推送信息提醒
     */
    View signAlarmCheck;

    /**
     * 私信消息推送
     */
    View privateChatAlarmCheck;

    /**
     * 还原默认设置对话框
     */
    BaseAlertDialog defaultSettingDialog = null;

    /**
     * 阅读进度Text
     */
    TextView readProgressText;

    /**
     * 字体选择对话框
     */
    BaseAlertDialog fontDialog;

    Activity activity;

    /**
     * 手势密码
     */
    View gesturePasswordCheck;

    /**
     * Builds the restore-defaults confirmation on first use and reuses the same dialog afterwards.
     * Confirm goes to ResetSettingsListener and cancel to EmptyClickListener.
     */
    static void showRestoreDefaultDialog(SettingOtherEx ex) {
        if (ex.defaultSettingDialog == null) {
            ex.defaultSettingDialog = new BaseAlertDialog.Builder(ex).setTitle(ex.getString(R.string.back_default_setting_label))
                    .setPositiveButton(ex.getString(R.string.common_btn_confirm), new ResetSettingsListener(ex))
                    .setNegativeButton(ex.getString(R.string.cancel), new EmptyClickListener(ex))
                    .create();
        }
        ex.defaultSettingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.other_layout_ex);
        settings = ReaderSettings.getInstance();

        findViewById(R.id.back_default_setting).setOnClickListener(resetClickListener);

        // The typeface list is loaded once here, so the font dialog shows the list as it was when
        // the activity was created.
        typefaces = FontListLoader.loadTypefaces(100, false);
        // 字体
        findViewById(R.id.panel_font).setOnClickListener(optionClickListener);
        fontText = (TextView) findViewById(R.id.text_font);

        // 首行缩进
        findViewById(R.id.panel_scale_indent).setOnClickListener(optionClickListener);
        scaleIndentText = (TextView) findViewById(R.id.text_scale_indent);

        // 行间距
        findViewById(R.id.panel_scale_empty).setOnClickListener(optionClickListener);
        scaleEmptyText = (TextView) findViewById(R.id.text_scale_empty);

        // 段间距
        findViewById(R.id.panel_paragraph_distance).setOnClickListener(optionClickListener);
        paragraphDistanceText = (TextView) findViewById(R.id.text_paragraph_distance);

        // 阅读进度
        findViewById(R.id.panel_read_progress).setOnClickListener(optionClickListener);
        readProgressText = (TextView) findViewById(R.id.text_read_progress);

        // 始终向后翻页
        findViewById(R.id.panel_always_turn_next).setOnClickListener(optionClickListener);
        alwaysTurnNextCheck = findViewById(R.id.check_always_turn_next);
        alwaysTurnNextCheck.setOnClickListener(optionClickListener);

        // 阅读日落设置
        findViewById(R.id.theme_change).setOnClickListener(optionClickListener);
        themeChangeCheck = findViewById(R.id.check_theme_change);
        themeChangeCheck.setOnClickListener(optionClickListener);

        // 字体切换
        findViewById(R.id.font_change).setOnClickListener(optionClickListener);
        fontChangeCheck = findViewById(R.id.check_font_change);
        fontChangeCheck.setOnClickListener(optionClickListener);

        // 手势密码
        findViewById(R.id.gesturepassward).setOnClickListener(optionClickListener);
        gesturePasswordCheck = findViewById(R.id.check_gesturepassward);
        gesturePasswordCheck.setOnClickListener(optionClickListener);

        // 常亮开关
        findViewById(R.id.panel_keep_screen_on).setOnClickListener(optionClickListener);
        keepScreenOnCheck = findViewById(R.id.check_keep_screen_on);
        findViewById(R.id.check_keep_screen_on).setOnClickListener(optionClickListener);

        // 继续上次阅读
        continueLastReadCheck = findViewById(R.id.check_continue_last_read);
        continueLastReadCheck.setSelected(ReaderSettings.getInstance().isContinueLastRead());
        continueLastReadCheck.setOnClickListener(optionClickListener);
        findViewById(R.id.continue_last_read).setOnClickListener(optionClickListener);

        //阅读推送信息提醒
        findViewById(R.id.push_alarm_panel).setOnClickListener(optionClickListener);

        // 清除缓存
        findViewById(R.id.layout_clear_cache).setOnClickListener(optionClickListener);

        // 关于
        findViewById(R.id.about).setOnClickListener(optionClickListener);

        // 阅读滚屏方式
        findViewById(R.id.panel_paging_setting).setOnClickListener(optionClickListener);
        pagingSettingText = (TextView) findViewById(R.id.text_paging_setting);

        // FAQ帮助
        findViewById(R.id.setting_other_ex_faq).setOnClickListener(optionClickListener);

        // Toggle states are set once here. refreshLabels in onResume updates the labels and four
        // of the toggles, but not keep-screen-on or continue-last-read.
        updateToggles();
        activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshLabels();
        findViewById(R.id.layout_clear_cache).setClickable(true);
    }

    private View.OnClickListener resetClickListener = new SettingOtherExRestoreListener(this);

    final void updateToggles() {
        alwaysTurnNextCheck.setSelected(settings.isAlwaysTurnNext());
        // The theme toggle is selected in night mode, the inverse of isDayMode.
        themeChangeCheck.setSelected(!settings.isDayMode());
        fontChangeCheck.setSelected(settings.isFontChange());
        ApplicationInit.getLockView();
        // When lock view support is missing, the gesture password is switched off in settings
        // before the toggle reads it, so the toggle then shows as off.
        if (!LockViewSupport.isSupported()) {
            settings.disableGesturePassword();
        }
        gesturePasswordCheck.setSelected(settings.isGesturePasswordEnabled());

        // The FAQ row is hidden when the device check returns true and made visible otherwise.
        if (PokebookChecker.isPokebook()) {
            findViewById(R.id.setting_other_ex_faq).setVisibility(View.GONE);
        } else {
            findViewById(R.id.setting_other_ex_faq).setVisibility(View.VISIBLE);
        }
        // Selected only when PowerSettings returns 3; every other value shows as off.
        keepScreenOnCheck.setSelected(PowerSettings.getKeepScreenOn() != 3 ? false : true);
        continueLastReadCheck.setSelected(ReaderSettings.getInstance().isContinueLastRead());
    }

    final void refreshLabels() {
        // Each view is checked for null before use.
        if (fontText != null) {
            fontText.setText(settings.getFontName());
        }

        if (scaleIndentText != null) {
            String[] items = getResources().getStringArray(R.array.scale_indent);
            // The index helpers turn stored values into array positions, and an unrecognised value
            // falls back to position 0.
            scaleIndentText.setText(items[getScaleIndentIndex()]);
        }

        if (scaleEmptyText != null) {
            String[] items = getResources().getStringArray(R.array.scale_empty);
            scaleEmptyText.setText(items[getScaleEmptyIndex()]);
        }

        if (paragraphDistanceText != null) {
            String[] items = getResources().getStringArray(R.array.paragraph_distance);
            paragraphDistanceText.setText(items[getParagraphDistanceIndex()]);
        }

        if (readProgressText != null) {
            String[] items = getResources().getStringArray(R.array.read_progress_value);
            // The progress type is used directly as the array index, so it must lie within
            // read_progress_value.
            readProgressText.setText(items[settings.getReadProgressType()]);
        }

        if (pagingSettingText != null) {
            String[] items = getResources().getStringArray(R.array.paging_setting_value);
            // pagingMode is shifted by one: mode -1 selects the first entry and mode 0 the second.
            pagingSettingText.setText(items[settings.pagingMode + 1]);
        }
        if (alwaysTurnNextCheck != null) {
            alwaysTurnNextCheck.setSelected(settings.isAlwaysTurnNext());
        }

        if (themeChangeCheck != null) {
            themeChangeCheck.setSelected(!settings.isDayMode());
        }
        if (fontChangeCheck != null) {
            fontChangeCheck.setSelected(settings.isFontChange());
        }

        if (gesturePasswordCheck != null) {
            gesturePasswordCheck.setSelected(settings.isGesturePasswordEnabled());
        }

    }

    private View.OnClickListener optionClickListener = new SettingClickListener(this);

    @Override
    protected Dialog onCreateDialog(int id) {
        // Stays null for ids with no case, such as 5, and null is what the method returns for
        // them.
        BaseAlertDialog d = null;
        switch (id) {
            case 1: // 字体
                BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(this);

                builder.setTitle(R.string.font);

                // The dialog is created first, and its custom view is attached only after every
                // row has been added.
                fontDialog = builder.create();
                BaseAlertDialog alertDialog = fontDialog;

                ScrollView scrollView = new ScrollView(this);
                scrollView.setFadingEdgeLength(0);

                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);

                scrollView.addView(layout, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Null entries are skipped, and each font row is followed by a divider 1 pixel
                // high.
                if (typefaces != null && !typefaces.isEmpty()) {

                    int size = typefaces.size();
                    for (int pos = 0; pos < size; pos++) {
                        TypefaceEntity typeface = typefaces.get(pos);

                        if (typeface != null) {
                            layout.addView(createFontItem(typeface), params);

                            View line = new View(SettingOtherEx.this);
                            line.setBackgroundResource(R.drawable.line_rank_style_repeat);
                            layout.addView(line, new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT, 1));
                        }
                    }
                }
                SkinHelper.setBackgroundSkin(this, layout, R.color.local_background);

                // A last row with a null typeface is always added, even when no fonts loaded;
                // createFontItem renders it as the WiFi font entry.
                layout.addView(createFontItem(null), params);

                alertDialog.setCustomView(scrollView);
                fontDialog.setCanceledOnTouchOutside(false);
                fontDialog.setBottomAligned();
                d = fontDialog;
                break;
            case 2: // 首行缩进
                builder = new BaseAlertDialog.Builder(this);
                builder.setTitle(R.string.first_line_indent);
                // The preselected item comes from the same helper refreshLabels uses, so the
                // checked choice matches the label shown.
                builder.setSingleChoiceItems(R.array.scale_indent, getScaleIndentIndex(),
                        new ScaleIndentDialogListener(this));
                d = builder.create();
                d.setCanceledOnTouchOutside(false);
                d.setBottomAligned();
                break;
            case 3: // 行间距
                builder = new BaseAlertDialog.Builder(this);
                builder.setTitle(R.string.set_label_spaceset);
                builder.setSingleChoiceItems(R.array.scale_empty, getScaleEmptyIndex(),
                        new ScaleEmptyDialogListener(this));
                d = builder.create();
                d.setCanceledOnTouchOutside(false);
                d.setBottomAligned();
                break;
            case 4: // 段间距
                builder = new BaseAlertDialog.Builder(this);
                builder.setTitle(R.string.paragraph_distance);
                builder.setSingleChoiceItems(R.array.paragraph_distance, getParagraphDistanceIndex(),
                        new ParagraphDistanceDialogListener(this));
                d = builder.create();
                d.setCanceledOnTouchOutside(false);
                d.setBottomAligned();
                break;
            case 6: // 阅读进度
                builder = new BaseAlertDialog.Builder(this);
                builder.setTitle(R.string.read_progress);
                builder.setSingleChoiceItems(R.array.read_progress_value, settings.getReadProgressType(),
                        new ReadProgressDialogListener(this));
                d = builder.create();
                d.setCanceledOnTouchOutside(false);
                d.setBottomAligned();
                break;
            case 7: // 推送提醒
                builder = new BaseAlertDialog.Builder(this);
                builder.setTitle(R.string.push_alarm);
                // The push-alert toggles live in this inflated view, so signAlarmCheck and
                // privateChatAlarmCheck are only set once this dialog has been created.
                final View pushAlarmView = View.inflate(this, R.layout.push_alarm_layout, null);

                pushAlarmView.findViewById(R.id.sign_alarm_panel).setOnClickListener(optionClickListener);
                signAlarmCheck = pushAlarmView.findViewById(R.id.checkbox_sign_alarm);
                signAlarmCheck.setSelected(settings.isSignAlarmOn());
                signAlarmCheck.setOnClickListener(optionClickListener);

                pushAlarmView.findViewById(R.id.private_chat_alarm_panel).setOnClickListener(optionClickListener);
                privateChatAlarmCheck = pushAlarmView.findViewById(R.id.checkbox_private_chat_alarm);
                privateChatAlarmCheck.setSelected(settings.isPrivateChatAlarmOn());
                privateChatAlarmCheck.setOnClickListener(optionClickListener);

                builder.setView(pushAlarmView);
                d = builder.create();
                d.setCanceledOnTouchOutside(false);
                d.setBottomAligned();
                break;
            case 8: // 阅读滚屏方式
                builder = new BaseAlertDialog.Builder(this);
                builder.setTitle(R.string.page_setting);
                // Uses the same +1 offset as refreshLabels so the checked item and the label
                // agree.
                builder.setSingleChoiceItems(R.array.paging_setting_value, settings.pagingMode + 1,
                        new PagingSettingDialogListener(this));
                d = builder.create();
                d.setCanceledOnTouchOutside(false);
                d.setBottomAligned();
                break;
        }
        return d;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Ids 1 to 8 get new dismiss and cancel listeners tagged with the id each time the
                // dialog is prepared; other ids go to the default handling.
                dialog.setOnDismissListener(new DialogDismissListener(this, id));
                dialog.setOnCancelListener(new DialogCancelListener(this, id));
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    /**
     * indentType 1 and 2 map to the same positions; any other value, including 0 or a negative
     * one, maps to position 0.
     */
    private int getScaleIndentIndex() {
        int tag = 0;
        switch (settings.indentType) {
            case 1:
                tag = 1;
                break;
            case 2:
                tag = 2;
                break;
            default:
                break;
        }
        return tag;
    }

    private int getScaleEmptyIndex() {
        int tag = 0;
        // Same mapping as the indent helper: line spacing types 1 and 2 keep their value and
        // anything else gives 0.
        switch (settings.getLineSpacingType()) {
            case 1:
                tag = 1;
                break;
            case 2:
                tag = 2;
                break;
            default:
                break;
        }
        return tag;
    }

    private int getParagraphDistanceIndex() {
        int tag = 0;
        // The distance is multiplied by 10 and truncated: 1.5 gives 15 and position 1, 3.0 gives
        // 30 and position 4, and 1.75 gives 17, which has no case and falls to 0.
        switch ((int) (settings.paragraphDistance * 10f)) {
            case 15:
                tag = 1;
                break;
            case 20:
                tag = 2;
                break;
            case 25:
                tag = 3;
                break;
            case 30:
                tag = 4;
                break;
            default:
                break;
        }
        return tag;
    }

    /**
     * A non-null typeface yields a font row whose checkbox is selected when its name equals the
     * current font name, with the turn view hidden. A null typeface yields the WiFi font row, with
     * no checkbox and the turn view shown.
     */
    private View createFontItem(TypefaceEntity typeface) {
        View view = View.inflate(this, R.layout.font_item, null);

        if (typeface != null) {
            ((TextView) view.findViewById(R.id.name)).setText(typeface.getName());
            TextView textView = ((TextView) view.findViewById(R.id.checkbox));

            // The checkbox background is tinted only when it has one.
            if (textView.getBackground() != null) {
                textView.setBackgroundDrawable(
                        TintUtils.applyTintString(textView.getBackground(), "common_gray|main_theme_color")
                );
            }

            textView.setVisibility(View.VISIBLE);

            if (typeface.getName().equals(settings.getFontName())) {
                view.findViewById(R.id.checkbox).setSelected(true);
            } else {
                view.findViewById(R.id.checkbox).setSelected(false);
            }

            view.findViewById(R.id.turn).setVisibility(View.GONE);
        } else {// WiFi字体
            ((TextView) view.findViewById(R.id.name)).setText(R.string.setting_wifi_font);
            view.findViewById(R.id.checkbox).setVisibility(View.GONE);
            view.findViewById(R.id.turn).setVisibility(View.VISIBLE);
        }

        // Both kinds of row use TypefaceClickListener; for the WiFi row it receives null.
        view.setOnClickListener(new TypefaceClickListener(this, typeface));

        return view;
    }

}

/*
 * Lets the reader turn bold, italic and underline on or off while previewing the result in a
 * TextDemoPanel. onCreate sizes the preview from the saved text size and marks each toggle
 * selected when its stored style string is non-null. The toggle buttons and their row views all
 * use one FontStyleClickListener. The static apply helpers update the preview, the button and
 * ReaderSettings together, then call saveFontStyle, so each change is saved at once rather than on
 * exit.
 */
package com.qd.smreader.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.text.textpanel.TextDemoPanel;
import com.qd.smreader.common.view.Button;

/**
 * 阅读器字体设置
 */
public class SettingFontType extends BaseActivity {

    /**
     * 专门用来设置字体设置
     */
    ReaderSettings settings;

    /**
     * 加粗Button
     */
    Button boldButton;

    /**
     * 斜体Button
     */
    Button italicButton;

    /**
     * 下划线Button
     */
    Button underlineButton;

    /**
     * 演示字体效果Panel
     */
    TextDemoPanel demoPanel = null;

    private View.OnClickListener clickListener = new FontStyleClickListener(this);

    /**
     * A style is stored as a marker string when on and as null when off; onCreate only checks for
     * non-null when it restores the button state.
     */
    static void applyBold(SettingFontType type, boolean z) {
        type.demoPanel.setBold(z);
        // invalidate makes the preview redraw with the new flag before the setting is saved.
        type.demoPanel.invalidate();
        type.boldButton.setSelected(z);
        String style;
        if (z) {
            style = "bold";
        } else {
            style = null;
        }
        type.settings.setBoldStyle(style);
        type.settings.saveFontStyle();
    }

    static void applyItalic(SettingFontType type, boolean z) {
        // Same order as applyBold: preview, redraw, button, then store and save the italic marker.
        type.demoPanel.setItalic(z);
        type.demoPanel.invalidate();
        type.italicButton.setSelected(z);
        String style;
        if (z) {
            style = "italy";
        } else {
            style = null;
        }
        type.settings.setItalicStyle(style);
        type.settings.saveFontStyle();
    }

    static void applyUnderline(SettingFontType type, boolean z) {
        // Same order as applyBold: preview, redraw, button, then store and save the underline
        // marker.
        type.demoPanel.setUnderline(z);
        type.demoPanel.invalidate();
        type.underlineButton.setSelected(z);
        String style;
        if (z) {
            style = "unline";
        } else {
            style = null;
        }
        type.settings.setUnderlineStyle(style);
        type.settings.saveFontStyle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settingfonttype_layout);
        settings = ReaderSettings.getInstance();

        demoPanel = (TextDemoPanel) findViewById(R.id.textDemoPanel);
        // The preview uses a size 12 greater than the stored value: a stored 18 is drawn at 30.
        demoPanel.setTextsize(settings.getTextSize() + 12);
        demoPanel.setPadding(5, 20, 5, 0);
        // init runs after the size and padding are set, and the panel is then redrawn once.
        demoPanel.init();
        demoPanel.invalidate();

        // 初始化加粗
        boldButton = (Button) findViewById(R.id.fond_bold_selected);
        boldButton.setSelected(settings.getBoldStyle() != null);
        boldButton.setOnClickListener(clickListener);

        // 初始化斜体
        italicButton = (Button) findViewById(R.id.font_italy_selected);
        italicButton.setSelected(settings.getItalicStyle() != null);
        italicButton.setOnClickListener(clickListener);

        // 初试化下划线
        underlineButton = (Button) findViewById(R.id.font_underline_selected);
        underlineButton.setSelected(settings.getUnderlineStyle() != null);
        underlineButton.setOnClickListener(clickListener);

        findViewById(R.id.font_bold).setOnClickListener(clickListener);
        findViewById(R.id.font_italy).setOnClickListener(clickListener);
        findViewById(R.id.font_underline).setOnClickListener(clickListener);

        // The back button has its own close listener instead of the shared style listener.
        findViewById(R.id.back_button).setOnClickListener(new SettingFontTypeCloseListener(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}

package com.qd.smreader.setting;

import android.view.View;

import com.app.handyreader.R;

/**
 * OnClickListener for the three font style toggles (bold, italic, underline)
 * (R.id.font_bold, fond_bold_selected, font_italy, font_italy_selected,
 * font_underline, font_underline_selected). Each style is passed as enabled
 * when it is currently unset in the settings.
 */
final class FontStyleClickListener implements View.OnClickListener
{
	final SettingFontType activity;

	FontStyleClickListener(SettingFontType activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// flag is always true, so each style is enabled exactly when it is currently null.
		boolean flag = true;
		switch (view.getId())
		{
			// Views other than the style toggles are ignored.
			default:
				return;

			case R.id.font_bold:
			case R.id.fond_bold_selected:
				// A set style is passed false, so clicking the plain or the selected view toggles
				// it.
				boolean reset = activity.settings.getBoldStyle() != null ? false : flag;
				SettingFontType.applyBold(activity, reset);
				return;

			case R.id.font_italy:
			case R.id.font_italy_selected:
				reset = activity.settings.getItalicStyle() != null ? false : flag;
				SettingFontType.applyItalic(activity, reset);
				return;

			case R.id.font_underline:
			case R.id.font_underline_selected:
				reset = activity.settings.getUnderlineStyle() != null ? false : flag;
				SettingFontType.applyUnderline(activity, reset);
				return;
		}
	}
}

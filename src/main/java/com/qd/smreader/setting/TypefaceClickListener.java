package com.qd.smreader.setting;

import android.os.Bundle;
import android.view.View;

import com.qd.miniserver.ServerLauncher;
import com.qd.smreader.setting.color.TypefaceEntity;

/**
 * OnClickListener for typeface selection buttons in the font dialog.
 * If a TypefaceEntity is provided, applies it directly to the settings.
 * Otherwise (null) starts the ServerLauncher with the "fromTypeFace" flag
 * and request code 1238.
 */
final class TypefaceClickListener implements View.OnClickListener
{
	final SettingOtherEx activity;
	final TypefaceEntity entity;

	TypefaceClickListener(SettingOtherEx activity, TypefaceEntity entity)
	{
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public final void onClick(View view)
	{
		// The font dialog is closed first on both paths.
		if (activity.fontDialog != null)
		{
			activity.fontDialog.dismiss();
		}
		// An entity is applied directly and updates the label.
		if (entity != null)
		{
			activity.settings.applyTypeface(entity.getFontName(), entity.getFontId());
			if (activity.fontText != null)
			{
				activity.fontText.setText(entity.getFontName());
			}
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("fromTypeFace", true);
		// A null entity opens the server screen; the result comes back with request code 1238.
		ServerLauncher.getInstance().start(activity, bundle, 1238);
	}
}

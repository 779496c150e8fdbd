/*
 * Builds a page by reflection, which needs a no-argument constructor, only on the main thread and
 * with a non-null activity. It sets the activity before onCreate so onCreate can use it, and
 * returns null if a check fails or newInstance throws.
 */
package com.qd.smreader.base;

import android.app.Activity;
import android.os.Bundle;

import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

public final class PageFactory
{
	public static BasePage create(Class<? extends BasePage> cls, Activity activity, Bundle bundle)
	{
		BasePage basePage = null;
		try
		{
			boolean valid = true;
			valid &= (AppUtils.isMainThread());
			valid &= (activity != null);
			if (!valid)
				return null;
			basePage = cls.newInstance();
			if (basePage != null)
			{
				basePage.activity = activity;
				basePage.onCreate(bundle);
			}
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
		return basePage;
	}
}

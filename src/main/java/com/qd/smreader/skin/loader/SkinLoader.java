/*
 * Base for skin loaders: holds the current skin's package name and Resources and resolves names
 * against them, while subclasses load the skin and switch night mode.
 */
package com.qd.smreader.skin.loader;

import android.content.Context;
import android.content.res.Resources;

import com.qd.smreader.skin.callback.SkinApplyCallback;

/**
 *   皮肤加载器
 */
public abstract class SkinLoader {

	/**
	 * 是否禁用 
	 */
	protected boolean disabled = false;
	/**
	 * 当前皮肤的包名
	 */
	protected String packageName;
	/**
	 * 当前皮肤的资源
	 */
	protected SkinResources resources;

	public final SkinResources getResources() {
		return resources;
	}

	public final int getResourceId(String name, String type) {
		// Gives 0 when no skin is loaded or the name is absent, and SkinManager treats 0 as a
		// fallback to the app's own resource.
		return resources != null ? resources.getIdentifier(name, type, packageName) : 0;
	}

	public final String getString(String key) {
		String ret = "";
		if (resources != null) {
			// A missing key gives id 0, whose getString throws NotFoundException, so the result
			// stays the empty string.
			int id = resources.getIdentifier(key, "string", packageName);
			try {
				ret = resources.getString(id);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	public final boolean isLoaded() {
		// Requires both a skin Resources object and a false disabled flag; reset clears both
		// conditions at once.
		return !disabled && resources != null;
	}

	/**
	 * 禁用并清空当前皮肤资源
	 */
	public final void reset() {
		disabled = true;
		resources = null;
	}

	/**
	 * 加载皮肤
	 */
	public abstract void load(Context context, SkinApplyCallback applyCallback, boolean isDelete, String skinPluginPath);
	/***
	 * 切白天
	 */
	public abstract void enableNightMode();
	/***
	 * 切夜间
	 */
	public abstract void disableNightMode();
	
	 /**
	  *  加载resources 
	  */
	public abstract SkinResources loadResources(Context context, String skinApkPath);

}

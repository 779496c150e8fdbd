package com.qd.smreader.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 按名称获取当前应用程序资源的辅助类。
 * 
 */
public final class ResourceUtil {
	/**
	 * 当前应用程序的包名。
	 */
	private static String packageName;
	/**
	 * 当前应用程序的资源访问器实例。
	 */
	private static Resources resources;

	/**
	 * 初始化辅助类。
	 * 
	 * @param context
	 *            当前显示的上下文实例。
	 */
	public static void init(Context context) {
		// Must run before any getter; until then resources is null and every lookup throws.
		packageName = context.getPackageName();
		resources = context.getResources();
	}

	/**
	 * 静态的方法获取指定的layout的资源ID。
	 * 
	 * @param str
	 *            layout的名称。
	 * @return 指定对象的资源ID。
	 */
	public static int getLayoutId(String str) {
		// getIdentifier returns 0 when no resource has that name.
		return resources.getIdentifier(str, "layout", packageName);
	}

	/**
	 * 静态的方法获取指定的view的资源ID。
	 * 
	 * @param str
	 *            view的名称。
	 * @return 指定对象的资源ID。
	 */
	public static int getViewId(String str) {
		return resources.getIdentifier(str, "id", packageName);
	}

	/**
	 * 静态的方法获取指定的drawable的资源ID。
	 * 
	 * @param str
	 *            drawable的名称。
	 * @return 指定对象的资源ID。
	 */
	public static int getDrawableId(String str) {
		return resources.getIdentifier(str, "drawable", packageName);
	}

	/**
	 * 静态的方法获取指定的dimen的资源ID。
	 * 
	 * @param str
	 *            dimen的名称。
	 * @return 指定对象的资源ID。
	 */
	public static int getDimenId(String str) {
		return resources.getIdentifier(str, "dimen", packageName);
	}

	/**
	 * 静态的方法获取指定名称的字符串。不需要R.string.前缀。
	 * 
	 * @param str
	 *            string的名称。
	 * @return 指定对象的字符串。
	 */
	public static String getString(String str) {
		int id = resources.getIdentifier(str, "string", packageName);
		// An unknown name gives id 0, and getString then throws Resources.NotFoundException.
		return resources.getString(id);
	}

}

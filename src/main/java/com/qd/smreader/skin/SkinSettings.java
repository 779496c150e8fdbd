/*
 * Stores the skin choice in preferences through ThemePrefs, using the SkinManager context. When
 * the user switches to the night skin file under skinRoot, the path it replaces is saved as the
 * last day skin, so the day skin can be found again later. If no skin has been chosen, reads
 * return the marker com_qd_smreader_skin_default, which isDefaultSkin checks.
 */
package com.qd.smreader.skin;

import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.skin.util.ThemePrefs;

public final class SkinSettings {

	public static String skinRoot = "";

	public static String getCustomSkinPath() {
		return ThemePrefs.loadString(SkinManager.getInstance().getContext(), "com_qd_smreader_skin_custom_path",
				"com_qd_smreader_skin_default");
	}

	/**
	 * Example: with day skin A active, choosing the night path saves A as the last day skin;
	 * choosing night again finds night already stored and leaves A in place.
	 */
	public static void setCustomSkinPath(String path) {
		// Remember the last day skin before switching to the night skin
		if (path.equals(skinRoot + "/download/skin_base/smreader_night.skin")) {
			String lastPath = getCustomSkinPath();
			// Without this check a second switch to night would record the night skin as the last
			// day skin.
			if (!lastPath.equals(skinRoot + "/download/skin_base/smreader_night.skin")) {
				ThemePrefs.saveString(SkinManager.getInstance().getContext(),
						"com_qd_smreader_skin_last_day_skin_path", lastPath);
			}
		}
		ThemePrefs.saveString(SkinManager.getInstance().getContext(), "com_qd_smreader_skin_custom_path", path);
	}

	public static boolean isDefaultSkin() {
		return "com_qd_smreader_skin_default".equals(getCustomSkinPath());
	}

	public static String getLastDaySkinPath() {
		return ThemePrefs.loadString(SkinManager.getInstance().getContext(), "com_qd_smreader_skin_last_day_skin_path",
				"com_qd_smreader_skin_default");
	}

	public static void clearSkinChanger() {
		ThemePrefs.saveFlag(SkinManager.getInstance().getContext(), "com_qd_smreader_skin_changer");
	}

	public static int getSkinChanger() {
		return ThemePrefs.loadInt(SkinManager.getInstance().getContext(), "com_qd_smreader_skin_changer");
	}
}

/*
 * Central skin lookup for the attribute classes: each getter first reads the app's own resource
 * for an id and, when the loader reports a skin loaded, swaps in the resource with the same entry
 * name from the skin package, keeping the app value if the skin lacks it or the read fails.
 * Without a skin, the two main theme colors come from hex strings given to init. It also switches
 * among default, saved, night and chosen skins through the loader and SkinSettings, and notifies
 * registered ThemeListener objects. init must run before other instance methods, since context and
 * loader are set only there.
 */
package com.qd.smreader.skin.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.app.handyreader.R;
import com.qd.smreader.skin.SkinSettings;
import com.qd.smreader.skin.callback.SkinApplyCallback;
import com.qd.smreader.skin.callback.ThemeListener;
import com.qd.smreader.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 皮肤包管理
 */
public final class SkinManager {
	/**
	 * Created on the first addListener call; it stays null until then, which the notify and remove
	 * methods check for.
	 */
	private List<ThemeListener> listeners;
	private static Object LOCK = new Object();
	private SkinLoader loader;

	private static SkinManager instance;
	/**
	 * Hex color strings for main_theme_color and main_theme_color_selected, used only while no
	 * skin is loaded and parsed again on each getColor call.
	 */
	private String themeColor;
	private String themeColorSelected;
	private String packageName;
	Context context;

	/**
	 * 把assets中的文件复制到指定路径
	 */
	static void copyAssetFile(Context context, String assetName, String destPath) throws IOException {
		// The same copy as AppUtils.copyAssetToFile, which throws when the folder or file cannot be made.
		AppUtils.copyAssetToFile(context, assetName, destPath);
	}

	public boolean isSkinApplied(){
	    return loader.isLoaded();
	}
	public static SkinManager getInstance() {
		if (instance == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (LOCK) {
				if (instance == null) {
					instance = new SkinManager();
				}
			}
		}
		return instance;
	}

	private SkinManager() {
	}

	public final void init(Context context,String themeColor,String themeColorSelected,String skinRoot,SkinLoader skinLoader,String pkg) {
		// Keeping the application context rather than the caller's lets the singleton outlive the
		// activity that called init.
		this.context = context.getApplicationContext();
		this.themeColor = themeColor;
		this.themeColorSelected = themeColorSelected;
		SkinSettings.skinRoot = skinRoot;
		this.packageName = pkg;
		this.loader = skinLoader;
		// Loads the stored custom skin straight away, with no callback and isDelete false.
		loadSkin(SkinSettings.getCustomSkinPath(),null,false);
	}

	/**
	 * 切换到白天模式
	 */
	public void resetToDefault() {
		// Calls the loader's enableNightMode even when the default skin is already active; only a
		// non-default skin is cleared and announced to listeners.
		loader.enableNightMode();
		if (!SkinSettings.isDefaultSkin()) {
			// This fixed name marks the built-in skin in SkinSettings, and loadSavedSkin compares
			// against the same string.
			SkinSettings.setCustomSkinPath("com_qd_smreader_skin_default");
			// reset makes isLoaded false, so every getter returns app resources before listeners
			// refresh.
			loader.reset();
			notifyThemeUpdate();
		}
	}
	
	/**
	 * 上一次设置的白天模式
	 */
	public void loadSavedSkin() {
		SkinSettings.clearSkinChanger();
		String lastDaySkinPath = SkinSettings.getLastDaySkinPath();
		if(lastDaySkinPath.equals("com_qd_smreader_skin_default")){
			resetToDefault();
		}else{
			// A saved custom skin goes through applySkin, which also calls enableNightMode on the
			// loader.
			applySkin(lastDaySkinPath,null,false);
		}
	}
	/**
	 *切换到夜间 
	 */
	public void loadNightSkin(){
		// The loader's night setting changes before the night skin file is checked or loaded.
		loader.disableNightMode();
		SkinSettings.clearSkinChanger();
		String path = SkinSettings.skinRoot + "/download/skin_base/smreader_night.skin";
		File file = new File(path);
		if(!file.exists()){//如果夜间模式需要的包不存在
		    new ThemeSkinCopyTask(this).execute(path);//先asset到默认路径
		}else{
		      loadSkin(path,null,false);
		}
	}
	
	public void applySkin( String skinPluginPath,SkinApplyCallback  applyCallback,boolean isDelete){
		// Calls enableNightMode first, as resetToDefault does, whereas init and loadNightSkin call
		// loadSkin directly.
		loader.enableNightMode();
		loadSkin(skinPluginPath,applyCallback,isDelete);
	}
	/**
	 * 加载皮肤,皮肤插件中获得资源
	 */
	public void loadSkin( String skinPluginPath ,SkinApplyCallback applyCallback ,boolean isDelete) {
		loader.load(context, applyCallback,  isDelete, skinPluginPath);
	}
	
	
	public SkinResources loadResources(String skinPluginpath) {
	    return loader.loadResources(context, skinPluginpath);
	}

	public void addListener(ThemeListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<ThemeListener>();
		}
		// Duplicates by equals are ignored, so each listener is notified once per update.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ThemeListener listener) {
		if (listeners == null || !listeners.contains(listener)) {
			return;
		}

		listeners.remove(listener);
	}

	public void notifyThemeUpdate() {
		if (listeners == null) {
			return;
		}
		for (ThemeListener listener : listeners) {
			listener.onThemeUpdate();
		}
	}

	public int getColor(int resId) {
		// The app color is read first as the fallback; an id that is not an app color, such as 0,
		// throws NotFoundException here before any skin check.
		int color = context.getResources().getColor(resId);		
		if (!loader.isLoaded()) {
		    try{
			String customResId = context.getResources().getResourceEntryName(resId);
			// Example: an id whose entry name is main_theme_color, with themeColor #FF8800,
			// returns that orange instead of the app value; any failure, such as an unparsable
			// string, is swallowed and the app color kept.
			if("main_theme_color".equals(customResId) || "main_theme_color_selected".equals(customResId)){
		        //如果是自定义主题色  需要从自定义主题色里面获取
		        color = "main_theme_color".equals(customResId)?Color.parseColor(themeColor):Color.parseColor(themeColorSelected);
		    }
		    }catch(Exception e){
		    	
		    }
		    // Custom theme colors apply only on this path; with a skin loaded, the skin's own
		    // main_theme_color is used if it has one, otherwise the app color.
		    return color;
		} else {
		    // With a skin loaded, the same entry name is looked up in the skin, and the app color
		    // is kept if it is missing there (id 0).
		    String resName = context.getResources().getResourceEntryName(resId);
		    int resouceId = loader.getResourceId(resName, "color");
		    if (resouceId == 0) {
		        return color;
		    }
			try {
				color = loader.getResources().getColor(resouceId);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			return color;
		}
	}

	@SuppressLint("NewApi")
    public Drawable getDrawable(int resId) {
		// The app drawable is loaded even when the skin replaces it, so it is there as the
		// fallback.
		Drawable drawable = context.getResources().getDrawable(resId);

		if (!loader.isLoaded()) {
			return drawable;
		} else {
			String resName = context.getResources().getResourceEntryName(resId);
			int resouceId = loader.getResourceId(resName, "drawable");
			if (resouceId == 0) {
				return drawable;
			}
			try {
			    // Below API 22 the one-argument getDrawable is used; from 22 on, the overload
			    // taking a theme gets null, so no theme attributes are resolved.
			    if (Build.VERSION.SDK_INT < 22) {
                    Log.e("ttgg", "SDK_INT = " + Build.VERSION.SDK_INT);
                    drawable = loader.getResources().getDrawable(resouceId);
                } else {
                    Log.e("ttgg", "SDK_INT = " + Build.VERSION.SDK_INT);
                    drawable = loader.getResources().getDrawable(resouceId, null);
                }
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
			    e.printStackTrace();
			}
			return drawable;
		}
	}

	public ColorStateList getColorStateList(int resId) {
		// Each branch returns on success, and any NotFoundException falls through to the
		// single-color list built at the end.
		boolean isDefaultSkin = !loader.isLoaded();
		String resName = context.getResources().getResourceEntryName(resId);
		if (isDefaultSkin) {
			try {
				return context.getResources().getColorStateList(resId);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				Log.w("SkinManager", "resName = " + resName + " NotFoundException :" + e.getMessage());
			}
		} else {
			int resouceId = loader.getResourceId(resName, "color");
			if (resouceId == 0) {
				try {
					return context.getResources().getColorStateList(resId);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
					Log.e("SkinManager", "resName = " + resName + " NotFoundException : " + e.getMessage());
				}
			} else {
				try {
					return loader.getResources().getColorStateList(resouceId);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
					Log.w("SkinManager", "resName = " + resName + " NotFoundException :" + e.getMessage());
				}
			}
		}

		// Last resort: one state set paired with the app's plain color for the id.
		int[][] states = new int[1][1];
		int[] colors = new int[] { context.getResources().getColor(resId) };
		return new ColorStateList(states, colors);
	}

	public int getInteger(int resId) {
		int value = context.getResources().getInteger(resId);
		if (!loader.isLoaded()) {
			return value;
		} else {
			String resName = context.getResources().getResourceEntryName(resId);
			// There is no id-0 check here: a name missing from the skin gives 0, the skin lookup
			// throws NotFoundException, and the app value is kept.
			int resouceId = loader.getResourceId(resName, "integer");
			try {
				value = loader.getResources().getInteger(resouceId);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			return value;
		}
	}

	public Animation getSignAnimation() {
		// AnimationUtils resolves the id against the app's resources, so this is only the
		// fallback; a skin animation has to be parsed from the skin's XML.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.sign_animation);

		if (!loader.isLoaded()) {
			return animation;
		} else {
			int resouceId = loader.getResourceId(context.getResources().getResourceEntryName(R.anim.sign_animation), "anim");
			try {
				XmlResourceParser parser = loader.getResources().getAnimation(resouceId);
				// An unknown tag's RuntimeException from parseAnimation is not caught here, while
				// the other parse errors keep the app animation.
				animation = parseAnimation(context, parser, null, Xml.asAttributeSet(parser));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return animation;
	}

	public String getString(int resId) {
		String value = context.getResources().getString(resId);
		if (!loader.isLoaded()) {

			return value;
		} else {
			String resName = context.getResources().getResourceEntryName(resId);
			// As in getColor, a name absent from the skin gives id 0 and keeps the app string.
			int resouceId = loader.getResourceId(resName, "string");
			if (resouceId == 0) {
				return value;
			}
			try {
				value = loader.getResources().getString(resouceId);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			return value;
		}

	}

	public void notifyTextConvert() {
		if (listeners == null) {
			return;
		}
		for (ThemeListener listener : listeners) {
			listener.onTextSTConvert();
		}
	}

	@SuppressLint("NewApi")
    public static Drawable getDrawableByName(Resources res, String drawableName, String packageName) {	
		Drawable d = null;
		// Looks up by name in the given Resources and package, not by app id; a missing name gives
		// id 0 and a NotFoundException that leaves null, and an OutOfMemoryError also leaves null.
		int id = res.getIdentifier(drawableName, "drawable", packageName);
		try {
		    if (Build.VERSION.SDK_INT < 22) {
                Log.e("ttgg", "SDK_INT = " + Build.VERSION.SDK_INT);
                d = res.getDrawable(id);
            } else {
                Log.e("ttgg", "SDK_INT = " + Build.VERSION.SDK_INT);
                d = res.getDrawable(id, null);
            }
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		    e.printStackTrace();
		}
		return d;
	}

	public static String getStringByName(Resources res, String strName, String packageName) {
		String ret = "";
		// A missing name gives id 0, and the result is then an empty string.
		int id = res.getIdentifier(strName, "string", packageName);
		try {
			ret = res.getString(id);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static String[] getStringArrayByName(Resources res, String name, String packagename) {
		String[] ret = null;
		// No exception is caught, so the NotFoundException for a missing name reaches the caller.
		int id = res.getIdentifier(name, "array", packagename);
		ret = res.getStringArray(id);
		return ret;
	}

	public int getColorByName(String name) {
		// Looks in the app package given to init, not the skin, and returns 0 for an unknown name.
		return context.getResources().getIdentifier(name, "color", packageName);
	}

	private Animation parseAnimation(Context context, XmlPullParser parser, AnimationSet parent, AttributeSet attrs) throws IOException, XmlPullParserException {
		// The depth at entry marks where this level's element ends; the loop stops at an end tag
		// at or above that depth, or at the end of the document.
		int depth = parser.getDepth();

		Animation animation = null;

		while (true) {
			int type = parser.next();
			if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth) || type == XmlPullParser.END_DOCUMENT) {
				break;
			}

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equals("set")) {
				// The attribute set is a view onto the parser, so each constructor reads the
				// attributes of the tag just read.
				animation = new AnimationSet(context, attrs);
				// The recursion adds the set's children to it and consumes them up to the set's
				// end tag; e.g. a set holding alpha and scale comes back with both added.
				parseAnimation(context, parser, (AnimationSet) animation, attrs);
			} else if (name.equals("alpha")) {
				animation = new AlphaAnimation(context, attrs);
			} else if (name.equals("scale")) {
				animation = new ScaleAnimation(context, attrs);
			} else if (name.equals("rotate")) {
				animation = new RotateAnimation(context, attrs);
			} else if (name.equals("translate")) {
				animation = new TranslateAnimation(context, attrs);
			} else {
				throw new RuntimeException("Unknown animation name: " + parser.getName());
			}

			if (parent != null) {
				parent.addAnimation(animation);
			}
		}
		// Returns the last animation started at this level, so a document whose root is a set
		// returns that set.
		return animation;
	}

    public Context getContext() {
    	return context;
    }
}

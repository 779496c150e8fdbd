package com.qd.smreader.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.welreza.lockview.GestureLock;

import java.io.File;

/**
 * The reader's settings (text size, spacing, colours and background, day/night, page turning,
 * screen, brightness, fonts, reminders and the lock screen), kept in the "setting" preferences.
 * One value often has several names, as the readers and screens call it; each name reads or
 * writes the same key.
 */
public class ReaderSettings {

    private static final String PREFS = "setting";
    /** The sizes shown are the level plus this. */
    private static final int MIN_FONT_SIZE = 12;

    private static final int[] DAY_COLORS = {0xFF323232, 0xFFF8F2E3};
    private static final int[] NIGHT_COLORS = {0xFF5A5A5A, 0xFF101418};

    private static Context context;
    private static ReaderSettings instance;

    private final SharedPreferences prefs;

    /** Full screen hides the status bar; it is screen mode 0. */
    public boolean fullScreen;
    /** -1 slides up and down, 0 turns like paper, 1 covers, 2 has no effect. */
    public int pageTurnMode;
    /** The same value as pageTurnMode, as the settings screen names it. */
    public int pagingMode;
    /** Paragraph spacing as a multiple of the line spacing (1.0 to 3.0). */
    public float paragraphDistance;
    /** 0 no indent, 1 one character, 2 two characters. */
    public int indentType;
    public boolean paragraphIndent;
    public boolean optionFlag;
    public boolean nightMode;
    public boolean pageTurnSmooth = true;
    public boolean reversePaging;
    public boolean repeatLastLine;
    public boolean showReadDetail = true;
    public boolean showStateBanner = true;
    public boolean animationDisabled;
    public boolean downloadSoundEnabled;
    public boolean hardwareAccel = true;
    public boolean smartSplit;

    private boolean changed;
    private boolean scaling;

    /**
     * Gives the settings the application's context; the application calls it once at its start,
     * before any screen reads a setting.
     */
    public static synchronized void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        instance = null;
    }

    /** The application's context, as given to init. */
    public static Context getContext() {
        return context;
    }

    public static synchronized ReaderSettings getInstance() {
        if (instance == null) {
            instance = new ReaderSettings(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
        }
        return instance;
    }

    private ReaderSettings(SharedPreferences prefs) {
        this.prefs = prefs;
        load();
    }

    private void load() {
        fullScreen = getScreenMode() == 0;
        pageTurnMode = prefs.getInt("page_turn_mode", 0);
        pagingMode = pageTurnMode;
        paragraphDistance = prefs.getFloat("paragraph_distance", 1.0f);
        indentType = prefs.getInt("indent_type", 2);
        paragraphIndent = indentType != 0;
        optionFlag = prefs.getBoolean("option_flag", true);
        nightMode = !isDayMode();
    }

    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    private int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    /** Back to the defaults: every reading setting is removed from the preferences. */
    public void resetSettings() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : new String[]{"text_size_level", "line_spacing_type", "paragraph_distance", "indent_type",
                "page_turn_mode", "paging_valid", "flip_animation", "screen_mode", "orientation", "brightness",
                "text_color", "background_color", "night_text_color", "night_background_color",
                "background_mode", "background_path", "font_name", "font_path",
                "font_id", "bold_style", "italic_style", "underline_style", "color_points", "color_weights",
                "day_scheme", "night_scheme", "day_mode", "traditional_chinese", "read_progress_type",
                "always_turn_next", "rolling_mode", "rolling_speed", "auto_read_mode", "option_flag"}) {
            editor.remove(key);
        }
        editor.apply();
        load();
        changed = true;
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    // ---- text size and spacing

    public int getTextSizeLevel() {
        return getInt("text_size_level", 6);
    }

    public void setTextSizeLevel(int level) {
        put("text_size_level", level);
        changed = true;
    }

    public int getFontSize() {
        return getTextSizeLevel();
    }

    public int getTextSize() {
        return getTextSizeLevel();
    }

    public int getFontSizeIndex() {
        return getTextSizeLevel();
    }

    public void setFontSizeIndex(int index) {
        setTextSizeLevel(index);
    }

    /** 0 small, 1 medium, 2 large. */
    public int getLineSpacingType() {
        return getInt("line_spacing_type", 1);
    }

    public void setScaleEmpty(int type) {
        put("line_spacing_type", type);
        changed = true;
    }

    /** The line spacing in dp: a third, a half or two thirds of the text size. */
    public float getLineSpace() {
        return (getTextSizeLevel() + MIN_FONT_SIZE) * (getLineSpacingType() + 2) / 6f;
    }

    /** The line spacing in pixels. */
    public int getLineSpacing() {
        return Math.round(getLineSpace() * getDensity());
    }

    public int getCharSpacing() {
        return getInt("char_spacing", 0);
    }

    public void setScaleIndent(int type) {
        put("indent_type", type);
        indentType = type;
        paragraphIndent = type != 0;
        changed = true;
    }

    public void setParagraphDistance(float distance) {
        put("paragraph_distance", distance);
        paragraphDistance = distance;
        changed = true;
    }

    /** The space between paragraphs in pixels: the line spacing times the paragraph distance. */
    public float getParagraphSpacing() {
        return getLineSpacing() * paragraphDistance;
    }

    public float getParagraphGap() {
        return getParagraphSpacing();
    }

    public float getPadding() {
        return getParagraphSpacing();
    }

    public int getParagraphSpacingMode() {
        return Math.round((paragraphDistance - 1f) * 2f);
    }

    /** Title lines keep the line spacing only, without the paragraph gap. */
    public float getTitleSpacing() {
        return getParagraphSpacing() - getLineSpacing();
    }

    public float getMarginLeft() {
        return 16f;
    }

    public float getMarginTop() {
        return 10f;
    }

    public float getMarginRight() {
        return 16f;
    }

    public float getMarginBottom() {
        return 10f;
    }

    public boolean isTopSpacingEnabled() {
        return getBoolean("top_spacing", true);
    }

    public boolean isHeaderVisible() {
        return getBoolean("header_visible", true);
    }

    public boolean isHeaderEnabled() {
        return isHeaderVisible();
    }

    public boolean isShowChapterName() {
        return getBoolean("show_chapter_name", true);
    }

    // ---- fonts

    public String getFontName() {
        return getString("font_name", null);
    }

    public String getTypefaceName() {
        return getFontName();
    }

    public String getFontPath() {
        return getString("font_path", null);
    }

    public String getTypeface() {
        return getFontPath();
    }

    public void applyTypeface(String name, int fontId) {
        put("font_name", name);
        put("font_id", fontId);
        changed = true;
    }

    public void setTypeface(String path, int fontId) {
        put("font_path", path);
        put("font_id", fontId);
        changed = true;
    }

    public String getBoldStyle() {
        return getString("bold_style", null);
    }

    public void setBoldStyle(String style) {
        put("bold_style", style);
    }

    public String getBold() {
        return getBoldStyle();
    }

    public String getItalicStyle() {
        return getString("italic_style", null);
    }

    public void setItalicStyle(String style) {
        put("italic_style", style);
    }

    public String getItalic() {
        return getItalicStyle();
    }

    public String getUnderlineStyle() {
        return getString("underline_style", null);
    }

    public void setUnderlineStyle(String style) {
        put("underline_style", style);
    }

    public String getUnderline() {
        return getUnderlineStyle();
    }

    /** The styles are written as they are set; this marks the text for a new layout. */
    public void saveFontStyle() {
        changed = true;
    }

    public boolean isFontChange() {
        return getBoolean("font_change", false);
    }

    public void setFontChangeEnabled(boolean enabled) {
        put("font_change", enabled);
    }

    // ---- day and night, colours, background and schemes

    public boolean isDayMode() {
        return getBoolean("day_mode", true);
    }

    public void setDayMode(boolean day) {
        put("day_mode", day);
        nightMode = !day;
        changed = true;
    }

    public boolean isNightMode() {
        return !isDayMode();
    }

    public void setNightMode(boolean night) {
        setDayMode(!night);
    }

    /** 1 at night, 0 by day. */
    public int getNightMode() {
        return isDayMode() ? 0 : 1;
    }

    public void applyThemeMode(boolean day) {
        setDayMode(day);
    }

    public boolean isDaySchemeSelected() {
        return isDayMode();
    }

    public boolean isPrimaryScheme() {
        return isDayMode();
    }

    public static int[] getDayColors() {
        return DAY_COLORS.clone();
    }

    public static int[] getNightColors() {
        return NIGHT_COLORS.clone();
    }

    public static PointF[] getDayColorPoints() {
        return new PointF[]{new PointF(-99999f, -99999f), new PointF(-99999f, -99999f)};
    }

    public static PointF[] getNightColorPoints() {
        return getDayColorPoints();
    }

    public static float[] getDayColorWeights() {
        return new float[]{0f, 0f};
    }

    public static float[] getNightColorWeights() {
        return getDayColorWeights();
    }

    public int getTextColor() {
        return getInt(isDayMode() ? "text_color" : "night_text_color", (isDayMode() ? DAY_COLORS : NIGHT_COLORS)[0]);
    }

    public void setTextColor(int color) {
        put(isDayMode() ? "text_color" : "night_text_color", color);
        changed = true;
    }

    public int getBannerColor() {
        return getTextColor();
    }

    public int getBackgroundColor() {
        return getInt(isDayMode() ? "background_color" : "night_background_color", (isDayMode() ? DAY_COLORS : NIGHT_COLORS)[1]);
    }

    public void setGroundColor(int color) {
        put(isDayMode() ? "background_color" : "night_background_color", color);
        changed = true;
    }

    public int getBookId() {
        return getBackgroundColor();
    }

    public void setBookId(int color) {
        setGroundColor(color);
    }

    /** 1 an image, 2 a plain colour. */
    public int getBackgroundType() {
        return getInt("background_mode", 2);
    }

    public void setBackgroundMode(int mode) {
        put("background_mode", mode);
        changed = true;
    }

    public int getMode() {
        return getBackgroundType();
    }

    public void setMode(int mode) {
        setBackgroundMode(mode);
    }

    public String getBackgroundPath() {
        return getBackgroundType() == 1 ? getString("background_path", null) : null;
    }

    public String getBookPath() {
        return getString("background_path", null);
    }

    public void setBookPath(String path) {
        put("background_path", path);
        changed = true;
    }

    /** The background image (a path under the app's files when relative), else the colour. */
    public Drawable getBackgroundDrawable(Context ctx) {
        String path = getBackgroundPath();
        if (path != null) {
            File file = new File(path);
            if (!file.isAbsolute()) {
                file = new File(ctx.getFilesDir(), path);
            }
            Drawable image = file.exists() ? Drawable.createFromPath(file.getPath()) : null;
            if (image != null) {
                return image;
            }
        }
        return new ColorDrawable(getBackgroundColor());
    }

    public PointF[] getTouchPoints() {
        String value = getString("color_points", null);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        PointF[] points = new PointF[parts.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(Float.parseFloat(parts[2 * i]), Float.parseFloat(parts[2 * i + 1]));
        }
        return points;
    }

    public void setTouchPoints(PointF[] points) {
        if (points != null) {
            StringBuilder sb = new StringBuilder();
            for (PointF p : points) {
                sb.append(sb.length() == 0 ? "" : ",").append(p.x).append(',').append(p.y);
            }
            put("color_points", sb.toString());
        }
    }

    public void setColorPoints(PointF[] points) {
        setTouchPoints(points);
    }

    public float[] getPageEdgeSize() {
        String value = getString("color_weights", null);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        float[] weights = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            weights[i] = Float.parseFloat(parts[i]);
        }
        return weights;
    }

    public void setPageEdgeSize(float[] weights) {
        if (weights != null) {
            StringBuilder sb = new StringBuilder();
            for (float w : weights) {
                sb.append(sb.length() == 0 ? "" : ",").append(w);
            }
            put("color_weights", sb.toString());
        }
    }

    public void setColorWeights(float[] weights) {
        setPageEdgeSize(weights);
    }

    /** The day scheme's name. */
    public String getSchemeName() {
        return getString("day_scheme", null);
    }

    public String getNightSchemeName() {
        return getString("night_scheme", null);
    }

    /** The name of the scheme in use now, by day or by night. */
    public String getColorSchemeName() {
        return isDayMode() ? getSchemeName() : getNightSchemeName();
    }

    /** Names the scheme in use now, by day or by night. */
    public void setTitle(String name) {
        put(isDayMode() ? "day_scheme" : "night_scheme", name);
        changed = true;
    }

    public String getDayScheme() {
        return getSchemeName();
    }

    public String getNightScheme() {
        return getNightSchemeName();
    }

    public String getPrimaryScheme() {
        return getSchemeName();
    }

    public String getSecondaryScheme() {
        return getNightSchemeName();
    }

    public void setSchemeInitialized(boolean initialized) {
        put("schemes_saved", initialized);
    }

    public void setSchemesInitialized(boolean initialized) {
        setSchemeInitialized(initialized);
    }

    public void setSchemesSaved(boolean saved) {
        setSchemeInitialized(saved);
    }

    public void setPresetStyle(boolean preset) {
        put("preset_style", preset);
        changed = true;
    }

    public boolean isCustomSkin() {
        return getBoolean("custom_skin", false);
    }

    public boolean shouldRefreshSkin() {
        return !isCustomSkin();
    }

    /** Changes with the scheme and the day or night mode, so a reader sees when to restyle. */
    public int getStyleId() {
        return (getColorSchemeName() + isDayMode() + getTextColor() + getBackgroundColor()).hashCode();
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean needResetRenderer() {
        return changed;
    }

    /** Whether a setting changed since the reader last laid its text out. */
    public boolean isRelayoutNeeded() {
        return changed;
    }

    public void setRefreshPending(boolean pending) {
        changed = pending;
    }

    /** Whether the text is being scaled with two fingers. */
    public void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    public void refreshStyle() {
        changed = false;
    }

    public boolean isTraditionalChinese() {
        return getBoolean("traditional_chinese", false);
    }

    public boolean isChineseConversionEnabled() {
        return isTraditionalChinese();
    }

    public boolean isConversionEnabled() {
        return isTraditionalChinese();
    }

    public boolean isConvertText() {
        return isTraditionalChinese();
    }

    public boolean isSimplifiedEnabled() {
        return isTraditionalChinese();
    }

    public boolean isCacheText() {
        return isTraditionalChinese();
    }

    // ---- page turning and reading modes

    /**
     * How the reader moves: 1 turns pages, 0 scrolls up and down. It is the paging_valid that each
     * style sets beside itself (0 with the slide style -1, 1 with the others), not the style.
     */
    public int getPageTurnMode() {
        return getPageMode();
    }

    public void setPageTurnMode(int mode) {
        put("page_turn_mode", mode);
        pageTurnMode = mode;
        pagingMode = mode;
        changed = true;
    }

    public void setPagingMode(int mode) {
        setPageTurnMode(mode);
    }

    public void setPageTurnStyle(int style) {
        setPageTurnMode(style);
    }

    /** 1 turns pages, 0 scrolls up and down. */
    public int getPageMode() {
        return getInt("paging_valid", 1);
    }

    public void setPagingValid(int valid) {
        put("paging_valid", valid);
    }

    public void setPageTurnType(int type) {
        setPagingValid(type);
    }

    public void setPageAnimationType(int type) {
        setPagingValid(type);
    }

    public int getPageTurnType() {
        return getPageMode();
    }

    public void setFlipAnimation(boolean enabled) {
        put("flip_animation", enabled);
    }

    public void setPageAnimationEnabled(boolean enabled) {
        setFlipAnimation(enabled);
    }

    public void setUse3dPageTurn(boolean enabled) {
        setFlipAnimation(enabled);
    }

    public boolean isOneWayTurn() {
        return isAlwaysTurnNext();
    }

    public boolean isAlwaysTurnNext() {
        return getBoolean("always_turn_next", false);
    }

    public void setAlwaysTurnNext(boolean always) {
        put("always_turn_next", always);
    }

    public int getReadMode() {
        return getInt("read_mode", 0);
    }

    public void setReadMode(int mode) {
        put("read_mode", mode);
    }

    /** 0 full screen, 1 with the status bar. */
    public int getScreenMode() {
        return getInt("screen_mode", 0);
    }

    /** 0 follows the sensor, 1 landscape, 2 portrait. */
    public int getOrientation() {
        return getInt("orientation", 0);
    }

    public int getScreenOrientation() {
        return getOrientation();
    }

    public int getScreenSet() {
        return getOrientation();
    }

    public void setScreenOrientation(int orientation) {
        put("orientation", orientation);
    }

    /** What the reader shows as progress: the position in the book or in the chapter. */
    public int getReadProgressType() {
        return getInt("read_progress_type", 0);
    }

    public void setReadProgressMode(int type) {
        put("read_progress_type", type);
    }

    public int getDisplayMode() {
        return getReadProgressType();
    }

    public int getPullDownMode() {
        return getPageMode();
    }

    public int getRollingMode() {
        return getInt("rolling_mode", 0);
    }

    public int getScrollMode() {
        return getRollingMode();
    }

    public int getRollingSpeed() {
        return getInt("rolling_speed", 50);
    }

    public void setRollingSpeed(int mode, int speed, boolean save) {
        if (save) {
            put("rolling_mode", mode);
            put("rolling_speed", speed);
        }
    }

    public int getAutoReadMode() {
        return getInt("auto_read_mode", 0);
    }

    public void setAutoReadMode(int mode) {
        put("auto_read_mode", mode);
    }

    public void setOptionFlag(boolean flag) {
        optionFlag = flag;
        put("option_flag", flag);
    }

    public int getNoteColor() {
        return getInt("note_kind", 0);
    }

    public void setNoteKind(int kind) {
        put("note_kind", kind);
    }

    // ---- brightness and screen

    public int getBrightness() {
        return getInt("brightness", 50);
    }

    public void setBrightness(int brightness) {
        put("brightness", brightness);
    }

    /** The text colour, as the scheme files keep it. */
    public int getScreenLight() {
        return getTextColor();
    }

    public boolean isBrightnessLocked() {
        return getBoolean("brightness_locked", false);
    }

    public boolean isFollowSystemBrightness() {
        return getBoolean("follow_system_brightness", true);
    }

    public int getWifiEnabled() {
        return getInt("wifi_enabled", 1);
    }

    public int getLocByGps() {
        return getInt("loc_by_gps", 0);
    }

    public int getLocByNet() {
        return getInt("loc_by_net", 1);
    }

    // ---- shelf, start and reminders

    public boolean isContinueLastRead() {
        return getBoolean("continue_last_read", true);
    }

    public void setContinueLastRead(boolean enabled) {
        put("continue_last_read", enabled);
    }

    /** Whether the guide to automatic scrolling was shown once. */
    public static boolean isAutoScrollGuideShown() {
        return getInstance().getBoolean("auto_scroll_guide", false);
    }

    public static void setAutoScrollGuideShown() {
        getInstance().put("auto_scroll_guide", true);
    }

    public static boolean isAutoOpenLastBook() {
        return getInstance().isContinueLastRead();
    }

    public int getSortFlag() {
        return getInt("sort_flag", 0);
    }

    public void setSortFlag(int flag) {
        put("sort_flag", flag);
    }

    public int getSortType() {
        return getInt("sort_type", 0);
    }

    public void setSortType(int type) {
        put("sort_type", type);
    }

    public void setFirstLaunch(boolean first) {
        put("first_launch", first);
    }

    public void setEnabled(boolean enabled) {
        put("enabled", enabled);
    }

    public void setDefaultsApplied(boolean applied) {
        put("defaults_applied", applied);
    }

    public void setDefaultsEnabled(boolean enabled) {
        setDefaultsApplied(enabled);
    }

    public boolean isSignAlarmOn() {
        return getBoolean("sign_alarm", true);
    }

    public void setSignAlarmOn(boolean on) {
        put("sign_alarm", on);
    }

    public boolean isSignRemindEnabled() {
        return isSignAlarmOn();
    }

    public boolean isSignReminderEnabled() {
        return isSignAlarmOn();
    }

    public boolean isSignNoticeEnabled() {
        return isSignAlarmOn();
    }

    public void setSignNoticeEnabled(boolean enabled) {
        setSignAlarmOn(enabled);
    }

    public boolean isPrivateChatAlarmOn() {
        return getBoolean("private_chat_alarm", true);
    }

    public void setPrivateChatAlarmOn(boolean on) {
        put("private_chat_alarm", on);
    }

    public boolean isPushEnabled() {
        return getBoolean("push_enabled", false);
    }

    public boolean isNightGrayServiceDisabled() {
        return getBoolean("night_gray_disabled", false);
    }

    // ---- lock screen

    /** The lock is on while a gesture pattern is saved. */
    public boolean isGesturePasswordEnabled() {
        return GestureLock.hasPattern();
    }

    public void disableGesturePassword() {
        GestureLock.clear();
    }

    public void cancelGesturePassword() {
        disableGesturePassword();
    }

    public int getGestureStage() {
        return getInt("gesture_stage", 1);
    }

    public void setGestureStage(int stage) {
        put("gesture_stage", stage);
    }

    public int getGestureFailCount() {
        return getInt("gesture_fail_count", 0);
    }

    public void setGestureFailCount(int count) {
        put("gesture_fail_count", count);
    }

    public String getGestureLockTime() {
        return getString("gesture_lock_time", "");
    }

    public void setGestureLockTime(String time) {
        put("gesture_lock_time", time);
    }

    public int getChoiceStage() {
        return getInt("choice_stage", 1);
    }

    public void setChoiceStage(int stage) {
        put("choice_stage", stage);
    }

    public String getChoiceLockTime() {
        return getString("choice_lock_time", "");
    }

    public void setChoiceLockTime(String time) {
        put("choice_lock_time", time);
    }

    /** Unlocked: the counts and lock times of both lock screens start again. */
    public void clearLockState() {
        setGestureStage(1);
        setGestureFailCount(0);
        setGestureLockTime("");
        setChoiceStage(1);
        setChoiceLockTime("");
    }
}

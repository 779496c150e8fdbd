/*
 * Holds one set of reader display values and moves them to and from ReaderSettings. load copies
 * the current settings into a new bean, and save writes part of a bean back. Each field also has a
 * second accessor name used by colour schemes, so one int can be read as a book id or as a
 * background colour.
 */
package com.qd.smreader.setting;

import android.graphics.PointF;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;

/**
 * 阅读设置信息
 */
public final class SettingBean
{
	private String title;
	/**
	 * 为 1 时使用 bookPath，否则使用 bookId
	 */
	private int mode;
	private String bookPath;
	private int bookId;
	private int screenLight;
	private int screenMode;
	private int wifiEnabled;
	/**
	 * 使用字体名称
	 */
	private String typefaceName;
	private int locByGps;
	private int locByNet;
	/**
	 * 粗体
	 */
	private String boldStyle;
	/**
	 * 下划线
	 */
	private String underlineStyle;
	/**
	 * 斜体
	 */
	private String italicStyle;
	/**
	 * Both weights start at 0. These defaults stay when setPageEdgeSize is given null.
	 */
	private float[] pageEdgeSize =
	{ 0, 0 };
	/**
	 * Both points start at (-99999, -99999) and are kept when a null array is set.
	 */
	private PointF[] touchPoints =
	{ new PointF(-99999, -99999), new PointF(-99999, -99999) };
	private long timestamp;
	private String label;

	/**
	 * Needs ApplicationInit.appContext, because the default typeface name comes from a string
	 * resource. mode starts at 1, so a fresh bean carries bookPath.
	 */
	public SettingBean()
	{
		mode = 1;
		typefaceName = ApplicationInit.appContext.getString(R.string.string_defaule);
	}

	/**
	 * 创建当前的SettingBean
	 * @return SettingBean
	 */
	public static SettingBean load()
	{
		ReaderSettings readerSettings = ReaderSettings.getInstance();
		SettingBean sb = new SettingBean();
		// Any mode other than 1 is stored as 2, and only the field that mode selects is copied.
		// The other field keeps its default: a null path or an id of 0.
		if (readerSettings.getMode() == 1)
		{
			sb.mode = 1;
			sb.bookPath = readerSettings.getBookPath();
		}
		else
		{
			sb.mode = 2;
			sb.bookId = readerSettings.getBookId();
		}
		sb.screenLight = readerSettings.getScreenLight();
		sb.screenMode = readerSettings.getScreenMode();
		sb.wifiEnabled = readerSettings.getWifiEnabled();
		sb.typefaceName = readerSettings.getTypefaceName();
		sb.locByGps = readerSettings.getLocByGps();
		sb.locByNet = readerSettings.getLocByNet();
		sb.boldStyle = readerSettings.getBoldStyle();
		sb.underlineStyle = readerSettings.getUnderlineStyle();
		sb.italicStyle = readerSettings.getItalicStyle();
		sb.setPageEdgeSize(readerSettings.getPageEdgeSize());
		sb.setTouchPoints(readerSettings.getTouchPoints());
		return sb;
	}

	public final String getTitle()
	{
		// A null title becomes an empty string, so getName and save never pass on null.
		if (title == null)
		{
			return "";
		}
		return title;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final int getMode()
	{
		return mode;
	}

	public final void setMode(int mode)
	{
		this.mode = mode;
	}

	public final String getBookPath()
	{
		return bookPath;
	}

	public final void setBookPath(String bookPath)
	{
		this.bookPath = bookPath;
	}

	public final int getBookId()
	{
		return bookId;
	}

	public final void setBookId(int bookId)
	{
		this.bookId = bookId;
	}

	public final int getScreenLight()
	{
		return screenLight;
	}

	public final void setScreenLight(int screenLight)
	{
		this.screenLight = screenLight;
	}

	public final int getScreenMode()
	{
		return screenMode;
	}

	public final void setScreenMode(int screenMode)
	{
		this.screenMode = screenMode;
	}

	public final int getWifiEnabled()
	{
		return wifiEnabled;
	}

	public final void setWifiEnabled(int wifiEnabled)
	{
		this.wifiEnabled = wifiEnabled;
	}

	public final void setTypefaceName(String fontName)
	{
		typefaceName = fontName;
	}

	public final int getLocByGps()
	{
		return locByGps;
	}

	public final void setLocByGps(int locByGps)
	{
		this.locByGps = locByGps;
	}

	public final int getLocByNet()
	{
		return locByNet;
	}

	public final void setLocByNet(int locByNet)
	{
		this.locByNet = locByNet;
	}

	public final String getBoldStyle()
	{
		return boldStyle;
	}

	public final void setBoldStyle(String boldStyle)
	{
		this.boldStyle = boldStyle;
	}

	public final String getUnderlineStyle()
	{
		return underlineStyle;
	}

	public final void setUnderlineStyle(String underlineStyle)
	{
		this.underlineStyle = underlineStyle;
	}

	public final String getItalicStyle()
	{
		return italicStyle;
	}

	public final void setItalicStyle(String italicStyle)
	{
		this.italicStyle = italicStyle;
	}

	public final void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public final void setLabel(String label)
	{
		this.label = label;
	}

	public final float[] getPageEdgeSize()
	{
		// The clone is a new array, so writing to it leaves the bean unchanged.
		return pageEdgeSize.clone();
	}

	public final void setPageEdgeSize(float[] dst)
	{
		if (dst != null)
		{
			// The array is kept as passed, not copied, so later writes by the caller show through.
			// Null leaves the current value in place.
			pageEdgeSize = dst;
		}
	}

	public final PointF[] getTouchPoints()
	{
		// The copy is shallow: the PointF objects are shared, so changing a point's x or y changes
		// the bean.
		return touchPoints.clone();
	}

	public final void setTouchPoints(PointF[] tp)
	{
		if (tp != null)
		{
			touchPoints = tp;
		}
	}

	/**
	 * 保存
	 */
	public static void save(SettingBean b)
	{
		// A null bean is ignored. Only the title, text colour, mode, either the path or the id,
		// touch points and page edge sizes are written.
		if (b != null)
		{
			String title = b.getTitle();
			int mode = b.mode;
			String bookPath = b.bookPath;
			int bookId = b.bookId;
			PointF[] tp = b.getTouchPoints();
			float[] ps = b.getPageEdgeSize();

			ReaderSettings readerSettings = ReaderSettings.getInstance();
			readerSettings.setTitle(title);
			readerSettings.setTextColor(b.getTextColor());
			readerSettings.setMode(mode);
			// For example, with mode 1 and setBackgroundColor(5), bookId holds 5, but only
			// bookPath is written, so that colour is not saved here.
			if (mode == 1)
			{
				readerSettings.setBookPath(bookPath);
			}
			else
			{
				readerSettings.setBookId(bookId);
			}
			readerSettings.setTouchPoints(tp);
			readerSettings.setPageEdgeSize(ps);
		}
	}

	// The scheme files and the colour picker name the same values as follows.

	public final int getTextColor()
	{
		// Text colour shares storage with screenLight, so setting either one changes both.
		return screenLight;
	}

	public final void setTextColor(int textColor)
	{
		screenLight = textColor;
	}

	public final int getBackgroundColor()
	{
		// getBackgroundColor and getGroundColor read the same field, and both setBackgroundColor
		// and setBackground(int) overwrite bookId.
		return bookId;
	}

	public final void setBackgroundColor(int color)
	{
		bookId = color;
	}

	public final int getGroundColor()
	{
		return bookId;
	}

	public final void setBackground(int color)
	{
		bookId = color;
	}

	public final String getBackgroundImagePath()
	{
		// The background image path shares bookPath. Which setBackground overload runs depends
		// only on the argument type.
		return bookPath;
	}

	public final void setBackgroundImagePath(String path)
	{
		bookPath = path;
	}

	public final void setBackground(String path)
	{
		bookPath = path;
	}

	/**
	 * Text size, style index and the two spacings read screenMode, wifiEnabled, locByGps and
	 * locByNet.
	 */
	public final int getTextSize()
	{
		return screenMode;
	}

	public final int getStyleIndex()
	{
		return wifiEnabled;
	}

	public final int getHSpacing()
	{
		return locByGps;
	}

	public final int getVSpacing()
	{
		return locByNet;
	}

	public final String getBoldFlag()
	{
		return boldStyle;
	}

	public final String getUnderLineFlag()
	{
		return underlineStyle;
	}

	public final String getItalicFlag()
	{
		return italicStyle;
	}

	public final PointF[] getColorPoints()
	{
		return getTouchPoints();
	}

	public final float[] getColorWeights()
	{
		return getPageEdgeSize();
	}

	public final String getName()
	{
		return getTitle();
	}

}

/*
 * Replacement TextView that runs text through HTML entity handling, ZHConverter conversion when
 * isTraditionalChinese is set, theme colour substitution and HTML-to-span parsing before display.
 * It keeps the unconverted text and hint so that refreshDisplay, also run on skin changes, can
 * show them again after the setting changes. setText is the central path; setSpannedText stores
 * ready original and converted versions, and superSetText lets HtmlSpannerTask deliver its result
 * without passing through setText again.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;

import com.app.handyreader.R;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.skin.listener.DisplayRefreshable;
import com.qd.smreader.skin.callback.SkinApplyListener;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.skin.attr.SkinTheme;
import com.qd.smreader.util.ChineseConverter;
import com.spreada.utils.chinese.ZHConverter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重建TextView,替代系统的
 * 用于处理繁体问题
 */
public class TextView extends android.widget.TextView implements HasUrlSpanListener,
		DisplayRefreshable, SkinApplyListener {

	/**
	 * Order matters: the constructor reads text at index 0 and hint at index 1 of the TypedArray
	 * built from this array.
	 */
	private final static int[] ATTRS = new int[] { android.R.attr.text,
			android.R.attr.hint };

	public TextView(Context context) {
		this(context, null);
	}

	public TextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 从xml属性中重新读取文字和提示，以便按繁简体开关转换后再设置
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
			String text = a.getString(0);
			setText(text);
			String hint = a.getString(1);
			if (!TextUtils.isEmpty(hint)) {
				setHintText(hint);
			}
			a.recycle();
		}
	}

	// -----------------------转换----------------
	/** 用于繁简体转换切换的字段 */
	private CharSequence originalText;
	private CharSequence convertedText;
	private CharSequence originalHint;
	private CharSequence convertedHint;
	/**
	 * 1 or 0 for the traditional setting at the last setText call, -1 before any; refreshDisplay
	 * compares against it to decide whether plain text must be rebuilt.
	 */
	private int lastConvertMode = -1;

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Recorded before the early return, so Spanned and empty text also count as shown in the
		// current mode.
		lastConvertMode = ReaderSettings.getInstance().isTraditionalChinese() ? 1 : 0;
		try {
			// 如果是null或有处理后的
			if(TextUtils.isEmpty(text) || text instanceof Spanned){
				super.setText(text, type);
				return ;
			}
			
			CharSequence original_text = net.nightwhistler.htmlspanner.TextUtil.replaceHtmlEntities(text.toString(), false);
			// Spanned and empty input never reach this point, so originalText always holds the
			// last plain string, which a later mode switch rebuilds from.
			originalText = original_text;
			if (ReaderSettings.getInstance().isTraditionalChinese()) {
				ChineseConverter.init();
				original_text = ZHConverter.convert(original_text.toString(), 0);
				convertedText = original_text;
			}
			String rlt = "";
			if (SkinManager.getInstance().isSkinApplied()) {
				String color = SkinManager.getInstance().getString(R.string.text_main_theme_color);
				// Both branches replace the literal matched by #34[cC]083 with a theme colour,
				// e.g. color=#34c083 becomes color= plus the skin's text_main_theme_color string
				// when a skin is applied, or themeColorNor of the app theme otherwise.
				rlt = original_text.toString().replaceAll("#34[cC]083", color);
			}else {
				String color = AppGlobalDataManager.getInstance().getThemeColor().themeColorNor;
				rlt = original_text.toString().replaceAll("#34[cC]083", color);
			}
			// 先用正则判断是否含有html标签，有则按富文本处理
			Pattern mPattern = Pattern.compile("<[^>]+>");
			Matcher mMatcher = mPattern.matcher(rlt);
			if (mMatcher.find()) {
				// Dot does not match line breaks by default, so LinkMovementMethod is only set
				// when no line break lies between the end of the opening anchor tag and </a>.
				Pattern aPattern = Pattern.compile("<a[^>]+>.+</a>");
				Matcher aMatcher = aPattern.matcher(rlt);
				if (aMatcher.find()) {
					setMovementMethod(LinkMovementMethod.getInstance());
				}
				Pattern imgPattern = Pattern.compile("<img[^>]+src=.+");
				Matcher imgMatcher = imgPattern.matcher(rlt);
				// Text with an img tag is parsed on a worker thread; until HtmlSpannerTask's
				// onPostExecute runs, the view keeps showing its previous text.
				if (imgMatcher.find()) {
					new HtmlSpannerTask(this, rlt, type).execute();
				} else {
					CharSequence spanned = net.nightwhistler.htmlspanner.HtmlSpanner.a().fromHtml(rlt.toString());
					super.setText(spanned, type);
				}
			} else {
				super.setText(rlt, type);
			}
		} catch (Exception e) {
			// Any failure in entity handling, conversion or parsing falls back to showing the raw
			// input.
			Log.e("TextView", "setText failed", e);
			super.setText(text, type);
		}
	}

	@Override
	public final void refreshDisplay() {
		// Spanned originals come from setSpannedText and are shown again for the current mode on
		// every call; a null convertedText then clears the view through the empty-text path.
		if (originalText instanceof Spanned) {
			if (ReaderSettings.getInstance().isTraditionalChinese()) {
				setText(convertedText);
			} else {
				setText(originalText);
			}
		} else {
			// Plain text is rebuilt only if the setting changed since the last setText, e.g.
			// lastConvertMode 0 with traditional now on reruns the whole conversion from
			// originalText.
			int mode = ReaderSettings.getInstance().isTraditionalChinese() ? 1 : 0;
			if (lastConvertMode != mode) {
				setText(originalText);
			}
		}

		if (ReaderSettings.getInstance().isTraditionalChinese() && !TextUtils.isEmpty(convertedHint)) {
			setHint(convertedHint);
		}

		if (!ReaderSettings.getInstance().isTraditionalChinese() && !TextUtils.isEmpty(originalHint)) {
			setHint(originalHint);
		}
	}

	@Override
	public void onApply(SkinTheme theme) {
		refreshDisplay();
	}

	/**
	 * super.setText(CharSequence) forwards to the two-argument setText overridden above, so
	 * Spanned values are shown as given, while plain strings get the full processing and overwrite
	 * originalText.
	 */
	public void setSpannedText(CharSequence original_text,
			CharSequence converted_text) {
		originalText = original_text;
		convertedText = converted_text;
		if (ReaderSettings.getInstance().isTraditionalChinese()) {
			super.setText(convertedText);
		} else {
			super.setText(originalText);
		}
	}

	public void setSpannedText(CharSequence... text) {
		// Callers must pass at least one value, as text[0] is read directly; null entries keep the
		// previously stored value.
		if (text != null && text[0] != null) {
			originalText = text[0];
		}
		if (text != null && text.length > 1 && text[1] != null) {
			convertedText = text[1];
		}
		if (ReaderSettings.getInstance().isTraditionalChinese()) {
			super.setText(convertedText);
		} else {
			super.setText(originalText);
		}
	}

	public void setHintText(CharSequence hint) {
		try {
			// An empty hint leaves both stored hints unchanged, so the previous hint is shown
			// again; a failed conversion is ignored and keeps the old convertedHint.
			if (!TextUtils.isEmpty(hint)) {
				originalHint = hint;
				ChineseConverter.init();
				convertedHint = ZHConverter.convert(hint.toString(), 0);
			}
		} catch (Exception e) {

		}

		if (ReaderSettings.getInstance().isTraditionalChinese()) {
			super.setHint(convertedHint);
		} else {
			super.setHint(originalHint);
		}
	}

	public void setHintText(int resid) {
		setHintText(getResources().getString(resid));
	}

	private TaskResumeListener urlSpanClickListener;

	public void setOnUrlSpanClickListener(TaskResumeListener uscl) {
		urlSpanClickListener = uscl;
	}

	@Override
	public final boolean hasUrlSpanListener() {
		return urlSpanClickListener != null;
	}

	/** 绕过本类的转换处理，直接调用系统的setText */
	void superSetText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

}

/*
 * A Button whose setText rewrites plain text before showing it. It swaps the colour literal
 * #34c083 for the current theme colour when a skin or a non-default theme is active. It converts
 * the text to Traditional Chinese when ReaderSettings asks for it, and renders HTML-like markup as
 * spans. Text with an img tag that has a src is handed to SpannableLoadTask instead of being set
 * directly.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;

import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.ChineseConverter;
import com.spreada.utils.chinese.ZHConverter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Button extends android.widget.Button {
	/**
	 * Only android:text is read, so the three-argument constructor can push the XML text through
	 * the overridden setText.
	 */
	private static final int[] ATTRS = new int[] { android.R.attr.text };

	/**
	 * -1 until setText first runs, then 1 for traditional Chinese and 0 otherwise.
	 */
	private int chineseMode = -1;
	/**
	 * Text after the theme-colour swap, and after Chinese conversion; convertedText changes only
	 * when conversion runs.
	 */
	CharSequence originalText, convertedText;

	public Button(final Context context) {
		super(context);
	}

	public Button(final Context context, final AttributeSet attrs) {
		super(context, attrs, android.R.attr.buttonStyle);
	}

	public Button(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			final TypedArray ta = context.obtainStyledAttributes(attrs,
					ATTRS);
			setText(ta.getString(0));
			ta.recycle();
		}
	}

	@Override
	public void setText(final CharSequence text, final BufferType type) {
		this.chineseMode = ReaderSettings.getInstance().isTraditionalChinese() ? 1 : 0;
		try {
				// Empty text and text that is already Spanned pass through untouched, so existing
				// styling is not parsed again.
				if (!TextUtils.isEmpty(text) && !(text instanceof Spanned)) {
					CharSequence theme;
					if (SkinManager.getInstance().isSkinApplied()) {
						String themeColor = AppGlobalDataManager.getInstance()
								.getThemeColor().themeColorNor;
						String resultString = text
								.toString()
								.replaceAll(
										"#34[cC]083",
										themeColor);
						theme = resultString;

					} else {
						if (!AppGlobalDataManager.getInstance().isDefaultThemeColor()) {
							String themeColor = AppGlobalDataManager.getInstance().getThemeColor().themeColorNor;
							String resultString = text.toString().replaceAll("#34[cC]083",themeColor);
							theme = resultString;
						} else {
							theme = text;
						}
					}
					originalText = theme;
					if (ReaderSettings.getInstance().isTraditionalChinese()) {
						ChineseConverter.getInstance();
						theme = ZHConverter.convert(theme.toString(), 0);
						convertedText = theme;
					}
					// Any <...> tag sends the text through HTML handling; for "Tap <a
					// href=x>here</a>", links become clickable and, with no img, HtmlSpanner
					// parses the text at once.
					final Matcher tagMatcher = Pattern.compile("<[^>]+>").matcher(theme);
					if (tagMatcher.find()) {
						if (Pattern.compile("<a[^>]+>.+</a>").matcher(theme)
								.find()) {
							setMovementMethod(LinkMovementMethod.getInstance());
						}
						if (Pattern.compile("<img[^>]+src=.+").matcher(theme).find()) {
							// In the image case no text is set now, and the button keeps its
							// previous text until the task sets the result.
							new SpannableLoadTask(this, type).execute();
						}else {
							super.setText(
									net.nightwhistler.htmlspanner.HtmlSpanner.a().fromHtml(theme.toString()),
									type);
						}
					} else {
						super.setText(theme, type);
					}
				} else {
					super.setText(text, type);
				}
		} catch (Exception e) {
			Log.e("Button", "setText failed, showing unconverted text", e);
			super.setText(text, type);
		}

	}

	/** Sets the parsed spans straight, past this class's conversion; SpannableLoadTask calls it. */
	void setSpannedText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

}

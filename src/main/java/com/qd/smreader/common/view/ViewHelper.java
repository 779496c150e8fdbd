/*
 * Static helpers for views and styled text. Link text is parsed from HTML into clickable
 * SimpleUrlSpans with colour and underline, in both plain and traditional Chinese forms for the
 * project's TextView. Other helpers colour numbers and highlight or resize the first match of a
 * string. Others reach private framework members by reflection to redraw progress, toggle user
 * seeking and restyle the fast scroll thumb. Reflection failures are swallowed or only printed, so
 * those helpers do nothing when a member is not found.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.AbsListView;
import android.widget.AbsSeekBar;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.personal.SimpleUrlSpan;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ViewHelper {

    /**
     * Installs a SeekBarTouchListener, replacing any touch listener already set; a null bar is
     * ignored.
     */
    public static void setSeekBarTouchGuard(SeekBar seekBar) {
        if (seekBar != null) {
            seekBar.setOnTouchListener(new SeekBarTouchListener(seekBar));
        }
    }

    public static void setUrlSpannedText(Context context, TextView textView, String msg, SimpleUrlSpan.OnUrlClickListener listener) {
        // Passes linkColor 0, so links take the main theme colour, and they are underlined.
        setLinkText(context, textView, msg, listener, 0, true);
    }

    public static void setLinkText(Context context, TextView textView, String msg, SimpleUrlSpan.OnUrlClickListener listener, int linkColor, boolean needUnderline) {
        if (context != null && textView != null && !TextUtils.isEmpty(msg)) {
            Spanned spanned = buildLinkSpanned(context, msg, listener, linkColor, needUnderline);
            // A second copy is built from the traditional Chinese conversion of msg, with the same
            // listener, colour and underline.
            Spanned traditionalSpanned = buildLinkSpanned(context, AppUtils.toTraditionalChinese(msg),
                    listener, linkColor, needUnderline);
            textView.setSpannedText(spanned, traditionalSpanned);
            // LinkMovementMethod delivers taps on the spans to their click handlers; without it
            // the links do not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 创建可点击的文字
     *
     * @param msg          原始文本
     * @param listener     点击监听器
     * @param linkColor    链接文字颜色，如果为0，则使用默认色值
     * @param needUnderline 是否需要下划线
     */
    public static Spanned buildLinkSpanned(Context context, String msg, SimpleUrlSpan.OnUrlClickListener listener, int linkColor, boolean needUnderline) {
        // Stays null when context is null or msg is empty.
        Spanned spanned = null;
        if (context != null && !TextUtils.isEmpty(msg)) {
            Spanned originSpanned = Html.fromHtml(msg);
            // The copy keeps the text, but clearSpans drops all HTML styling, so only the link
            // spans added below remain.
            SpannableStringBuilder ssb = new SpannableStringBuilder(originSpanned);
            ssb.clearSpans();
            // Spans and their offsets are read from originSpanned because ssb no longer has any.
            URLSpan[] links = originSpanned.getSpans(0, originSpanned.length(), URLSpan.class);
            for (URLSpan urlSpan : links) {
                int start = originSpanned.getSpanStart(urlSpan);
                int end = originSpanned.getSpanEnd(urlSpan);
                SimpleUrlSpan simpleUrlSpan = new SimpleUrlSpan(context, urlSpan.getURL(), needUnderline);
                simpleUrlSpan.setPosition(start, end);
                simpleUrlSpan.setOnUrlClickListener(listener);
                ssb.setSpan(simpleUrlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置文字颜色
                if (linkColor > 0) {
                    // A positive linkColor is used as a colour resource id; 0 or a negative value
                    // falls back to main_theme_color.
                    ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(linkColor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_theme_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                //设置下划线
                if (needUnderline) {
                    ssb.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Without links the parsed HTML comes back with its own styling, for example bold text
            // stays bold; with any link, all non-link styling is lost.
            if (links.length == 0) {
                spanned = originSpanned;
            } else {
                spanned = ssb;
            }
        }
        return spanned;
    }

    public static SpannableString colorNumbers(Context context, CharSequence text) {
        // The colour comes from the application context; the context argument serves only as a
        // null check.
        final int color = ApplicationInit.appContext.getResources().getColor(R.color.common_red);
        SpannableString spannable = null;
        if (context != null && !TextUtils.isEmpty(text)) {
            spannable = new SpannableString(text);
            // Matches an optional minus sign followed by digits: in "Chapter -12 of 30", both
            // "-12" and "30" are coloured.
            Pattern pattern = Pattern.compile("-?\\d+");
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                spannable.setSpan(new ForegroundColorSpan(color),
                        matcher.start(),
                        matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // null when context is null or text is empty.
        return spannable;
    }

    public static void refreshProgress(ProgressBar progressBar) {
        if (progressBar != null) {
            // Any reflection failure is swallowed, leaving the bar as it was.
            try {
                int progress = progressBar.getProgress();
                Method method = ProgressBar.class.getDeclaredMethod("refreshProgress", int.class, int.class, boolean.class);
                if (method != null) {
                    method.setAccessible(true);
                    // Calls ProgressBar's private refreshProgress for the primary progress layer
                    // with the current value and false, so the drawable is redrawn without
                    // changing the value.
                    method.invoke(progressBar, android.R.id.progress, progress, false);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void setUserSeekable(AbsSeekBar seekBar, boolean enable) {
        if (seekBar != null) {
            try {
                // Writes AbsSeekBar's private mIsUserSeekable directly; any failure is silently
                // ignored and the bar is left unchanged.
                Field field = AbsSeekBar.class.getDeclaredField("mIsUserSeekable");
                if (field != null) {
                    field.setAccessible(true);
                    field.setBoolean(seekBar, enable);
                }
            } catch (Exception e) {
            }
        }
    }

	/**
	 * @param paddingLeft 图片宽度
     * @param paddingRight 图片高度
	 */
	public static void setFastScrollThumb(AbsListView listView, Drawable drawable, int paddingLeft, int paddingRight) {
		try {
			// On API 18 and up the fast scroller holds an ImageView thumb; older versions keep the
			// drawable and its size in separate fields.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				if(null!=listView){
					// Above KitKat the field is mFastScroll; on API 18 and 19 it is mFastScroller.
					String mFastScrollerFieldName = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? "mFastScroll" : "mFastScroller";

					Field indexerField = AbsListView.class.getDeclaredField(mFastScrollerFieldName);
					if (null!=indexerField) {
						indexerField.setAccessible(true);
						Object indexerObj= indexerField.get(listView);

						Field mThumbImageField = indexerField.getType().getDeclaredField("mThumbImage");
						if (mThumbImageField!=null) {
							mThumbImageField.setAccessible(true);
							android.widget.ImageView mThumbImage = ((android.widget.ImageView) mThumbImageField.get(indexerObj));
							int rightPading = AppUtils.dpToPxRound(5.0F);
							//重新设置图片
							mThumbImage.setImageDrawable(drawable);

							// paddingLeft and paddingRight act as width and height: with a width
							// of 20 and rightPading 10, the minimum width is 30, and the extra 10
							// is right padding.
							mThumbImage.setMinimumWidth(paddingLeft + rightPading);
							mThumbImage.setMinimumHeight(paddingRight);
							mThumbImage.setPadding(0, 0, rightPading, 0);

							// Setting the same layout params again makes the thumb request a new
							// layout, so the new size takes effect.
							mThumbImage.setLayoutParams(mThumbImage.getLayoutParams());
						}
					}
				}
			}else {
				if (null != listView) {
					// A missing field throws NoSuchFieldException, which is printed and skips
					// every later step.
					Field indexerField = AbsListView.class.getDeclaredField("mFastScroller");
					if (null != indexerField) {
						indexerField.setAccessible(true);
						Object indexerObj = indexerField.get(listView);
	
						// change drawable
						Field mThumbDrawableField = indexerField.getType().getDeclaredField("mThumbDrawable");
						if (null != mThumbDrawableField) {
							mThumbDrawableField.setAccessible(true);
							mThumbDrawableField.get(indexerObj);
							mThumbDrawableField.set(indexerObj, drawable);
						}
	
						// change width
						Field mThumbWField = indexerField.getType().getDeclaredField("mThumbW");
						if (null != mThumbWField) {
							mThumbWField.setAccessible(true);
							mThumbWField.getInt(indexerObj);
							mThumbWField.setInt(indexerObj, paddingLeft);
						}
	
						// change height
						Field mThumbHField = indexerField.getType().getDeclaredField("mThumbH");
						if (null != mThumbHField) {
							mThumbHField.setAccessible(true);
							mThumbHField.getInt(indexerObj);
							mThumbHField.setInt(indexerObj, paddingRight);
						}
					}
				}
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    public static Spannable highlightFirst(String data, String keyword, Resources resources, int color){
        if(!TextUtils.isEmpty(data) && !TextUtils.isEmpty(keyword)){
            // Only the first occurrence is coloured, and color is a colour resource id: "abcabc"
            // with "bc" colours offsets 1 to 3.
            int start = data.indexOf(keyword);
            if(start != -1){
                Spannable spannable = new SpannableString(data);
                int end = start + keyword.length();
                spannable.setSpan(new ForegroundColorSpan(resources.getColor(color)), start,end,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannable;
            }
        }
        // Without a match, or with an empty keyword, the plain text comes back unstyled.
        return new SpannableString(data);
    }
	public static Spannable setAbsoluteSizeSpan(Spannable spanable , String sourceString , String matchString , int size){
		if(!TextUtils.isEmpty(sourceString) && !TextUtils.isEmpty(matchString)){
			// Offsets come from sourceString but are applied to spanable, so both must hold the
			// same text; size is in pixels.
			int start = sourceString.indexOf(matchString);
			if(start != -1){
				Spannable spannable = spanable != null ? spanable : new SpannableString(sourceString);
				int end = start + matchString.length();
				spannable.setSpan(new AbsoluteSizeSpan(size), start,end,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				return spannable;
			}
		}
		// Returns the passed spanable unchanged, possibly null, when there is no match or either
		// string is empty.
		return spanable;
	}
}

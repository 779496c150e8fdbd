/*
 * Builds the content of a message window form from server form data. onPrepareData picks a layout
 * from the number of items: several StyleForm5 items are stacked vertically, a single item is
 * shown alone, and an empty list gives a placeholder picture with a "no content" label.
 * createStyleFormView builds each item as an optional title with a divider and an optional
 * subtitle. It then adds either innerHtml as plain text or an introduction in a SmartTextView
 * wired to MessageExpandListener and MessageCollapseClickListener. The introduction's line-limit
 * flag lives in the StyleView under item_show_extend.
 */
package com.qd.smreader.zone.style.view.form;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.StatusBarHelper;
import com.qd.smreader.common.view.SmartTextView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.StyleView;

public class StyleWinMessageFormView extends FormView
	{
	// Stores that the introduction is no longer shown expanded.
	static void collapseMessage(final StyleWinMessageFormView view)
		{
		// Has no effect without a StyleView. createStyleFormView reads this flag back the next
		// time it builds an introduction.
		StyleView styleView = view.getStyleView();
		if (styleView != null)
			styleView.putBoolean("item_show_extend", false);
		}

	@Override
	public final Enum<?> getDataKind()
		{
		return NdDataConst.FormStyle.WIN_MESSAGE;
		}

	public StyleWinMessageFormView(Context context)
		{
		super(context);
		}

	public StyleWinMessageFormView(Context context, AttributeSet attrs)
		{
		super(context, attrs);
		}

	/**
	 * Accepts either a whole WIN_MESSAGE FormEntity or a single StyleForm5. Any other input leaves
	 * v null, and null is still handed to setContentView.
	 */
	@SuppressWarnings("boxing")
	@Override
	public final <E> void onPrepareData(final E data, final Bundle extras)
		{
		super.onPrepareData(data, extras);

		View v = null;

		if (data != null)
			if (data instanceof FormEntity)
				{
				FormEntity entity = (FormEntity) data;
				// An entity of another style, or one with a null item list, builds nothing.
				if (entity != null && entity.style == NdDataConst.FormStyle.WIN_MESSAGE && entity.dataItemList != null)
					{
					if (entity.dataItemList.size() > 1)
						{
						LinearLayout layout = new LinearLayout(getContext());
						v = layout;
						layout.setOrientation(LinearLayout.VERTICAL);

						for (FormEntity.StyleForm subForm : entity.dataItemList)
							{
							if (subForm == null)
								continue;

							// Every non-null item is cast to StyleForm5, so a list holding another
							// StyleForm subtype throws here. Items that build to null are left out
							// of the stack.
							View item = createStyleFormView((FormEntity.StyleForm5) subForm);
							if (item != null)
								layout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT));
							}
						}
					else if (entity.dataItemList.size() > 0)
						{
						FormEntity.StyleForm subForm = entity.dataItemList.get(0);
						if (subForm != null)
							v = createStyleFormView((FormEntity.StyleForm5) subForm);
						}
					else
						{
						// Empty list: builds a centred placeholder image above a grey "no content"
						// text.
						LinearLayout layout = new LinearLayout(getContext());
						v = layout;
						layout.setOrientation(LinearLayout.VERTICAL);

						String caption = entity.caption;
						// Default gap above the image is 60dp. It drops to 38dp only when the
						// caption splits on carriage returns into two or more parts. "abc\r"
						// splits into one part, since trailing empties are removed, so it keeps
						// 60dp.
						int topMargin = AppUtils.dpToPxRound(60.0f);
						if (!TextUtils.isEmpty(caption) && caption.contains("\r"))
							{
							final String[] captions = caption.split("\\\r");
							if (captions != null && captions.length > 1)
								topMargin = AppUtils.dpToPxRound(38.0f);
							}
						else
							{
							// Without a carriage return, the gap is a third of the height left
							// after the status bar, 167dp and the image, minus 10dp. For example,
							// at 3x density with a 1920px screen, a 60px status bar and a 300px
							// image: (1920 - 60 - 501 - 300) / 3 - 30 = 353 - 30 = 323px.
							int screenHeight = getResources().getDisplayMetrics().heightPixels;
							int statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
							int imgHeight = ImageUtils.getDrawableSize(R.drawable.img_nothing_loaded).height;
							topMargin = (screenHeight - statusBarHeight - AppUtils.dpToPxRound(167.0f) - imgHeight) / 3
									- AppUtils.dpToPxRound(10.0f);
							}

						LinearLayout commentLayout = new LinearLayout(getContext());
						commentLayout.setOrientation(LinearLayout.VERTICAL);

						ImageView img = new ImageView(getContext());
						img.setImageResource(R.drawable.img_nothing_loaded);
						LinearLayout.LayoutParams layoutIp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutIp.gravity = Gravity.CENTER;
						layoutIp.topMargin = topMargin;
						commentLayout.addView(img, layoutIp);

						TextView text = new TextView(getContext());
						String instead = getResources().getString(R.string.label_advertisement);

						// no_content is formatted with the advertisement label as its argument.
						text.setText(getResources().getString(R.string.no_content, instead));
						text.setTextColor(getResources().getColorStateList(R.color.uniform_light_gray));
						text.setTextSize(20);
						LinearLayout.LayoutParams layoutTp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutTp.gravity = Gravity.CENTER;
						layoutTp.topMargin = AppUtils.dpToPxRound(13.0f);
						layoutTp.bottomMargin = AppUtils.dpToPxRound(27.5f);
						commentLayout.addView(text, layoutTp);

						layout.addView(commentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						}
					}
				}
			else if (data instanceof FormEntity.StyleForm)
				{
				FormEntity.StyleForm subForm = (FormEntity.StyleForm) data;

				if (subForm != null && subForm instanceof FormEntity.StyleForm5)
					v = createStyleFormView((FormEntity.StyleForm5) subForm);
				}

		setContentView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		}

	/**
	 * Only switches off load-more: the view-level listener when hasNext is set, otherwise the
	 * layout-level one. Each gets a null callback and is made inactive. data and extras are not
	 * read.
	 */
	@Override
	public final <E> void onBindData(final E data, final Bundle extras)
		{
		if (hasNext)
			{
			if (viewMoreListener != null)
				{
				viewMoreListener.setCallback(null);
				viewMoreListener.setActive(false);
				}
			}
		else
			{
			if (layoutMoreListener != null)
				{
				layoutMoreListener.setCallback(null);
				layoutMoreListener.setActive(false);
				}
			}
		}

	@Override
	public final void onRelease()
		{
		super.onRelease();
		}

	/**
	 * Returns null for a null item, and also for an item with neither innerHtml nor introduce,
	 * even if a title or subtitle was built.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@SuppressWarnings("boxing")
	private View createStyleFormView(final FormEntity.StyleForm5 item)
		{
		if (item != null)
			{
			int itemPaddingX = AppUtils.dpToPxRound(15.0f);
			int textPaddingX = AppUtils.dpToPxRound(6.0f);

			LinearLayout detailLayout = new LinearLayout(getContext());
			detailLayout.setOrientation(LinearLayout.VERTICAL);

			// Colours for the background, title and divider are given through
			// SkinHelper.addSkinView with an attribute name and a colour resource, rather than set
			// directly.
			SkinHelper.addSkinView(getActivity(), detailLayout, "background", R.color.local_background);

			if (!TextUtils.isEmpty(item.title))
				{
				int gap = AppUtils.dpToPxRound(20.0f);
				TextView titleView = new TextView(getContext());
				SkinHelper.addSkinView(getActivity(), titleView, "textColor", R.color.common_text);
				titleView.setTextSize(22);
				titleView.setText(item.title);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// titleAlign 0 means start with an 8dp left margin, 1 means centre and 2 means
				// end. Any other value keeps the TextView's default gravity.
				if (item.titleAlign == 0)
					{
					lp.leftMargin = AppUtils.dpToPxRound(8.0f);
					titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
					}
				else if (item.titleAlign == 1)
					titleView.setGravity(Gravity.CENTER);
				else if (item.titleAlign == 2)
					titleView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

				lp.topMargin = gap;
				lp.bottomMargin = gap;

				detailLayout.addView(titleView, lp);

				View divideLine = new View(getContext());
				SkinHelper.addSkinView(getActivity(), divideLine, "background", R.color.common_div_line);

				LinearLayout.LayoutParams titleDivideLineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						AppUtils.dpToPxRound(0.5f));
				titleDivideLineLp.leftMargin = AppUtils.dpToPxRound(6.0f);
				titleDivideLineLp.rightMargin = AppUtils.dpToPxRound(6.0f);
				detailLayout.addView(divideLine, titleDivideLineLp);
				}

			if (!TextUtils.isEmpty(item.subTitle))
				{
				TextView addInfoText = new TextView(getContext());
				addInfoText.setTextColor(getResources().getColor(R.color.uniform_light_gray));
				addInfoText.setTextSize(13);
				addInfoText.setText(item.subTitle);
				addInfoText.setEllipsize(TextUtils.TruncateAt.END);
				addInfoText.setSingleLine();

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = AppUtils.dpToPxRound(20.0f);
				lp.bottomMargin = AppUtils.dpToPxRound(5.0f);
				lp.leftMargin = textPaddingX;

				detailLayout.addView(addInfoText, lp);
				}
			// Horizontal 15dp padding. The introduction branch later replaces it with 13dp on
			// left, top and right.
			detailLayout.setPadding(itemPaddingX, 0, itemPaddingX, 0);

			// innerHtml takes priority over introduce. It is set as a plain string, not parsed as
			// HTML, and registered with "nonskinattr".
			if (!TextUtils.isEmpty(item.innerHtml))
				{
				TextView content = new TextView(getContext());
				content.setText(item.innerHtml);
				SkinHelper.addSkinView(getActivity(), content, "nonskinattr", 0);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				detailLayout.addView(content, lp);
				return detailLayout;
				}
			else if (!TextUtils.isEmpty(item.introduce))
				{
				int textpadding = AppUtils.dpToPxRound(13.0F);
				float lineSpacingExtra = AppUtils.dpToPxRound(1.0f);

				StyleView styleView = getStyleView();
				// Defaults to true when there is no StyleView or no stored flag.
				boolean extend = true;
				if (styleView != null)
					extend = styleView.getBoolean("item_show_extend", true);

				detailLayout.setPadding(textpadding, AppUtils.dpToPxRound(13.0F), textpadding, 0);
				RelativeLayout css = new RelativeLayout(getContext());
				detailLayout.addView(css, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				RelativeLayout.LayoutParams textBottomLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				final SmartTextView introduceText = new SmartTextView(getContext());

				introduceText.setTextColor(getResources().getColor(R.color.uniform_light_gray));
				introduceText.setTextSize(13);
				introduceText.setId(1);
				// Adds 1dp of line spacing and multiplies line height by 1.2.
				introduceText.setLineSpacing(lineSpacingExtra, 1.2F);
				css.addView(introduceText, textBottomLp);

				introduceText.setIncludeFontPadding(false);

				final ImageView arrowView = new ImageView(getContext());
				// The ellipsis listener receives the flag, the text's layout params, the arrow and
				// the container. It is attached before the line limit and the text are applied.
				introduceText.setOnEllipseListener(new MessageExpandListener(this, extend, textBottomLp, arrowView,
						introduceText, css));

				// A maxRows of zero or less means no limit. With the flag true the text is capped
				// at rowCount lines; with it false it is unlimited. For example, maxRows 3 with
				// the flag true shows 3 lines.
				int rowCount = item.maxRows > 0 ? item.maxRows : Integer.MAX_VALUE;
				introduceText.setMaxLines((extend ? rowCount : Integer.MAX_VALUE));
				introduceText.setOriginalText(item.introduce);
				introduceText.invalidate();

				// Tapping the text hands the same text view, layout params and arrow to
				// MessageCollapseClickListener.
				introduceText.setOnClickListener(new MessageCollapseClickListener(this, introduceText, textBottomLp,
						arrowView));
				return detailLayout;
				}
			}

		return null;
		}
	}

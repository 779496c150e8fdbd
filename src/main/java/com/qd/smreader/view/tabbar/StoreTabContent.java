/*
 * Builds a fixed-size store tab: a 46 by 23 dp RelativeLayout, anchored bottom-centre, holding one
 * single-line text view of the same size. The text view's background and text colour are
 * registered with SkinHelper under string resources. getTextView returns null, so SplitTabBarView
 * records no text view for this tab and setTabsText skips it.
 */
package com.qd.smreader.view.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.item.ItemView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;

/**
 * 提供书城选项卡内容实现
 */
public final class StoreTabContent implements ItemView {
	private String text;
	private ColorStateList textColor;
	private float textSize;

	/**
	 * 构造方法
	 * 
	 * @param text 内容文本
	 */
	public StoreTabContent(String text) {
		this.text = text;
	}
	
	/**
	 * 文字颜色选择器
	 * 
	 * @param color 文字颜色
	 */
	public final void setTextColor(ColorStateList color) {
		textColor = color;
		// textSize is only set here, and createView applies it, so call this before createView or
		// the text is sized 0 sp.
		textSize = 13.5f;
	}

	@Override
	public final View createView(Context context) {
		RelativeLayout content = new RelativeLayout(context);
		// dpToPxRound converts dp to whole pixels, so the tab box and the text view get the same
		// pixel size.
		RelativeLayout.LayoutParams tabLp = new RelativeLayout.LayoutParams(AppUtils.dpToPxRound(46.0F), AppUtils.dpToPxRound(23.0F));
		content.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		content.setLayoutParams(tabLp);

		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.shucheng_tab_selector);
		SkinHelper.addSkinView(context, textView, "backgroundTintColor", R.string.book_store_tab_bg_color_list);
		textView.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dpToPxRound(46.0F), AppUtils.dpToPxRound(23.0F)));
		textView.setGravity(Gravity.CENTER);
		// Long labels stay on one line and end with an ellipsis.
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		SkinHelper.addSkinView(context, textView, "textColorSelector", R.string.book_store_tab_text_color_list);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		textView.setText(text);
		content.addView(textView);

		return content;
	}

	@Override
	public final TextView getTextView() {
		return null;
	}
}

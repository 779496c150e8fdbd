/*
 * Builds a text tab that fills its slot: a centred single-line label and a 1 dp indicator strip
 * along the bottom. The indicator uses a selector drawable tinted through SkinUtils, so it follows
 * the selected state that SplitTabBarView sets on the tab. The last label created is kept for
 * getTextView, which lets setTabsText change it later.
 */
package com.qd.smreader.view.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.item.ItemView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.skin.attr.SkinUtils;
import com.qd.smreader.util.AppUtils;

/**
 * 提供文本选项卡内容实现
 */
public final class TextTabContent implements ItemView {
	private String text;
	private ColorStateList textColor;
	private float textSize;
	private TextView textView;

	/**
	 * 构造方法
	 * 
	 * @param text 内容文本
	 */
	public TextTabContent(String text) {
		this.text = text;
	}

	/**
	 * 文字颜色选择器
	 * 
	 * @param color 文字颜色
	 */
	public final void setTextColor(ColorStateList color) {
		textColor = color;
		// textSize is only set here, so createView needs this called first or the label is sized 0
		// sp.
		textSize = 13.5f;
	}

	@Override
	public final View createView(Context context) {
		RelativeLayout content = new RelativeLayout(context);
		RelativeLayout.LayoutParams tabLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		content.setLayoutParams(tabLp);

		// 文本
		TextView textView = new TextView(context);
		tabLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tabLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// With no colour set, the label keeps its TextView default colour.
		if (textColor != null) {
			textView.setTextColor(textColor);
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		textView.setText(text);
		content.addView(textView, tabLp);

		// 下标示线
		View indicator = new View(context);
		tabLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(1.0F));
		tabLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indicator.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.chatroomtab_selector));
		SkinUtils.applyBackgroundTint(indicator, "common_div_line|main_theme_color");
		content.addView(indicator, tabLp);

		// Only the most recent label is kept, so after two createView calls getTextView returns
		// the second.
		this.textView = textView;
		return content;
	}

	@Override
	public final TextView getTextView() {
		// Null until createView runs.
		return textView;
	}
}

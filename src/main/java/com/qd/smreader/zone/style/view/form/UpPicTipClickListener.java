/*
 * Shows or hides an explanatory tip bar under a row of picture items, whose tags must be
 * StyleForm27. The bar, its arrow and its text live on the form view; they are built once, then
 * reused and moved. selectedTipId remembers the last tapped item, so a second tap on it closes the
 * bar.
 */
package com.qd.smreader.zone.style.view.form;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

final class UpPicTipClickListener implements View.OnClickListener {
    final StyleUpPicDownTextFormView formView;

    UpPicTipClickListener(StyleUpPicDownTextFormView formview) {
        this.formView = formview;
    }

	@Override
	public void onClick(View view) {
		Object obj = view.getTag();
		if (obj instanceof FormEntity.StyleForm27) {

			// 点击同一个小提示，则删除提示条
			if (this.formView.selectedTipId == view.getId() && this.formView.tipLayout != null && this.formView.contentLayout.indexOfChild(this.formView.tipLayout) > 0) {
				this.formView.contentLayout.removeView(this.formView.tipLayout);
				this.formView.selectedTipId = -1;
				return;
			}

			this.formView.selectedTipId = view.getId();
			FormEntity.StyleForm27 uppicForm = (FormEntity.StyleForm27) obj;
			String tip = uppicForm.tip;
			// An empty tip removes any shown bar but still keeps the new selected id.
			if (TextUtils.isEmpty(tip)) {
				// 当前没有tip，则隐藏提示条
				if (this.formView.tipLayout != null && this.formView.contentLayout.indexOfChild(this.formView.tipLayout) > 0) {
					this.formView.contentLayout.removeView(this.formView.tipLayout);
				}
			} else {
				// 已有提示条则刷新内容
				// 否则创建新的提示条
				int width = this.formView.getResources().getDrawable(R.drawable.hide_tip_frame_top_arrow).getIntrinsicWidth();

				if (this.formView.tipLayout == null) {
					this.formView.tipLayout = new LinearLayout(this.formView.getContext());
					this.formView.tipLayout.setOrientation(LinearLayout.VERTICAL);

					// 小箭头始终在上方
					this.formView.tipArrow = new ImageView(this.formView.getContext());
					this.formView.tipArrow.setImageResource(R.drawable.hide_tip_frame_top_arrow);
					LinearLayout.LayoutParams paramsTopArrow = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// Centers the arrow under the tapped item, plus 20 dp for the bar's side
					// margin. With left 100 px, width 80 px, arrow 20 px and 20 dp = 40 px, the
					// margin is 100 + 40 - 10 + 40 = 170 px.
					paramsTopArrow.leftMargin =
						view.getLeft() + view.getMeasuredWidth() / 2 - width / 2 +
						AppUtils.dpToPxRound(20f);
					this.formView.tipLayout.addView(this.formView.tipArrow, paramsTopArrow);

					// 提示内容
					this.formView.tipText = new TextView(this.formView.getContext());
					this.formView.tipText.setText(tip);
					this.formView.tipText.setTextColor(this.formView.getContext().getResources().getColor(R.color.common_gray));
					this.formView.tipText.setTextSize(14);
					this.formView.tipText.setBackgroundResource(R.drawable.hide_tip_frame_body);
					LinearLayout.LayoutParams paramsTip = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							AppUtils.dpToPxRound(74f));
					paramsTip.leftMargin = paramsTip.rightMargin = AppUtils.dpToPxRound(20f);
					this.formView.tipText.setPadding(AppUtils.dpToPxRound(10f), AppUtils.dpToPxRound(19f),
							AppUtils.dpToPxRound(10f), AppUtils.dpToPxRound(19f));
					this.formView.tipLayout.addView(this.formView.tipText, paramsTip);
				} else {
					// This statistics event fires only when an existing bar is reused, not on the
					// tap that first builds it.
					StatisticsHelper.recordEvent(
							AppUtils.getAppContext(),
							51001, "VIP包月专区—vip特权查看点击");
					// 重置小箭头位置与提示内容
					LinearLayout.LayoutParams paramsTopArrow = (LinearLayout.LayoutParams) this.formView.tipArrow.getLayoutParams();
					paramsTopArrow.leftMargin =
						view.getLeft() + view.getMeasuredWidth() / 2 - width / 2 +
						AppUtils.dpToPxRound(20f);
					this.formView.tipArrow.setLayoutParams(paramsTopArrow);
					this.formView.tipText.setText(tip);
				}

				// The bar goes before the content layout's last child. On an empty layout the
				// index is -1, which appends.
				if (this.formView.contentLayout.indexOfChild(this.formView.tipLayout) == -1) {
					LinearLayout.LayoutParams paramsContainer = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					paramsContainer.topMargin = AppUtils.dpToPxRound(3f);
					this.formView.contentLayout.addView(this.formView.tipLayout, this.formView.contentLayout.getChildCount() - 1, paramsContainer);
				}
			}
		}
	}
}

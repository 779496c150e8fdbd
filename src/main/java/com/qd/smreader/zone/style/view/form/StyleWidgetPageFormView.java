/*
 * Builds a 70dp-high row of three controls from the first StyleForm6 of a WIDGET_PAGE form: a left
 * up button, a centered middle button and a right down button. Each button's click is handed to
 * its own listener class, which receives this view. The static helpers use findTopImgForm to find
 * the visible StyleTopImgFormView in the list row just above this form's StyleView and page it up
 * or down. contentView2 keeps the built row so that findViewAt can hit-test inside it.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.FormEntity.StyleForm;
import com.qd.netprotocol.FormEntity.StyleForm6;
import com.qd.netprotocol.NdDataConst.FormStyle;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.StyleListView;
import com.qd.smreader.zone.style.view.StyleView;

/**
 * 通用翻页窗口模块
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class StyleWidgetPageFormView extends FormView {

	/**
	 * Row built by onPrepareData, or null when the data did not match. findViewAt searches inside
	 * it.
	 */
	private View contentView2;

	/**
	 * Forwards a page-up to the top-image form found by findTopImgForm. It does nothing when no
	 * such form is visible.
	 */
	static void pageUpTopImgForm(StyleWidgetPageFormView view) {
		StyleTopImgFormView stif = view.findTopImgForm();
		if (stif != null) {
			stif.pageUp();
		}
	}

	/**
	 * The page-down counterpart of pageUpTopImgForm, with the same no-op when nothing is found.
	 */
	static void pageDownTopImgForm(StyleWidgetPageFormView view) {
		StyleTopImgFormView stif = view.findTopImgForm();
		if (stif != null) {
			stif.pageDown();
		}
	}

	public StyleWidgetPageFormView(Context context) {
		super(context);
	}

	public StyleWidgetPageFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Enum<?> getDataKind() {
		return FormStyle.WIDGET_PAGE;
	}

	@Override
	public final <E> void onPrepareData(E data, Bundle bundle) {

		super.onPrepareData(data, bundle);

		LinearLayout rootView = null;
		if (data != null && data instanceof FormEntity) {
			FormEntity form = (FormEntity) data;
			// Only the first list item is used. If it is not a StyleForm6, rootView stays an empty
			// padded layout.
			if (form != null && form.style == FormStyle.WIDGET_PAGE && form.dataItemList != null && !form.dataItemList.isEmpty()) {

				rootView = new LinearLayout(getContext());

				int padding = AppUtils.dpToPxRound(15);
				int topbottom = AppUtils.dpToPxRound(8);
				// The root gets horizontal padding only, while the 8dp vertical padding goes on
				// the two side buttons.
				rootView.setPadding(padding, 0, padding, 0);

				StyleForm f = form.dataItemList.get(0);
				if (f != null && f instanceof StyleForm6) {
					final StyleForm6 pageForm = (StyleForm6) f;

					int spacing = AppUtils.dpToPxRound(3);
					// 左边按钮
					TextView leftBtn = new TextView(getContext());
					leftBtn.setGravity(Gravity.CENTER_VERTICAL);
					leftBtn.setPadding(0, topbottom, 0, topbottom);
					leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_more_style_selector, 0, 0, 0);
					leftBtn.setCompoundDrawablePadding(spacing);
					leftBtn.setTextColor(getResources().getColorStateList(R.color.uniform_black_light_gray_selector));
					leftBtn.setTextSize(16);
					leftBtn.setText(pageForm.upButton);
					leftBtn.setOnClickListener(new PageFormClickListener(this));
					rootView.addView(leftBtn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

					// 中间按钮
					FrameLayout midBtnRootView = new FrameLayout(getContext());
					// MATCH_PARENT with weight 1 makes the middle frame take the width left
					// between the side buttons, so the fixed 128dp midBtn sits centered between
					// them.
					LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					centerParams.gravity = Gravity.CENTER;
					centerParams.weight = 1;
					rootView.addView(midBtnRootView, centerParams);

					final String link = pageForm.centerButtonAction;

					TextView midBtn = new TextView(getContext());
					midBtn.setBackgroundResource(R.drawable.btn_center_selector);
					midBtn.setTextColor(getResources().getColor(R.color.uniform_black));
					midBtn.setTextSize(16);
					midBtn.setGravity(Gravity.CENTER);
					midBtn.setText(pageForm.centerButton);
					bindClick(midBtn, FormStyle.WIDGET_PAGE, pageForm);

					FrameLayout.LayoutParams midParams = new FrameLayout.LayoutParams(AppUtils.dpToPxRound(128), LayoutParams.WRAP_CONTENT);
					midParams.gravity = Gravity.CENTER;
					midBtnRootView.addView(midBtn, midParams);
					// When there is no center text the button is GONE, but its frame keeps its
					// weight, so the side buttons stay at the edges.
					midBtn.setVisibility(!TextUtils.isEmpty(pageForm.centerButton) ? View.VISIBLE : View.GONE);
					// 中间按钮点击事件
					midBtn.setOnClickListener(new PageFormActionClickListener(StyleWidgetPageFormView.this, link));

					// 右边按钮
					TextView rightBtn = new TextView(getContext());
					rightBtn.setGravity(Gravity.CENTER_VERTICAL);
					rightBtn.setPadding(0, topbottom, 0, topbottom);
					rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_more_style_selector, 0);
					rightBtn.setCompoundDrawablePadding(spacing);
					rightBtn.setTextColor(getResources().getColorStateList(R.color.uniform_black_light_gray_selector));
					rightBtn.setTextSize(16);
					rightBtn.setText(pageForm.downButton);
					rightBtn.setOnClickListener(new PageFormRefreshClickListener(StyleWidgetPageFormView.this));
					rootView.addView(rightBtn, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				}
			}
		}

		contentView2 = rootView;
		// The height is fixed at 70dp, and contentView2 may be null when the form did not match.
		setContentView(contentView2, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(70)));
	}

	@Override
	public final <E> void onBindData(E data, Bundle params) {

		// 不用bind
	}

	@Override
	public final View findViewAt(int x, int y) {

		return findHitChild(contentView2, x, y);
	}

	/**
	 * Finds the StyleView in the preceding list row: the adapter position of this form's StyleView
	 * minus one, minus the first visible position, gives a child index. For example, position 7
	 * with first visible 4 gives child 2. If that row is off screen, getChildAt returns null.
	 * Otherwise the first visible StyleTopImgFormView among its forms is returned, or null if
	 * there is none.
	 */
	final StyleTopImgFormView findTopImgForm() {

		StyleTopImgFormView stif = null;
		StyleView sView = getStyleView();
		if (sView != null) {
			StyleListView lv = sView.getStyleListView();
			if (lv != null) {
				int pos = lv.getPositionForView(sView) - 1;
				pos -= lv.getFirstVisiblePosition();// 在可见区域内的位置
				View v = lv.getChildAt(pos);// 应该是StyleView的某个实现类
				if (v != null && v instanceof StyleView) {
					StyleView topStyle = (StyleView) v;
					int formCount = topStyle.getFormCount();
					for (int i = 0; i < formCount; ++i) {
						FormView form = topStyle.getFormView(i);
						if (form != null && form instanceof StyleTopImgFormView && form.getVisibility() == VISIBLE) {
							stif = (StyleTopImgFormView) form;
							break;
						}
					}
				}
			}
		}

		return stif;
	}
}

/*
 * Applies a loaded style form to StyleActivity, or shows an error state when loading fails. With
 * data it sets the title once, then picks one of two top-bar layouts: book detail pages and vague
 * mode get a transparent bar with the list starting at the top, while other pages push the list
 * below the title bar. It then shows a guide wizard and hands the form's tabs, header, footer and
 * styles to the activity, in that order.
 */
package com.qd.smreader.zone;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.common.guide.WizardHelper;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.StyleLayout;

final class StyleLayoutCallback implements StyleLayout.Callback {
	private final StyleActivity activity;

	StyleLayoutCallback(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFormData(NdStyleFormData formData) {
		if (formData != null) {
			// An existing title is kept; book detail pages get an empty title instead of the form
			// title.
			if (TextUtils.isEmpty(activity.titleText)) {
				if (!activity.styleLayout.isBookDetailPage()) {
					StyleActivity.setTitle(activity, formData.title);
				} else {
					StyleActivity.setTitle(activity, "");
				}
			}

			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.swipeRefreshLayout
					.getLayoutParams();
			// Either condition alone selects the transparent layout, but vague mode by itself gets
			// no reward tip.
			if (activity.styleLayout.isBookDetailPage() || activity.isVagueMode) {
				activity.setTopBarColor(R.color.transparent, 0);
				layoutParams.topMargin = 0;
				activity.swipeRefreshLayout.setLayoutParams(layoutParams);
				StyleActivity.resetTopBar(activity);
				StyleActivity.resetHeader(activity);

				activity.dividerLine.setBackgroundColor(0);
				activity.stateBarCover.setBackgroundColor(0);
				activity.isHeaderPending = true;

				if (activity.styleLayout.isBookDetailPage()
						&& AppGlobalDataManager.getInstance()
								.isPlatformEnabled()) {
					activity.rewardTipView = new ImageView(activity);
					activity.rewardTipView
							.setBackgroundDrawable(activity.getResources()
									.getDrawable(R.drawable.icon_share_reward_tip_1));
					// Before KitKat the status-bar height is subtracted; for example 60dp at 2x
					// density is 120px, and a 50px status bar leaves a 70px margin.
					int topMargin = AppUtils.dpToPxRound(60);
					if (!AppUtils.isKitKatOrLater()) {
						topMargin = (int) (topMargin - activity.getResources()
								.getDimension(R.dimen.syt_status_bar_height));
					}
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params.topMargin = topMargin;
					params.rightMargin = AppUtils.dpToPxRound(3);
					params.gravity = Gravity.RIGHT;
					activity.rootView.addView(activity.rewardTipView, params);
				}
			} else {
				// On KitKat and later the list sits below both the title bar and the status bar;
				// earlier versions use only the title bar height.
				int margin = AppUtils.isKitKatOrLater() ? (int) (activity
						.getResources().getDimension(
								R.dimen.syt_title_bar_height) + activity
						.getResources().getDimension(
								R.dimen.syt_status_bar_height))
						: (int) activity.getResources().getDimension(
								R.dimen.syt_title_bar_height);
				layoutParams.topMargin = margin;
				activity.swipeRefreshLayout.setLayoutParams(layoutParams);
				activity.topRightButton.setBackgroundDrawable(null);
				activity.topRightButton.setText("");
				activity.isHeaderPending = false;
			}

			if (activity.isDetailPage) {
				WizardHelper.showWizard(activity,
						WizardHelper.Wizard.detail_add_book, activity.wizardListener);
			} else {
				WizardHelper.showDelayed(activity, activity.rootView,
						WizardHelper.Wizard.back_right);
			}

			// The old header view is removed before the new form's parts are applied.
			activity.removeHeaderView();
			StyleActivity.onFormLoaded(activity);
			StyleActivity.applyFormTabs(activity, formData);
			StyleActivity.applyFormHeader(activity, formData);
			StyleActivity.applyFormFooter(activity, formData);
			StyleActivity.applyFormStyles(activity, formData);
		}
	}

	@Override
	public void onError() {
		// As with loaded data, an existing title is not overwritten.
		if (TextUtils.isEmpty(activity.titleText)) {
			StyleActivity.setTitle(activity, activity.getResources().getString(R.string.error_title));
		}
		if (activity.headerView != null) {
			activity.headerView.setVisibility(View.GONE);
		}
		WizardHelper.showDelayed(activity, activity.rootView, WizardHelper.Wizard.back_right);
	}
}

/*
 * Shows a sign-in result popup built from a SignInfo: an optional close button, a title and bottom
 * text, an optional action button, and one cell per reward with an icon and styled text.
 * setSignInfo must be called before the first show, because onCreate reads the info once; with no
 * info only the bare layout and the window settings are applied. A tap on close or on the action
 * button opens the matching link, records a statistics event, dismisses the dialog and finishes
 * the host activity.
 */
package com.qd.smreader.common.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.netprotocol.NdActionData;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.ViewUtil;
import com.qd.smreader.zone.style.StyleHelper;

public final class SignResultDialog extends BaseAlertDialog implements
		View.OnClickListener {

	private NdActionData.SignInfo signInfo;
	/**
	 * The constructor casts the context, so it must be an Activity or a ClassCastException is
	 * thrown; onClick finishes this activity.
	 */
	private Activity activity;

	public SignResultDialog(Context context) {
		super(context, R.style.completeCustomizedTransDialog);
		activity = (Activity) context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = (LinearLayout) View.inflate(getContext(), R.layout.layout_sign_result, null);
		setContentView(layout);
		if (signInfo != null) {
			ImageView closeBtn = (ImageView) findViewById(R.id.closeBtn);
			// The close button is shown only when isShowClose is 1; any other value hides it.
			if (signInfo.isShowClose != 1) {
				closeBtn.setVisibility(View.GONE);
			} else {
				closeBtn.setOnClickListener(this);
			}
			ViewUtil.setTextOrHide(layout, R.id.title, signInfo.titleTip);
			ViewUtil.setTextOrHide(layout, R.id.bottom_text, signInfo.bottomText);
			
			//设置按钮信息
			String receiveBtnText = signInfo.receiveBtnText;
			if (layout != null) {
				Button sureBtn = (Button) layout.findViewById(R.id.surebtn);
				if (!TextUtils.isEmpty(receiveBtnText) && sureBtn != null) {
					// The first element of the converted HTML sequences becomes the label, and the
					// button is made visible only when there is text for it.
					sureBtn.setText(StyleHelper.toHtmlCharSequences(receiveBtnText)[0]);
					sureBtn.setVisibility(View.VISIBLE);
				}
			}
			// The button gets a click handler only when an action link is present; otherwise
			// tapping it does nothing.
			if (!TextUtils.isEmpty(signInfo.receiveBtnActionUrl)) {
				layout.findViewById(R.id.surebtn).setOnClickListener(this);
			}
			LinearLayout itemList = (LinearLayout) layout.findViewById(R.id.itemlayout);
			if (signInfo.rewardInfo != null && signInfo.rewardInfo.size() > 0) {
				int count = signInfo.rewardInfo.size();
				// With three or more rewards, the reward row gets 27dp margins on the left and
				// right.
				if (count > 2) {
					LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) itemList.getLayoutParams();
					linearLayout.leftMargin = linearLayout.rightMargin = AppUtils.dpToPxRound(27.f);
				}
				for (int i = 0; i < count; i++) {
					RelativeLayout itemLayout = new RelativeLayout(getContext());
					// Each cell has full width and weight 1, so the cells share the row's space
					// equally.
					final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
					itemList.addView(itemLayout, params);
					NdActionData.SignInfo.RewardInfo rewardInfo = signInfo.rewardInfo.get(i);
					//奖励图标
					SimpleDraweeView faceimg = new SimpleDraweeView(getContext());
					// Ids start at 1 because RelativeLayout treats an anchor id of 0 as no anchor.
					// The same ids repeat in every cell, and each BELOW rule is resolved only
					// within its own cell.
					faceimg.setId(i+1);
					// The icon is a 71dp square, centered at the top of its cell.
					final int imgSize = AppUtils.dpToPxRound(71.f);
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(imgSize, imgSize);
					rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					itemLayout.addView(faceimg, rlp);
					faceimg.setImageURI(rewardInfo.icon);
					//奖励文字
					TextView title = new TextView(getContext());
					RelativeLayout.LayoutParams rv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					rv.addRule(RelativeLayout.CENTER_HORIZONTAL);
					rv.addRule(RelativeLayout.BELOW, faceimg.getId());
					rv.topMargin = AppUtils.dpToPxRound(8.f);
					// Plain text is set first, and non-empty text is then replaced with its styled
					// spans.
					title.setText(rewardInfo.text);
					if (!TextUtils.isEmpty(rewardInfo.text)) {
						String text = rewardInfo.text;
						AppUtils.getDefaultTextDimen();
						title.setSpannedText(StyleHelper.toSpannableTexts(text));
					}
					title.setTextColor(getContext().getResources().getColor(R.color.new_common_black));
					// The default unit of setTextSize is sp, so this is 14sp.
					title.setTextSize(14);
					itemLayout.addView(title, rv);
				}
			} else {
				itemList.setVisibility(View.GONE);
			}
		}
		// The window is set up even without sign info: custom animations, the none color as
		// background, and zero x and y offsets.
		final Window window = getWindow();
		window.setWindowAnimations(R.style.SignDialogWindowAnim);
		window.setBackgroundDrawableResource(R.color.none);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.x = 0;
		attributes.y = 0;
		window.setAttributes(attributes);
	}

	public final void setSignInfo(NdActionData.SignInfo signInfo) {
		this.signInfo = signInfo;
	}

	@Override
	public final void onClick(View view) {
		// Both cases open a link and record the same event id with different labels; every click,
		// the default case included, then dismisses the dialog and finishes the activity.
		switch (view.getId()) {
			case R.id.closeBtn:
				AppUtils.handleUrlClick(activity, signInfo.ClosBtnHref);
				StatisticsHelper.recordEvent(activity, 50809, "\u7b7e\u5230\u5f39\u6846-\u5173\u95ed");
			    break;
			case R.id.surebtn:
				AppUtils.handleUrlClick(activity, signInfo.receiveBtnActionUrl);
				StatisticsHelper.recordEvent(activity, 50809, "\u7b7e\u5230\u5f39\u6846-\u7acb\u5373\u5f00\u901aVIP");
				break;
			default:
			    break;
		}
		dismiss();
		activity.finish();
	}
}

/*
 * Adds the sign-in reward text to the screen as a Runnable, so it can be posted to run later. With
 * showGift it first places a gift image in the given layout and writes into that layout; otherwise
 * it writes into the parent of the given image view. It then adds a large red-stroked line from
 * the package text at the top centre, with a smaller black-stroked company line beneath it.
 */
package com.qd.smreader.zone;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.app.handyreader.R;
import com.qd.netprotocol.NdActionData;
import com.qd.smreader.util.AppUtils;

final class SignResultRunnable implements Runnable {
	private final SignChoiceActivity activity;
	private final RelativeLayout layout;
	private final boolean showGift;
	private final ImageView view;
	private final NdActionData.SignInfo.PackageInfo info;

	SignResultRunnable(SignChoiceActivity activity, RelativeLayout layout,
			boolean showGift, ImageView view, NdActionData.SignInfo.PackageInfo info) {
		this.activity = activity;
		this.layout = layout;
		this.showGift = showGift;
		this.view = view;
		this.info = info;
	}

	@Override
	public void run() {
		RelativeLayout relativeLayout = layout;
		if (showGift) {
			ImageView background = new ImageView(activity.hostActivity);
			background.setBackgroundResource(R.drawable.gift_1);
			LayoutParams lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout.addView(background, lp);
		} else {
			// The image view must sit in a RelativeLayout for this cast to succeed.
			relativeLayout = (RelativeLayout) view.getParent();
		}

		SignChoiceActivity.StrokeTextView text = activity.new StrokeTextView(activity.hostActivity);
		text.setTextSize(40);
		// Fixed id that the BELOW rule for the company line refers to.
		text.setId(999);
		text.setText(info.text);
		text.setStrokeColor(Color.RED);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				AppUtils.dpToPxRound(45));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.topMargin = AppUtils.dpToPxRound(30);
		relativeLayout.addView(text, lp);

		SignChoiceActivity.StrokeTextView source = activity.new StrokeTextView(activity.hostActivity);
		source.setTextSize(20);
		source.setStrokeColor(Color.BLACK);
		source.setText(info.company);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW, text.getId());
		relativeLayout.addView(source, lp);
	}
}

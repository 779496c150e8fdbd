/*
 * Row view that places a name label on the left and a percent label on the right, with a 1-pixel
 * divider along the bottom. The name is laid out to the left of the percent view through the id
 * assigned to that view, so a long name wraps, up to two lines, instead of overlapping the
 * percent.
 */
package com.qd.smreader.favorite.ndview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;

public class NdChapterView extends RelativeLayout {

	private TextView nameView = null;
	private TextView percentView = null;

	public NdChapterView(final Context context) {
		super(context);

		percentView = new TextView(context);
		percentView.setPadding(10, 0, 10, 0);
		percentView.setTextSize(17.0f);
		percentView.setTextColor(Color.BLACK);
		percentView.setId(0x2336);
		percentView.setClickable(false);
		percentView.setGravity(Gravity.CENTER_VERTICAL);
		percentView.setBackgroundDrawable(null);
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.addView(percentView, p);

		nameView = new TextView(context);
		nameView.setPadding(10, 0, 10, 0);
		nameView.setTextSize(17.0f);
		nameView.setTextColor(Color.BLACK);
		nameView.setClickable(false);
		nameView.setMaxLines(2);
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		nameView.setBackgroundDrawable(null);
		p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// LEFT_OF refers to the same id set on percentView above; changing one without the other
		// breaks the layout.
		p.addRule(RelativeLayout.LEFT_OF, 0x2336);
		this.addView(nameView, p);

		p = new LayoutParams(LayoutParams.FILL_PARENT, 1);
		p.addRule(ALIGN_PARENT_BOTTOM);
		View sep = new View(context);
		sep.setBackgroundColor(context.getResources().getColor(R.color.com_tenpay_info_vertical_divider));
		this.addView(sep, p);
	}

	public void setChapterName(String nameString) {
		nameView.setText(nameString);
	}

	/**
	 * Appends a percent sign, e.g. 45 gives "45%". BookmarkListAdapter passes a bookmark offset
	 * here.
	 */
	public void setPercentView(int pct) {
		percentView.setText(pct + "%");
	}

	/**
	 * Both labels get the same color; the overload below does the same with a ColorStateList.
	 */
	public void setColor(int color) {
		nameView.setTextColor(color);
		percentView.setTextColor(color);
	}

    public void setColor(ColorStateList colors) {
        nameView.setTextColor(colors);
        percentView.setTextColor(colors);
    }
}

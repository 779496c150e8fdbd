/*
 * A table-of-contents row: a horizontal strip with an expand icon and a title, above a one-pixel
 * divider. Only the two-argument constructor builds these children; it gives the icon the passed
 * id, which ChapterAdapter sets to the row position so its click listener knows the row. The other
 * constructors build no children, so the title and icon setters need the two-argument form. The
 * icon stays hidden until setHasChild shows it, and setExpanded swaps its drawable between
 * expanded and collapsed images.
 */
package com.qd.smreader.bookread.epub;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;

public class NdEpubChapterView extends LinearLayout {
	private LinearLayout layout = null;
	private TextView titleView = null;
	private TextView expandView = null;
	public NdEpubChapterView(Context context){
		super(context);
	}
	public NdEpubChapterView(Context context,int id){
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		layout = new LinearLayout(context);
		layout.setOrientation(HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams rowLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the strip take the height left over beside the divider.
		rowLayoutParams.weight = 1;
		addView(layout,rowLayoutParams);
		expandView = new TextView(context);
		expandView.setId(id);
		LayoutParams expandViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		expandView.setBackgroundDrawable(null);
		expandView.setVisibility(View.GONE);
		expandView.setClickable(false);
		expandView.setPadding(0, 0, 0, 0);
		layout.addView(expandView,expandViewLayoutParams);
		titleView = new TextView(context);
		// Weight 1 gives the title the width left beside the icon.
		LayoutParams titleViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1);
		titleView.setTextSize(17);
		titleView.setTextColor(Color.BLACK);
		titleView.setClickable(false);
		titleView.setMaxLines(2);
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setBackgroundDrawable(null);
		layout.addView(titleView,titleViewLayoutParams);
        LayoutParams divLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        View divider = new View(context);
        divider.setBackgroundColor(
                context.getResources()
                .getColor(R.color.com_tenpay_info_vertical_divider));
        addView(divider, divLayoutParams);
	}
	
	public NdEpubChapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setChapterName(String name){
		titleView.setText(name);
	}
	
	public void setClickListener(View.OnClickListener clickListener)
	{
		expandView.setOnClickListener(clickListener);
	}
	
	public void setHasChild(boolean isHasChild){
		if(isHasChild)
			expandView.setVisibility(View.VISIBLE);
		else
			expandView.setVisibility(View.GONE);
	}
	/**
	 * Sub-chapter titles use one line; top-level titles allow two.
	 */
	public void setIsChild(boolean isChild){
		if(isChild)
			titleView.setSingleLine();
		else
			titleView.setMaxLines(2);
	}
	
	public void setExpanded(boolean isExpand){
		if(isExpand)
			expandView.setBackgroundResource(R.drawable.tree_expanded);
		else
			expandView.setBackgroundResource(R.drawable.tree_unexpanded);
	}
	
	public void setColor(int color)
	{
		titleView.setTextColor(color);
	}
	
	public void setColor(ColorStateList color)
	{
		titleView.setTextColor(color);
	}
	
	public void setLayoutPadding(int left,int top,int right,int bottom)
	{
		// layout is null with the other constructors, so the padding is then skipped.
		if(layout!=null)
		{
			layout.setPadding(left, top, right, bottom);
		}
	}

}

/*
 * Base list adapter that renders CHM index entries as rows. Subclasses supply entries through
 * getIndex, which also backs getItem, and item ids are plain positions. Each row is a vertical
 * frame holding a text view with the entry's name, above a one-pixel divider. The row at
 * selectedIndex gets a highlight background and a "selected" tag. setSelectedIndex invalidates the
 * data set so the list redraws with the new highlight.
 */
package com.qd.smreader.bookread.chm.cache.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.view.TextView;
import com.qd.smreaderlib.parser.chm.CHMIndex;

public abstract class ChmIndexAdapter extends BaseAdapter {
    /**
     * Height in pixels of a row's text view. It is applied only when a new frame is built, so a
     * reused frame keeps the height it was built with.
     */
    public int itemHeight = 60;

    /**
     * Position of the highlighted row; it is 0 until set.
     */
    protected int selectedIndex;

    public abstract CHMIndex getIndex(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getIndex(position);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Invalidating rather than just notifying a change makes the list rebuild its rows, so the
        // old highlight is dropped.
        notifyDataSetInvalidated();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CHMIndex index = getIndex(position);
        
        if (index == null) {
            return null;
        }

        String text = (index == null) ? null : index.getName();
        String href = (index == null) ? null : index.getLocal();

        LinearLayout frame;
        TextView textView;
        // only a row that is not marked as selected is reused
        if (convertView != null && convertView instanceof TextView
                && (convertView.getTag() == null || !((String) convertView.getTag()).equals("selected"))) {
            frame = (LinearLayout) convertView;
            textView = (TextView) frame.getChildAt(0);
        } else {
            frame = new LinearLayout(parent.getContext());
            frame.setOrientation(LinearLayout.VERTICAL);
            
            textView = new TextView(parent.getContext());
            LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, itemHeight);
            frame.addView(textView, tvLayoutParams);
            
            LinearLayout.LayoutParams divLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 1);
            View divider = new View(parent.getContext());
            divider.setBackgroundColor(
                    parent.getContext().getResources()
                    .getColor(R.color.com_tenpay_info_vertical_divider));
            frame.addView(divider, divLayoutParams);
            
        }
        // The tag and background are set or cleared on every call, because frames are reused
        // across positions.
        if (selectedIndex == position) {
            frame.setTag(new String("selected"));
            frame.setBackgroundResource(R.color.bookview_cover_border_color);
        } else {
            frame.setTag(null);
            frame.setBackgroundResource(R.drawable.book_chapter_list_selector);
        }
        textView.setTextColor(ApplicationInit.appContext.getResources().getColor(R.color.common_black));
        textView.setTextSize(17);
        textView.setText(text);
        // Stores the entry's local path on the text view so whoever handles the row can read it.
        textView.setTag(href);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(10, 0, 10, 0);
        return frame;
    }
    
    public final int getSelectedIndex() {
        return selectedIndex;
    }
}

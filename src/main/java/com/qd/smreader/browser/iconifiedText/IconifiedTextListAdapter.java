package com.qd.smreader.browser.iconifiedText;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows IconifiedText rows: the icon and the text, the selected row marked; a row without icon
 * is a title.
 */
public class IconifiedTextListAdapter extends BaseAdapter {
    private final Context context;
    private List<? extends IconifiedText> items = new ArrayList<IconifiedText>();
    private int selectedPosition = -1;

    public IconifiedTextListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<? extends IconifiedText> items) {
        this.items = items != null ? items : new ArrayList<IconifiedText>();
    }

    public void setListItems(List<? extends IconifiedText> items) {
        setItems(items);
    }

    public void addItem(IconifiedText item) {
        List<IconifiedText> list = new ArrayList<IconifiedText>(items);
        list.add(item);
        items = list;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setSelectItem(int position) {
        setSelectedPosition(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            ImageView icon = new ImageView(context);
            row.addView(icon, new LinearLayout.LayoutParams(4 * pad, 4 * pad));
            TextView text = new TextView(context);
            text.setPadding(pad, 0, 0, 0);
            text.setTextSize(16);
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        IconifiedText item = items.get(position);
        ImageView icon = (ImageView) row.getChildAt(0);
        TextView text = (TextView) row.getChildAt(1);
        icon.setImageDrawable(item.getIcon());
        icon.setVisibility(item.getIcon() != null ? View.VISIBLE : View.GONE);
        text.setText(item.getText());
        text.setTextColor(position == selectedPosition ? Color.rgb(0x3c, 0xb3, 0x71) : Color.DKGRAY);
        return row;
    }
}

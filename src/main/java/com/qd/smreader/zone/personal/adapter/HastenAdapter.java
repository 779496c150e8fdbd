/*
 * Binds urge-update entries to rows of meta_hasten_item with a cover, a name, a time text, a
 * content text and a "more" marker. Rows are recycled through a HastenViewHolder in the view's
 * tag. getView looks up the entry at the row's position and copies its fields into the holder's
 * views. The cover comes from the entry's resImg and is passed through the holder to
 * AppUtils.loadHolderImage with bookcover_0 as the placeholder. The constructor also uses that
 * placeholder bitmap's size to fix each cover view's width and height.
 */
package com.qd.smreader.zone.personal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdUrgeUpdateData;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

import java.util.ArrayList;

public class HastenAdapter extends SuperAdapter {

    private Activity mActivity;
    private ArrayList<NdUrgeUpdateData.Entry> entryList;
    private int coverWidth;
    private int coverHeight;

    public HastenAdapter(Activity activity) {
        super();
        mActivity = activity;
        BitmapDrawable bd = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.bookcover_0);
        Bitmap bitmap = bd.getBitmap();
        coverWidth = bitmap.getWidth();
        coverHeight = bitmap.getHeight();
    }

    public void setEntryList(ArrayList<NdUrgeUpdateData.Entry> entryList) {
        // Stores the list itself, not a copy; the adapter does not notify its list view, so that
        // is left to the caller.
        this.entryList = entryList;
    }

    @Override
    public int getCount() {
        return entryList != null ? entryList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null while no list is set; otherwise an out-of-range position throws from
        // ArrayList.get.
        return entryList != null ? entryList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HastenViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.meta_hasten_item, null);
            convertView.setBackgroundResource(R.drawable.list_selector);
            viewHolder = new HastenViewHolder();
            convertView.setTag(viewHolder);

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imgv);
            ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
            // Overwrites the layout's size on the existing params object, then sets it back so the
            // view picks up the change.
            params.height = coverHeight;
            params.width = coverWidth;
            viewHolder.imageView.setLayoutParams(params);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.more = convertView.findViewById(R.id.more);
        } else {
            Object tag = convertView.getTag();
            if (tag != null && tag instanceof HastenViewHolder) {
                viewHolder = (HastenViewHolder) tag;
            }
        }
        viewHolder.position = position;
        viewHolder.absListView = (AbsListView) parent;

        // The list view asks for rows only while getCount is non-zero, so entryList is set by the
        // time this runs.
        NdUrgeUpdateData.Entry data = entryList.get(position);
        if (data != null) {
            viewHolder.entry = data;

            viewHolder.imageUrl = viewHolder.entry.resImg;
            AppUtils.loadHolderImage(viewHolder, R.drawable.bookcover_0);

            viewHolder.name.setText(data.resName);
            // addTime is shown as given, with no date formatting.
            viewHolder.time.setText(data.addTime);
            viewHolder.content.setText(data.content);
            viewHolder.more.setVisibility(TextUtils.isEmpty(data.actionUrl) == false ? View.VISIBLE : View.INVISIBLE);
        }

        return convertView;
    }

    public static class HastenViewHolder extends ViewHolder {
        public TextView name;
        public TextView time;
        public TextView content;
        public View more;
        public NdUrgeUpdateData.Entry entry;
    }
}

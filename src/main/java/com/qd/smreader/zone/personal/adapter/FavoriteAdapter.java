/*
 * Binds favorite entries to rows of meta_favorite_item showing a cover, a book name, an author, a
 * category text and a "more" marker. setEntryList supplies the list. getView recycles rows through
 * a FavoriteViewHolder kept in each row's tag and fills it from the entry at that position. The
 * cover is loaded by passing the holder, with its imageUrl set, to AppUtils.loadHolderImage along
 * with bookcover_0 as the placeholder resource.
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
import com.qd.netprotocol.NdFavoriteData;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

import java.util.ArrayList;

public class FavoriteAdapter extends SuperAdapter {

    private Activity mActivity;
    private ArrayList<NdFavoriteData.Entry> entryList;
    /**
     * Taken from the bookcover_0 bitmap in the constructor so each cover view matches the
     * placeholder's pixel size.
     */
    private int coverWidth;
    private int coverHeight;

    public FavoriteAdapter(Activity activity) {
        super();
        mActivity = activity;
        BitmapDrawable bd = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.bookcover_0);
        Bitmap bitmap = bd.getBitmap();
        coverWidth = bitmap.getWidth();
        coverHeight = bitmap.getHeight();
    }

    public void setEntryList(ArrayList<NdFavoriteData.Entry> entryList) {
        this.entryList = entryList;
    }

    @Override
    public int getCount() {
        // Zero rows while no list is set, which keeps getView from reading a null list.
        return entryList != null ? entryList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entryList != null ? entryList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteViewHolder viewHolder = null;
        // New rows are built and their child views looked up once; recycled rows reuse the holder
        // found in the tag.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.meta_favorite_item, null);
            convertView.setBackgroundResource(R.drawable.list_selector);
            viewHolder = new FavoriteViewHolder();
            convertView.setTag(viewHolder);

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imgv);
            ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
            params.height = coverHeight;
            params.width = coverWidth;
            viewHolder.imageView.setLayoutParams(params);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.author = (TextView) convertView.findViewById(R.id.author);
            viewHolder.type = (TextView) convertView.findViewById(R.id.type);
            viewHolder.more = convertView.findViewById(R.id.more);
        } else {
            Object tag = convertView.getTag();
            if (tag != null && tag instanceof FavoriteViewHolder) {
                viewHolder = (FavoriteViewHolder) tag;
            }
        }
        viewHolder.position = position;
        // The parent cast requires this adapter to back an AbsListView.
        viewHolder.absListView = (AbsListView) parent;

        NdFavoriteData.Entry data = entryList.get(position);
        if (data != null) {
            viewHolder.entry = data;

            // imageUrl must be set before loadHolderImage, which receives only the holder and the
            // placeholder id.
            viewHolder.imageUrl = viewHolder.entry.imageUrl;
            AppUtils.loadHolderImage(viewHolder, R.drawable.bookcover_0);

            viewHolder.name.setText(data.bookName);
            viewHolder.author.setText(data.authorName);
            viewHolder.type.setText(data.cname);
            // Shown only when the entry has a non-empty actionUrl; INVISIBLE keeps the row layout
            // the same either way.
            viewHolder.more.setVisibility(TextUtils.isEmpty(data.actionUrl) == false ? View.VISIBLE : View.INVISIBLE);

        }

        return convertView;
    }

    public static class FavoriteViewHolder extends ViewHolder {
        public TextView name;
        public TextView author;
        public TextView type;
        public View more;
        public NdFavoriteData.Entry entry;
    }
}

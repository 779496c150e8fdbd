/*
 * Binds ranking entries to rows of meta_book_top_item, each showing a cover, a name, two numbers
 * and a hero icon fetched by URL. setEntryList supplies the list that getCount, getItem and
 * getView read. getView reuses row views through a BookTopViewHolder stored in each row's tag. The
 * cover is loaded through AppUtils.loadHolderImage from the holder's imageUrl. The hero icon is
 * fetched separately and drawn only if the holder still shows the same entry when the bitmap
 * arrives.
 */
package com.qd.smreader.zone.personal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdBookTopData;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

import java.util.ArrayList;

public class BookTopAdapter extends SuperAdapter {

    private Activity mActivity;
    private ArrayList<NdBookTopData.Entry> entryList;
    /**
     * Pixel size of the bookcover_0 bitmap, read once in the constructor and applied to every new
     * cover ImageView so a real cover and the placeholder fill the same box.
     */
    private int coverWidth;
    private int coverHeight;

    public BookTopAdapter(Activity activity) {
        super();
        mActivity = activity;
        // The cast assumes bookcover_0 is a bitmap resource.
        BitmapDrawable bd = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.bookcover_0);
        Bitmap bitmap = bd.getBitmap();
        coverWidth = bitmap.getWidth();
        coverHeight = bitmap.getHeight();
    }

    /**
     * Keeps the caller's list by reference and does not refresh the view, so the caller must
     * trigger a redraw after replacing or changing it.
     */
    public void setEntryList(ArrayList<NdBookTopData.Entry> entryList) {
        this.entryList = entryList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view does not ask for rows before
        // setEntryList has supplied data.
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
        BookTopViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.meta_book_top_item, null);
            convertView.setBackgroundResource(R.drawable.list_selector);
            viewHolder = new BookTopViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imgv);
            ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
            params.height = coverHeight;
            params.width = coverWidth;
            viewHolder.imageView.setLayoutParams(params);
            viewHolder.pointlevel = (ImageView) convertView.findViewById(R.id.point_level);
            // The layout's original icon is kept in the view's tag so every bind can put it back
            // before the new hero icon arrives.
            viewHolder.pointlevel.setTag(viewHolder.pointlevel.getDrawable());
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.point = (TextView) convertView.findViewById(R.id.point);
            viewHolder.rank = (TextView) convertView.findViewById(R.id.rank);
            viewHolder.more = convertView.findViewById(R.id.more);
        } else {
            Object tag = convertView.getTag();
            if (tag != null && tag instanceof BookTopViewHolder) {
                viewHolder = (BookTopViewHolder) tag;
            }
        }
        viewHolder.position = position;
        // Requires this adapter to back an AbsListView such as a ListView or GridView.
        viewHolder.absListView = (AbsListView) parent;

        NdBookTopData.Entry data = entryList.get(position);
        if (data != null) {
            viewHolder.entry = data;

            viewHolder.imageUrl = viewHolder.entry.resImgUrl;
            AppUtils.loadHolderImage(viewHolder, R.drawable.bookcover_0);

            // A final copy is needed because viewHolder is reassigned above, and the anonymous
            // callback can only capture a final local.
            final BookTopViewHolder heroHolder = viewHolder;
            heroHolder.isPointLevelShowed = false;
            // Restores the default icon so a recycled row does not keep showing the previous
            // entry's hero icon while the fetch is pending.
            heroHolder.pointlevel.setImageDrawable((Drawable) heroHolder.pointlevel.getTag());
            final String heroUrl = data.readerHeroUrl;
            AppUtils.fetchBitmap(heroUrl, new AppUtils.BitmapFetchCallback() {

                @Override
                public void onFetchBitmapFailed() {
                }

                @Override
                public void onBitmapFetched(Bitmap value) {
                    // The row may have been rebound before the fetch finished: if it showed entry
                    // A and was reused for entry B, A's late bitmap fails this test because
                    // heroHolder.entry now holds B.
                    if (heroUrl.equals(heroHolder.entry.readerHeroUrl)) {
                        // The flag is cleared on each bind, so only the first matching fetch
                        // draws the hero icon for the current entry.
                        if (!heroHolder.isPointLevelShowed) {
                            heroHolder.isPointLevelShowed = true;
                            heroHolder.pointlevel.setImageBitmap(value);
                        }
                    }
                }

            });
            viewHolder.name.setText(data.resName);
            viewHolder.point.setText(Integer.toString(data.readerHeroCount));
            viewHolder.rank.setText(Integer.toString(data.scoreLeave));
            // INVISIBLE rather than GONE keeps the arrow's space, so rows with and without an
            // action URL line up.
            viewHolder.more.setVisibility(TextUtils.isEmpty(data.actionUrl) == false ? View.VISIBLE : View.INVISIBLE);
        }

        return convertView;
    }

    public static class BookTopViewHolder extends ViewHolder {
        public ImageView pointlevel;
        public TextView name;
        public TextView point;
        public TextView rank;
        public View more;
        public NdBookTopData.Entry entry;
        public boolean isPointLevelShowed;
    }
}

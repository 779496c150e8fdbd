/*
 * Binds a list of NdTempl2Data.Entry items to rows inflated from meta_templ_2_item, each showing a
 * cover image and up to six text fields. The owner supplies the data with setEntryList, and the
 * list widget then pulls rows through getCount and getView. Each new row gets a Templ2ViewHolder
 * stored as its view tag, so recycled rows skip the view lookups and are only rebound. Every cover
 * view is sized to the pixel size of the bookcover_0 bitmap, measured once in the constructor.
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
import com.qd.netprotocol.NdTempl2Data;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

import java.util.ArrayList;

public class Templ2Adapter extends SuperAdapter
{
    /**
     * Caches a row's views and its bound entry; the image view, position, list and image URL
     * fields it also uses come from ViewHolder.
     */
    public static class Templ2ViewHolder extends ViewHolder
    {
        public NdTempl2Data.Entry entry;
        public View               more;
        public TextView           ctt_1;
        public TextView           ctt_2;
        public TextView           ctt_3;
        public TextView           ctt_4;
        public TextView           ctt_5;
        public TextView           ctt_6;
    }

    private ArrayList<NdTempl2Data.Entry> entryList;
    /**
     * Pixel size of the bookcover_0 bitmap, applied to every row's cover view so real covers and
     * the placeholder take the same space.
     */
    private int                           coverWidth;
    private int                           coverHeight;
    private Activity                      activity;

    public Templ2Adapter(Activity activity)
    {
        this.activity = activity;
        // The cast assumes bookcover_0 decodes to a BitmapDrawable; its bitmap's width and height
        // become the cover size.
        Drawable cover = activity.getResources().getDrawable(R.drawable.bookcover_0);
        Bitmap bitmap = ((BitmapDrawable) cover).getBitmap();
        coverWidth = bitmap.getWidth();
        coverHeight = bitmap.getHeight();
    }

    /**
     * Keeps the reference as given, with no change notice; a null list makes the adapter report
     * zero rows.
     */
    public void setEntryList(ArrayList<NdTempl2Data.Entry> entryList)
    {
        this.entryList = entryList;
    }

    @Override
    public int getCount()
    {
        return entryList != null ? entryList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return entryList != null ? entryList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids follow positions rather than entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Templ2ViewHolder holder = null;
        // A new row is inflated and its views looked up once; a recycled row gets its holder back
        // from the tag.
        if (convertView == null)
        {
            convertView = View.inflate(activity, R.layout.meta_templ_2_item, null);
            convertView.setBackgroundResource(R.drawable.list_selector);
            holder = new Templ2ViewHolder();
            convertView.setTag(holder);

            holder.imageView = (ImageView) convertView.findViewById(R.id.img_item);
            // Setting the cover size only at creation is enough, since recycled rows keep their
            // layout params.
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.height = coverHeight;
            params.width = coverWidth;
            holder.imageView.setLayoutParams(params);

            holder.ctt_1 = (TextView) convertView.findViewById(R.id.ctt_1);
            holder.ctt_2 = (TextView) convertView.findViewById(R.id.ctt_2);
            holder.ctt_3 = (TextView) convertView.findViewById(R.id.ctt_3);
            holder.ctt_4 = (TextView) convertView.findViewById(R.id.ctt_4);
            holder.ctt_5 = (TextView) convertView.findViewById(R.id.ctt_5);
            holder.ctt_6 = (TextView) convertView.findViewById(R.id.ctt_6);
            holder.more = convertView.findViewById(R.id.more);
        }
        else
        {
            Object obj = convertView.getTag();
            if (obj != null && obj instanceof Templ2ViewHolder)
            {
                holder = (Templ2ViewHolder) obj;
            }
        }

        // Position and parent list are refreshed on every bind because a recycled holder may have
        // served another row.
        holder.position = position;
        holder.absListView = (AbsListView) parent;

        // getView is only called for positions below getCount, which is zero while the list is
        // null.
        NdTempl2Data.Entry entry = entryList.get(position);
        if (entry != null)
        {
            holder.entry = entry;
            holder.imageUrl = holder.entry.imageUrl;
            // The holder now carries the entry's image URL, position and list, and is passed with
            // bookcover_0 to AppUtils.loadHolderImage.
            AppUtils.loadHolderImage(holder, R.drawable.bookcover_0);

            holder.ctt_1.setText(entry.ctt_1);
            holder.ctt_2.setText(entry.ctt_2);
            holder.ctt_3.setText(entry.ctt_3);
            holder.ctt_4.setText(entry.ctt_4);
            holder.ctt_5.setText(entry.ctt_5);
            holder.ctt_6.setText(entry.ctt_6);

            // Empty fields 1, 3 and 4 turn INVISIBLE and keep their space, while empty fields 2, 5
            // and 6 become GONE and collapse; each field is set both ways so a recycled row never
            // keeps a previous entry's visibility.
            holder.ctt_1.setVisibility(TextUtils.isEmpty(entry.ctt_1) ? View.INVISIBLE : View.VISIBLE);
            holder.ctt_2.setVisibility(TextUtils.isEmpty(entry.ctt_2) ? View.GONE : View.VISIBLE);
            holder.ctt_3.setVisibility(TextUtils.isEmpty(entry.ctt_3) ? View.INVISIBLE : View.VISIBLE);
            holder.ctt_4.setVisibility(TextUtils.isEmpty(entry.ctt_4) ? View.INVISIBLE : View.VISIBLE);
            holder.ctt_5.setVisibility(TextUtils.isEmpty(entry.ctt_5) ? View.GONE : View.VISIBLE);
            holder.ctt_6.setVisibility(TextUtils.isEmpty(entry.ctt_6) ? View.GONE : View.VISIBLE);

            // The more marker shows only when the entry has a non-empty action URL.
            holder.more.setVisibility(TextUtils.isEmpty(entry.actionUrl) ? View.INVISIBLE : View.VISIBLE);

            // panel45 is hidden but keeps its space only when both field 4 and field 5 are empty.
            if (TextUtils.isEmpty(entry.ctt_4) && TextUtils.isEmpty(entry.ctt_5))
            {
                convertView.findViewById(R.id.panel45).setVisibility(View.INVISIBLE);
            }
            else
            {
                convertView.findViewById(R.id.panel45).setVisibility(View.VISIBLE);
            }

            // panel456 collapses only when fields 4, 5 and 6 are all empty; for example an entry
            // with only field 6 gets panel45 invisible and panel456 visible.
            if (TextUtils.isEmpty(entry.ctt_4) && TextUtils.isEmpty(entry.ctt_5) && TextUtils.isEmpty(entry.ctt_6))
            {
                convertView.findViewById(R.id.panel456).setVisibility(View.GONE);
            }
            else
            {
                convertView.findViewById(R.id.panel456).setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

}

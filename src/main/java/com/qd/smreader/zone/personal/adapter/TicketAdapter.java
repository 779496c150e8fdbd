/*
 * Binds month-ticket entries (NdMonthTicketData.Entry) to rows inflated from meta_ticket_item,
 * showing a cover image, a name, a ticket record line and a time. The owner sets the data with
 * setEntryList, and getView builds or reuses a TicketViewHolder kept in the row's tag. The record
 * line comes from a string resource filled with the ticket count, after which each digit in it is
 * coloured red. All cover views take the pixel size of the bookcover_0 bitmap measured in the
 * constructor.
 */
package com.qd.smreader.zone.personal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdMonthTicketData;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 月票适配器
 */
public class TicketAdapter extends SuperAdapter
{

    public static class TicketViewHolder extends ViewHolder
    {
        public NdMonthTicketData.Entry entry;
        public View                    more;
        public TextView                name;
        public TextView                record;
        public TextView                time;
    }

    private ArrayList<NdMonthTicketData.Entry> entryList;
    /**
     * Pixel size of the bookcover_0 bitmap, used for every row's cover view.
     */
    private int                                coverWidth;
    private int                                coverHeight;
    private Activity                           activity;

    public TicketAdapter(Activity activity)
    {
        this.activity = activity;
        // Relies on bookcover_0 being a bitmap resource, since the drawable is cast to
        // BitmapDrawable.
        Drawable cover = activity.getResources().getDrawable(R.drawable.bookcover_0);
        Bitmap bitmap = ((BitmapDrawable) cover).getBitmap();
        coverWidth = bitmap.getWidth();
        coverHeight = bitmap.getHeight();
    }

    /**
     * Stores the reference as given; null makes getCount return zero.
     */
    public void setEntryList(ArrayList<NdMonthTicketData.Entry> entryList)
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TicketViewHolder holder = null;
        // Only new rows inflate the layout and look up views; recycled rows get the holder back
        // from their tag.
        if (convertView == null)
        {
            convertView = View.inflate(activity, R.layout.meta_ticket_item, null);
            convertView.setBackgroundResource(R.drawable.list_selector);
            holder = new TicketViewHolder();
            convertView.setTag(holder);

            holder.imageView = (ImageView) convertView.findViewById(R.id.imgv);
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.height = coverHeight;
            params.width = coverWidth;
            holder.imageView.setLayoutParams(params);

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.record = (TextView) convertView.findViewById(R.id.record);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.more = convertView.findViewById(R.id.more);
        }
        else
        {
            Object obj = convertView.getTag();
            if (obj != null && obj instanceof TicketViewHolder)
            {
                holder = (TicketViewHolder) obj;
            }
        }

        // Refreshed on every bind because recycled holders move between positions.
        holder.position = position;
        holder.absListView = (AbsListView) parent;

        // getView is only called below getCount, so the list is non-null here.
        NdMonthTicketData.Entry entry = entryList.get(position);
        if (entry != null)
        {
            holder.entry = entry;
            holder.imageUrl = holder.entry.resImg;
            AppUtils.loadHolderImage(holder, R.drawable.bookcover_0);
            holder.name.setText(entry.resName);

            // The usergrade_ticket_record format string receives ticketCount as its single
            // argument.
            holder.record.setText(String.format(activity.getResources().getString(R.string.usergrade_ticket_record),
                    entry.ticketCount));

            // Reading the text back gives the formatted string that is scanned for digits.
            CharSequence word = holder.record.getText();
            SpannableStringBuilder builder = new SpannableStringBuilder(word);
            // Each match is a single digit, so every digit gets its own red span, including any
            // digits that come from the format string itself; a count of 12 produces two
            // one-character spans.
            Matcher matcher = Pattern.compile("[0-9]").matcher(word);
            while (matcher.find())
            {
                int start = matcher.start();
                int end = matcher.end();
                builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.common_red)), start,
                        end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Replaces the plain text with the styled copy.
            holder.record.setText(builder);

            holder.time.setText(entry.addTime);
            // The more marker is shown only for entries with a non-empty action URL.
            holder.more.setVisibility(TextUtils.isEmpty(entry.actionUrl) ? View.INVISIBLE : View.VISIBLE);
        }

        return convertView;
    }

}

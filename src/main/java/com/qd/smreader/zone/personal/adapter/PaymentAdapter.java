/*
 * Binds payment records to rows of meta_payment_item showing a book name, a sub name, an integer
 * cost, the pay time, a coin icon and a "more" marker, with no image loading. Rows are recycled
 * through a PaymentViewHolder kept in the view's tag. When a row is built, the coin ImageView's
 * layout drawable is saved in its own tag, so each bind can choose between the gift icon and that
 * default.
 */
package com.qd.smreader.zone.personal.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdPaymentData;
import com.qd.smreader.common.view.TextView;

import java.util.ArrayList;

public class PaymentAdapter extends SuperAdapter {

    private Activity mActivity;
    private ArrayList<NdPaymentData.Entry> entryList;

    public PaymentAdapter(Activity activity) {
        super();
        mActivity = activity;
    }

    public void setEntryList(ArrayList<NdPaymentData.Entry> entryList) {
        this.entryList = entryList;
    }

    @Override
    public int getCount() {
        // With no list set the count is zero, so the list view does not request rows.
        return entryList != null ? entryList.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return entryList != null ? entryList.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0) {
        // Row ids are the positions.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.meta_payment_item, null);
            convertView.setBackgroundResource(R.drawable.list_selector);
            viewHolder = new PaymentViewHolder();
            convertView.setTag(viewHolder);

            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.direction = (TextView) convertView.findViewById(R.id.direction);
            viewHolder.cost = (TextView) convertView.findViewById(R.id.cost);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.more = convertView.findViewById(R.id.more);
            viewHolder.coin = (ImageView) convertView.findViewById(R.id.coin);
            // Runs only for newly inflated rows, before any setImageResource replaces the default
            // drawable that later binds restore.
            viewHolder.coin.setTag(viewHolder.coin.getDrawable());
        } else {
            Object tag = convertView.getTag();
            if (tag != null && tag instanceof PaymentViewHolder) {
                viewHolder = (PaymentViewHolder) tag;
            }
        }
        viewHolder.position = position;
        // The parent cast requires this adapter to back an AbsListView.
        viewHolder.absListView = (AbsListView) parent;

        NdPaymentData.Entry data = entryList.get(position);
        if (data != null) {
            viewHolder.entry = data;

            viewHolder.name.setText(data.bookName);
            viewHolder.direction.setText(data.subName);
            // For a fractional price such as 12.9, the (int) cast truncates and the row shows
            // "12".
            int cost = (int) data.orderPrice;
            viewHolder.cost.setText(Integer.toString(cost));
            viewHolder.time.setText(data.payTime);
            // INVISIBLE keeps the arrow's space when actionUrl is empty, so rows stay aligned.
            viewHolder.more.setVisibility(TextUtils.isEmpty(data.actionUrl) == false ? View.VISIBLE : View.INVISIBLE);
            // The gift_coin icon is set for resType "2"; other types get the layout's default icon back.
            if ("2".equals(data.resType)) {
                viewHolder.coin.setImageResource(R.drawable.gift_coin);
            } else {
                viewHolder.coin.setImageDrawable((Drawable) viewHolder.coin.getTag());
            }
        }

        return convertView;
    }

    public static class PaymentViewHolder extends ViewHolder {
        public TextView name;
        public TextView direction;
        public TextView cost;
        public TextView time;
        public ImageView coin;
        public View more;
        public NdPaymentData.Entry entry;
    }
}

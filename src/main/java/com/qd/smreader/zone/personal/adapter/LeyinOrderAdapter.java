/*
 * Binds order entries to rows of meta_leyinorder_item showing an order number, a name, a count, a
 * status, a coin amount, a pay button and a "more" marker, with no cover image. Each row's pay
 * button carries its entry in its tag. All pay buttons share one click listener supplied by
 * setOnClickListener, so the listener reads the tapped view's tag to learn which order was
 * pressed. Rows are recycled through a LeyinOrderViewHolder kept in the row's tag.
 */
package com.qd.smreader.zone.personal.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdLeyinOrderData;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.TextView;

import java.util.ArrayList;

public class LeyinOrderAdapter extends SuperAdapter {

    private Activity mActivity;
    private ArrayList<NdLeyinOrderData.Entry> entryList;
    /**
     * Shared by every pay button and attached during getView, so rows bound before
     * setOnClickListener keep the older listener (null if none) until they are bound again.
     */
    private View.OnClickListener onClickListener;

    public LeyinOrderAdapter(Activity activity) {
        super();
        mActivity = activity;
    }

    public void setEntryList(ArrayList<NdLeyinOrderData.Entry> entryList) {
        this.entryList = entryList;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return entryList != null ? entryList.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return entryList != null ? entryList.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeyinOrderViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.meta_leyinorder_item, null);
            convertView.setBackgroundResource(R.drawable.list_selector);
            viewHolder = new LeyinOrderViewHolder();
            convertView.setTag(viewHolder);
            // The Button type here is the app's own view class from com.qd.smreader.common.view.
            viewHolder.pay = (Button) convertView.findViewById(R.id.order_pay);
            viewHolder.num = (TextView) convertView.findViewById(R.id.order_num);
            viewHolder.name = (TextView) convertView.findViewById(R.id.order_name);
            viewHolder.count = (TextView) convertView.findViewById(R.id.order_count);
            viewHolder.status = (TextView) convertView.findViewById(R.id.order_status);
            viewHolder.coin = (TextView) convertView.findViewById(R.id.order_coin);
            viewHolder.more = convertView.findViewById(R.id.more);
        } else {
            Object tag = convertView.getTag();
            if (tag != null && tag instanceof LeyinOrderViewHolder) {
                viewHolder = (LeyinOrderViewHolder) tag;
            }
        }
        viewHolder.position = position;
        viewHolder.absListView = (AbsListView) parent;

        NdLeyinOrderData.Entry data = entryList.get(position);
        if (data != null) {
            viewHolder.entry = data;
            // Re-tagging on every bind keeps a recycled button pointing at the entry now shown,
            // not the one it was created for.
            viewHolder.pay.setTag(data);
            viewHolder.pay.setOnClickListener(onClickListener);
            // Hidden when ndAction is empty; INVISIBLE keeps the button's space so the other
            // columns don't shift.
            viewHolder.pay.setVisibility(TextUtils.isEmpty(data.ndAction) ? View.INVISIBLE : View.VISIBLE);

            viewHolder.num.setText(data.orderNumber);
            viewHolder.name.setText(data.resName);
            // Numeric fields are converted with Integer.toString, so a count of 3 shows as "3".
            viewHolder.count.setText(Integer.toString(data.orderCount));
            viewHolder.status.setText(data.orderStatus);
            viewHolder.coin.setText(Integer.toString(data.OrderCoin));
            viewHolder.more.setVisibility(TextUtils.isEmpty(data.ActionUrl) ? View.INVISIBLE : View.VISIBLE);
        }

        return convertView;
    }

    public static class LeyinOrderViewHolder extends ViewHolder {
        public TextView num;
        public TextView name;
        public TextView count;
        public TextView status;
        public TextView coin;
        public View more;
        public Button pay;
        public NdLeyinOrderData.Entry entry;
    }
}

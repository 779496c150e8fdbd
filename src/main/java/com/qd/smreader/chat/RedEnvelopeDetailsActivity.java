package com.qd.smreader.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.chat.data.RedEnvelopeDetailsData;

import java.util.ArrayList;

/**
 * An opened red envelope: what the user got, the tips, who else got a share (the best luck marked)
 * and the share link. Opened with the extra "data" (RedEnvelopeDetailsData).
 */
public class RedEnvelopeDetailsActivity extends ChatBaseActivity {

    /** One row: a user's share, or the share link when linkUrl is set. */
    static final class DetailItem {
        String title;
        String subtitle;
        String linkUrl;
    }

    final class DetailAdapter extends BaseAdapter {
        final RedEnvelopeDetailsActivity activity = RedEnvelopeDetailsActivity.this;
        final ArrayList<DetailItem> items = new ArrayList<DetailItem>();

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
            if (convertView == null) {
                convertView = View.inflate(activity, android.R.layout.simple_list_item_2, null);
            }
            DetailItem item = items.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.title);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.subtitle);
            convertView.setOnClickListener(item.linkUrl == null ? null : new RedEnvelopeLinkClickListener(this, item));
            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_red_envelope_details);
        findViewById(R.id.red_envelope_back).setOnClickListener(new RedEnvelopeFinishListener(this));
        RedEnvelopeDetailsData data = (RedEnvelopeDetailsData) getIntent().getSerializableExtra("data");
        DetailAdapter adapter = new DetailAdapter();
        if (data != null) {
            ((TextView) findViewById(R.id.red_envelope_value)).setText(
                    TextUtils.isEmpty(data.gainItemFormat) ? data.gainItemValue : data.gainItemFormat);
            ((TextView) findViewById(R.id.red_envelope_tips)).setText(data.tips);
            if (data.gainUsers != null) {
                for (RedEnvelopeDetailsData.RedPackageUser user : data.gainUsers) {
                    DetailItem item = new DetailItem();
                    item.title = user.isMax ? user.nickName + " ★" : user.nickName;
                    item.subtitle = user.itemDesc + "  " + user.getTime;
                    adapter.items.add(item);
                }
            }
            if (!TextUtils.isEmpty(data.shareUrl)) {
                DetailItem link = new DetailItem();
                link.title = data.shareBtnTxt;
                link.subtitle = "";
                link.linkUrl = data.shareUrl;
                adapter.items.add(link);
            }
        }
        ((ListView) findViewById(R.id.red_envelope_list)).setAdapter(adapter);
    }
}

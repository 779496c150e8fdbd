/*
 * Binds message threads to rows of meta_message_item, each showing the other party's avatar and
 * nickname, a formatted send time, the content and an unread badge. The constructor records the
 * current user's id and builds size info for the SMALL avatar style. Each new row's holder is
 * pointed at the avatar's inner image view and given that shared size. getView picks sender or
 * recipient fields depending on whether the current user sent the message. It then passes the
 * chosen avatar URL through the holder to AppUtils.loadHolderImage with default_avatar as the
 * placeholder.
 */
package com.qd.smreader.zone.personal.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdMessageData;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.PrettyDateFormat;
import com.qd.smreader.zone.style.view.StyleAvatarView;

import java.util.ArrayList;

public class MessageAdapter extends SuperAdapter {

    private Activity mActivity;
    private String userId;
    private ArrayList<NdMessageData.Entry> entryList;
    /**
     * Built once and shared by reference by every holder as its imageShape.
     */
    private ScreenSize avatarShape;

    public MessageAdapter(Activity activity, String userId) {
        super();
        this.mActivity = activity;
        this.userId = userId;
        avatarShape = StyleAvatarView.AvatarStyle.createSizeInfo(StyleAvatarView.AvatarStyle.SMALL);
    }

    public void setEntryList(ArrayList<NdMessageData.Entry> entryList) {
        this.entryList = entryList;
    }

    @Override
    public int getCount() {
        return entryList != null ? entryList.size() : 0;
    }

    /**
     * Narrows the return type to the entry class so callers need no cast.
     */
    @Override
    public NdMessageData.Entry getItem(int position) {
        return entryList != null ? entryList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.meta_message_item, null);
            convertView.setBackgroundResource(R.drawable.list_selector);
            viewHolder = new MessageViewHolder();
            convertView.setTag(viewHolder);
            StyleAvatarView avatarView = (StyleAvatarView) convertView.findViewById(R.id.avatar);
            // The avatar view is set up once per inflated row, with null passed for its drawable
            // and selector; images are loaded into the view returned by getAvatarView.
            avatarView.setAvatarStyle(StyleAvatarView.AvatarStyle.SMALL);
            avatarView.setAvatarDrawable(null);
            avatarView.setAvatarSelector(null);
            viewHolder.imageView = avatarView.getAvatarView();
            viewHolder.imageType = 1001;
            viewHolder.imageShape = avatarShape;

            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.num = (TextView) convertView.findViewById(R.id.num);
            viewHolder.more = convertView.findViewById(R.id.more);
        } else {
            Object tag = convertView.getTag();
            if (tag != null && tag instanceof ViewHolder) {
                viewHolder = (MessageViewHolder) tag;
            }
        }
        viewHolder.position = position;
        viewHolder.absListView = (AbsListView) parent;

        NdMessageData.Entry data = entryList.get(position);
        if (data != null) {
            viewHolder.entry = data;
            String nickName = data.sendNickName;
            String avatar = data.sendHeadImg;
            // Shows the counterpart: when userId is "A" and data.sendId is "A", the recipient's
            // name and avatar are used; when sendId is "B", the sender's are kept. An empty userId
            // always keeps the sender.
            if (!TextUtils.isEmpty(userId) && userId.equals(data.sendId)) {
                nickName = data.recNickName;
                avatar = data.recHeadImg;
            }
            viewHolder.imageUrl = avatar;
            AppUtils.loadHolderImage(viewHolder, R.drawable.default_avatar);
            viewHolder.name.setText(nickName);
            viewHolder.time.setText(PrettyDateFormat.format(data.sendTime));
            viewHolder.content.setText(data.content);
            // GONE collapses the badge when there are no unread messages; otherwise the count is
            // shown, e.g. 4 as "4". Visibility is set on every bind because rows are recycled.
            if (data.noReadCount == 0) {
                viewHolder.num.setVisibility(View.GONE);
            } else {
                viewHolder.num.setVisibility(View.VISIBLE);
                viewHolder.num.setText(Integer.toString(data.noReadCount));
            }
            // The "more" marker is shown on every row regardless of the entry.
            viewHolder.more.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public static class MessageViewHolder extends ViewHolder {
        public TextView name;
        public TextView time;
        public TextView content;
        public TextView num;
        public View more;
        public NdMessageData.Entry entry;
    }
}

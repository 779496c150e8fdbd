/*
 * Binds a list of conversation messages to rows, each showing either the current user's panel or
 * the other party's panel, chosen by comparing the entry's sender id with selfId. Callers set the
 * ids, nicknames, avatar URLs, entries and listeners before the list is shown. getView copies the
 * matching nickname and avatar onto each entry and starts an async avatar fetch whose callback
 * writes into the row's ViewHolder. It also tags the content views with the entry for the shared
 * long-click listener. Rows for the user's unconfirmed messages show a resend button that forwards
 * to the ResendListener.
 */
package com.qd.smreader.bookshelf.usergrade;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdMessageData.Entry;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.ViewHelper;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.PrettyDateFormat;
import com.qd.smreader.zone.personal.MetaDetailHelper;
import com.qd.smreader.zone.style.view.StyleAvatarView;

import java.util.ArrayList;

public final class ConversationAdapter extends BaseAdapter {

    /**
     * Pixel size of the default avatar drawable; both avatar callbacks round every fetched bitmap
     * to this size.
     */
    Activity activity;
    int avatarWidth;
    int avatarHeight;
    private String otherNickName;
    private String otherHeadImg;
    private String selfId;
    private String selfNickName;
    private String selfHeadImg;
    private int layoutMode;
    private View.OnLongClickListener onItemLongClickListener;
    /**
     * Held by reference as passed to setEntries, so later changes to that list show after
     * notifyDataSetChanged.
     */
    private ArrayList<Entry> entries;
    /**
     * Package-visible so ResendClickListener can read it at click time; while it is null, resend
     * taps do nothing.
     */
    ResendListener resendListener;

    public ConversationAdapter(Activity activity) {
        super();
        this.activity = activity;
        // Requires default_avatar to be a bitmap drawable, because the cast to BitmapDrawable
        // throws for any other drawable type.
        Bitmap bm = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.default_avatar)).getBitmap();
        avatarWidth = bm.getWidth();
        avatarHeight = bm.getHeight();
    }

    /**
     * 设置自己的id
     * 
     * @param selfId 设置自己的id
     */
    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    /**
     * 设置自己的昵称
     * 
     * @param selfNickName 设置自己的昵称
     */
    public void setSelfNickName(String selfNickName) {
        this.selfNickName = selfNickName;
    }

    /**
     * 设置自己的头像
     * 
     * @param selfHeadImg 设置自己的头像
     */
    public void setSelfHeadImg(String selfHeadImg) {
        this.selfHeadImg = selfHeadImg;
    }

    /**
     * 设置别人的昵称
     * 
     * @param otherNickName 设置别人的昵称
     */
    public void setOtherNickName(String otherNickName) {
        this.otherNickName = otherNickName;
    }

    /**
     * 设置别人的头像
     * 
     * @param otherHeadImg 设置别人的头像
     */
    public void setOtherHeadImg(String otherHeadImg) {
        this.otherHeadImg = otherHeadImg;
    }

    /**
     * 设置实体
     * 
     * @param entries 设置实体
     */
    public void setEntries(ArrayList<Entry> entries) {
        this.entries = entries;
    }

    /**
     * 设置内容的长按事件
     * 
     * @param onItemLongClickListener 设置内容的长按事件
     */
    public void setOnItemLongClickListener(View.OnLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * 设置重发监听
     * 
     * @param l 设置重发监听
     */
    public void setResendListener(ResendListener l) {
        resendListener = l;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes rows non-clickable as list items. Interaction
        // happens only through the long-click and resend listeners set on child views.
        return false;
    }

    @Override
    public int getCount() {
        // A null entries list is treated as an empty list.
        return entries != null ? entries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entries != null ? entries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates its layout and caches its child views in a tagged holder; a recycled
        // row reuses that holder.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.usergrade_smsdetail_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.otherPanel = convertView.findViewById(R.id.panel_other);
            StyleAvatarView sav = (StyleAvatarView) convertView.findViewById(R.id.other_avatar);
            // Each avatar's own drawable and selector are cleared, so only the bitmap set later by
            // a fetch callback shows.
            sav.setAvatarStyle(StyleAvatarView.AvatarStyle.SMALL);
            sav.setAvatarDrawable(null);
            sav.setAvatarSelector(null);
            holder.otherAvatar = sav.getAvatarView();
            holder.otherContent = (TextView) convertView.findViewById(R.id.other_content);
            holder.otherContentPanel = convertView.findViewById(R.id.panel_other_content);
            holder.minePanel = convertView.findViewById(R.id.panel_mine);

            sav = (StyleAvatarView) convertView.findViewById(R.id.mine_avatar);
            sav.setAvatarStyle(StyleAvatarView.AvatarStyle.SMALL);
            sav.setAvatarDrawable(null);
            sav.setAvatarSelector(null);
            holder.mineAvatar = sav.getAvatarView();
            holder.mineContent = (TextView) convertView.findViewById(R.id.mine_content);
            holder.mineContentPanel = convertView.findViewById(R.id.panel_mine_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.inv_time);
            holder.resendButton = (Button) convertView.findViewById(R.id.btn_send);
        } else {
            Object obj = convertView.getTag();
            if (obj != null && obj instanceof ViewHolder) {
                holder = (ViewHolder) obj;
            }
        }

        // This assumes the tag is always a ViewHolder, because this adapter only ever sets that
        // tag.
        holder.position = position;
        // entries is indexed directly here. It is non-null whenever getView runs, because getCount
        // returns 0 for a null list.
        final Entry entry = entries.get(position);
        // A null entry leaves a recycled row showing its previous content.
        if (entry != null) {
            holder.entry = entry;

            // When isShowSendTime is false, the time view is set to GONE, so it takes no space in
            // the row.
            if (holder.entry.isShowSendTime) {
                holder.timeView.setText(PrettyDateFormat.format(entry.sendTime));
                holder.timeView.setVisibility(View.VISIBLE);

            } else {
                holder.timeView.setVisibility(View.GONE);
            }
            // Equality with selfId decides the side; entry.sendId must be non-null or this call
            // throws.
            if (entry.sendId.equals(selfId)) {
                // Overwrites the entry's nickname and avatar URL with the adapter's values, so the
                // entry keeps them after it is shown.
                entry.sendNickName = selfNickName;
                entry.sendHeadImg = selfHeadImg;
                holder.otherPanel.setVisibility(View.GONE);
                holder.minePanel.setVisibility(View.VISIBLE);
                // The callback keeps this holder and sets mineAvatar when the bitmap arrives or
                // the fetch fails.
                AppUtils.fetchBitmap(entry.sendHeadImg, new MineAvatarCallback(this, holder));

                // If MetaDetailHelper.checkMsgId accepts the sender id, the content is set as
                // plain text; otherwise ViewHelper turns URLs in it into links.
                if (MetaDetailHelper.checkMsgId(entry.sendId, entry.sendId)) {
                    holder.mineContent.setText(entry.content);
                } else {
                    ViewHelper.setUrlSpannedText(activity, holder.mineContent, entry.content, null);
                }
                // The entry is set as the tag so the shared long-click listener can tell which
                // message was pressed.
                holder.mineContent.setTag(entry);
                holder.mineContent.setOnLongClickListener(onItemLongClickListener);
                holder.mineContentPanel.setTag(entry);
                holder.mineContentPanel.setOnLongClickListener(onItemLongClickListener);

                // Only entries with an empty autoId get the resend button. ResendCallback sets a
                // non-empty autoId after a successful resend, so the button goes away on the next
                // bind.
                if (TextUtils.isEmpty(entry.autoId)) {
                    holder.resendButton.setVisibility(View.VISIBLE);
                    holder.resendButton.setOnClickListener(new ResendClickListener(this, holder, entry));
                } else {
                    holder.resendButton.setVisibility(View.GONE);
                    // The click listener is cleared as well, because a recycled row may still hold
                    // one from an earlier entry.
                    holder.resendButton.setOnClickListener(null);
                }

            } else {
                // Other-party rows get the other nickname and avatar and have no resend handling.
                entry.sendNickName = otherNickName;
                entry.sendHeadImg = otherHeadImg;
                holder.otherPanel.setVisibility(View.VISIBLE);
                holder.minePanel.setVisibility(View.GONE);
                AppUtils.fetchBitmap(entry.sendHeadImg, new OtherAvatarCallback(this, holder));

                if (MetaDetailHelper.checkMsgId(entry.sendId, entry.sendId)) {
                    holder.otherContent.setText(entry.content);
                } else {
                    ViewHelper.setUrlSpannedText(activity, holder.otherContent, entry.content, null);
                }
                holder.otherContent.setTag(entry);
                holder.otherContent.setOnLongClickListener(onItemLongClickListener);
                holder.otherContentPanel.setTag(entry);
                holder.otherContentPanel.setOnLongClickListener(onItemLongClickListener);
            }
        }
        return convertView;
    }

    /**
     * 设置布局模式
     * 
     * @param mode
     * @return void
     */
    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    /**
     * 重发监听
     */
    public interface ResendListener {
        /**
         * 重发
         * 
         * @param holder
         * @param entry
         * @return void
         */
        void resend(ViewHolder holder, Entry entry);
    }

    /**
     * 列表项的视图
     */
    public static final class ViewHolder {

        /** 列表中本条数据的位置 */
        public int position;
        /** 一条留言的实体 */
        public Entry entry;
        /** 别人的面板 */
        public View otherPanel;
        /** 别人的头像 */
        public ImageView otherAvatar;
        /** 别人的内容 */
        public TextView otherContent;
        /** 别人内容的面板 */
        public View otherContentPanel;
        /** 自己的面板 */
        public View minePanel;
        /** 自己的头像 */
        public ImageView mineAvatar;
        /** 自己的内容 */
        public TextView mineContent;
        /** 自己内容的面板 */
        public View mineContentPanel;
        /** 重发按钮 */
        public Button resendButton;
        /** 时间的控件 */
        public TextView timeView;
    }
}

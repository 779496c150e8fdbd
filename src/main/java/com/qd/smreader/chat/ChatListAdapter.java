package com.qd.smreader.chat;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.chat.data.ChatMessageData;
import com.qd.smreader.chat.view.BubbleImageView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.personal.adapter.SuperAdapter;
import com.qd.smreader.zone.personal.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * The chat room's messages: time, system notices, others' messages with avatar and name, the
 * user's own with their send state. Message modes: 0 text, 1 picture, 2 red envelope (extInfo is
 * its id), 3 book attachment.
 */
public final class ChatListAdapter extends SuperAdapter {

    public interface ChatAdapterListener {
        void resendMessage(MessageViewHolder holder, ChatMessageData messageData);
    }

    public static final class MessageViewHolder extends ViewHolder {
        public ChatMessageData message;
        public TextView timeView;
        public TextView systemView;
        public View otherMessageLayout;
        public ImageView otherAvatar;
        public ImageView ownAvatar;
        public TextView contentView;
        public BubbleImageView bubbleView;
        public View sendingProgress;
        public View sendFailedView;
        public View reportView;
        View rowView;
    }

    final Activity context;
    final String roomId;
    final int roomType;
    private final boolean isFaqRoom;
    /** The reason picked in the report dialog, an index of chat_user_report. */
    int reportType;
    ChatRoomActivity.RedEnvelopeClickListener replyListener;
    private ArrayList<ChatMessageData> data;
    private ChatAdapterListener adapterListener;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener headerClickListener;
    private View.OnClickListener contentClickListener;
    private View.OnTouchListener touchListener;
    private ChatRoomActivity.ChatAdapterEventListener eventListener;

    public ChatListAdapter(Activity context, boolean isFaqRoom, String roomId, int roomType) {
        this.context = context;
        this.isFaqRoom = isFaqRoom;
        this.roomId = roomId;
        this.roomType = roomType;
    }

    public void setData(ArrayList<ChatMessageData> data) {
        this.data = data;
    }

    public void setAdapterListener(ChatAdapterListener listener) {
        this.adapterListener = listener;
    }

    /** Taps on an avatar; the view's tag is the message. */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Taps on a sign-in prompt. */
    public void setOnHeaderClickListener(View.OnClickListener listener) {
        this.headerClickListener = listener;
    }

    /** Taps on a picture; the view's tag is the message. */
    public void setOnContentClickListener(View.OnClickListener listener) {
        this.contentClickListener = listener;
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    public void setRedEnvelopeClickListener(ChatRoomActivity.RedEnvelopeClickListener listener) {
        this.replyListener = listener;
    }

    public void setEventListener(ChatRoomActivity.ChatAdapterEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_chat_message_item, null);
            holder = new MessageViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.chat_msg_time);
            holder.systemView = (TextView) convertView.findViewById(R.id.chat_msg_system);
            holder.otherMessageLayout = convertView.findViewById(R.id.chat_msg_other_name);
            holder.otherAvatar = (ImageView) convertView.findViewById(R.id.chat_msg_other_avatar);
            holder.ownAvatar = (ImageView) convertView.findViewById(R.id.chat_msg_own_avatar);
            holder.contentView = (TextView) convertView.findViewById(R.id.chat_msg_content);
            holder.bubbleView = (BubbleImageView) convertView.findViewById(R.id.chat_msg_picture);
            holder.sendingProgress = convertView.findViewById(R.id.chat_msg_sending);
            holder.sendFailedView = convertView.findViewById(R.id.chat_msg_failed);
            holder.reportView = convertView.findViewById(R.id.chat_msg_report);
            holder.rowView = (View) holder.otherAvatar.getParent();
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        final ChatMessageData message = data.get(position);
        holder.message = message;
        holder.position = position;
        convertView.setOnTouchListener(touchListener);

        holder.timeView.setVisibility(message.isShowSendTime() ? View.VISIBLE : View.GONE);
        holder.timeView.setText(message.getSendTime());
        if (message.isSystemMsg()) {
            holder.systemView.setVisibility(View.VISIBLE);
            holder.systemView.setText(message.getMessage());
            holder.rowView.setVisibility(View.GONE);
            return convertView;
        }
        holder.systemView.setVisibility(View.GONE);
        holder.rowView.setVisibility(View.VISIBLE);

        boolean own = message.isOwnSend();
        holder.otherAvatar.setVisibility(own ? View.INVISIBLE : View.VISIBLE);
        holder.ownAvatar.setVisibility(own ? View.VISIBLE : View.INVISIBLE);
        holder.otherMessageLayout.setVisibility(own ? View.GONE : View.VISIBLE);
        ((TextView) holder.otherMessageLayout).setText(message.getUserName());
        holder.otherAvatar.setTag(message);
        holder.otherAvatar.setOnClickListener(itemClickListener);

        holder.contentView.setOnClickListener(null);
        holder.bubbleView.setVisibility(View.GONE);
        switch (message.getMessageMode()) {
            case 1:
                holder.contentView.setVisibility(View.GONE);
                holder.bubbleView.setVisibility(View.VISIBLE);
                holder.bubbleView.setTag(message);
                holder.bubbleView.setOnClickListener(contentClickListener);
                holder.bubbleView.setImageResource(R.drawable.default_avatar);
                if (message.getBitmap() != null) {
                    holder.bubbleView.setImageBitmap(message.getBitmap());
                } else if (!TextUtils.isEmpty(message.getPictureUrl())) {
                    AppUtils.fetchBitmap(message.getPictureUrl(), new BitmapFetchCallback(this, holder, message));
                }
                break;
            case 2:
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(message.getMessage());
                holder.contentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chat_red_envelope, 0, 0, 0);
                if (!TextUtils.isEmpty(message.getExtInfo())) {
                    holder.contentView.setOnClickListener(new MessageExtClickListener(this, message));
                }
                break;
            case 3:
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // a shared book's card: the book's name over the sharer's words
                String words = TextUtils.isEmpty(message.getMessage()) ? "" : "\n" + message.getMessage();
                holder.contentView.setText(message.getAttachment() != null ? message.getAttachment().resName + words : message.getMessage());
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (eventListener != null) {
                            eventListener.onMessageAction(message);
                        }
                    }
                });
                break;
            default:
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.contentView.setText(message.getMessage());
                if (message.isSignMsg()) {
                    holder.contentView.setOnClickListener(headerClickListener);
                }
                break;
        }

        // Own messages show their send state (1 sending, 2 failed: a tap resends); others can be
        // reported, except in the service room.
        holder.sendingProgress.setVisibility(own && message.getSendState() == 1 ? View.VISIBLE : View.GONE);
        holder.sendFailedView.setVisibility(own && message.getSendState() == 2 ? View.VISIBLE : View.GONE);
        final MessageViewHolder resendHolder = holder;
        holder.sendFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListener != null) {
                    adapterListener.resendMessage(resendHolder, message);
                }
            }
        });
        boolean reportable = !own && !isFaqRoom && !message.isSignMsg();
        holder.reportView.setVisibility(reportable ? View.VISIBLE : View.GONE);
        if (reportable) {
            holder.reportView.setOnClickListener(new ReportMessageClickListener(this, message));
        }
        return convertView;
    }
}

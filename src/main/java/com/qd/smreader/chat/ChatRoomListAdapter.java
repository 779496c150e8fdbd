/*
 * List adapter for the chat room list. The caller hands it the rooms through setRooms, and each
 * getView binds one ChatRoomData to a recycled row whose views sit in a RoomViewHolder. A row
 * shows the room avatar and a name with type and unread-badge icons. It also shows the last
 * message time, a preview line colored by unread and mention state, and an unread counter. The
 * list is kept by reference, so changes the caller makes to it are seen by the next getCount and
 * getView.
 */
package com.qd.smreader.chat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.app.handyreader.R;
import com.qd.smreader.chat.data.ChatRoomData;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.emoji.EmojiTextView;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.PrettyDateFormat;
import com.qd.smreader.zone.personal.adapter.SuperAdapter;
import com.qd.smreader.zone.personal.adapter.ViewHolder;
import com.qd.smreader.zone.style.view.StyleAvatarView;

import java.util.ArrayList;

public final class ChatRoomListAdapter extends SuperAdapter {
    private Activity activity;
    /**
     * Size info for the small avatar style, built once in the constructor and shared by every
     * row's holder.
     */
    private ScreenSize avatarShape;
    /**
     * May be null. getCount then reports zero and getItem returns null.
     */
    private ArrayList<ChatRoomData> rooms;

    public ChatRoomListAdapter(Activity activity) {
        this.activity = activity;
        this.avatarShape = StyleAvatarView.AvatarStyle.createSizeInfo(StyleAvatarView.AvatarStyle.SMALL);
    }

    public final void setRooms(ArrayList<ChatRoomData> rooms) {
        this.rooms = rooms;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.rooms != null ? this.rooms.size() : 0;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        if (this.rooms != null) {
            // position is not range checked; an index outside the list throws from ArrayList.get.
            return this.rooms.get(position);
        }
        return null;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // Ids are positions, so they do not stay with a room when the list changes.
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup parent) {
        RoomViewHolder roomViewHolder;
        // A new row inflates the layout and caches its views in a holder stored as the view tag. A
        // recycled row takes that holder back from the tag.
        if (view == null) {
            view = View.inflate(this.activity, R.layout.layout_chat_room_list_item, null);
            roomViewHolder = new RoomViewHolder();
            view.setTag(roomViewHolder);
            StyleAvatarView styleAvatarView = (StyleAvatarView) view.findViewById(R.id.avatar);
            styleAvatarView.setAvatarStyle(StyleAvatarView.AvatarStyle.SMALL);
            styleAvatarView.setAvatarDrawable(null);
            roomViewHolder.imageView = styleAvatarView.getAvatarView();
            roomViewHolder.imageType = 1001;
            roomViewHolder.imageShape = this.avatarShape;
            roomViewHolder.nameView = (TextView) view.findViewById(R.id.name);
            roomViewHolder.timeView = (TextView) view.findViewById(R.id.time);
            roomViewHolder.contentView = (EmojiTextView) view.findViewById(R.id.content);
            roomViewHolder.contentView.setEmojiSize(AppUtils.dpToPxRound(20.0f));
            roomViewHolder.contentView.setSingleLine(true);
            roomViewHolder.countView = (TextView) view.findViewById(R.id.num);
        } else {
            Object tag = view.getTag();
            roomViewHolder = (tag == null || !(tag instanceof RoomViewHolder)) ? null : (RoomViewHolder) tag;
        }
        // Position and list are set on every bind, since a recycled holder still carries those of
        // the row it showed last.
        roomViewHolder.position = position;
        roomViewHolder.absListView = (AbsListView) parent;
        // rooms is not null-checked here; the list view only asks for positions below getCount,
        // which is zero for a null list.
        ChatRoomData chatRoomData = this.rooms.get(position);
        // A null entry leaves the row showing whatever the recycled view bound last.
        if (chatRoomData != null) {
            roomViewHolder.roomData = chatRoomData;
            String roomName = chatRoomData.roomName;
            roomViewHolder.imageUrl = chatRoomData.roompictureurl;
            AppUtils.loadHolderImage(roomViewHolder, R.drawable.default_avatar, true);
            roomViewHolder.nameView.setText(roomName);
            Drawable badge = null;
            // The red badge goes to the right of the name only for rooms with unread messages in
            // message mode 2. The same test turns the preview red below.
            if (chatRoomData.unreadMessageCount > 0 && chatRoomData.messageMode == 2) {
                badge = this.activity.getResources().getDrawable(R.drawable.red_rewrad_icon);
                badge.setBounds(0, 0, badge.getMinimumWidth(), badge.getMinimumHeight());
            }
            // Types 3 and 0 put an icon left of the name with 7dp padding. Other types set only
            // the badge, which may be null and then clears the compound drawables.
            if (chatRoomData.roomType == 3) {
                Drawable groupIcon = this.activity.getResources().getDrawable(R.drawable.icon_group_chat_gray);
                groupIcon.setBounds(0, 0, groupIcon.getMinimumWidth(), groupIcon.getMinimumHeight());
                roomViewHolder.nameView.setCompoundDrawables(groupIcon, null, badge, null);
                roomViewHolder.nameView.setCompoundDrawablePadding(AppUtils.dpToPxRound(7.0f));
            } else if (chatRoomData.roomType == 0) {
                Drawable bookIcon = this.activity.getResources().getDrawable(R.drawable.book_icon);
                bookIcon.setBounds(0, 0, bookIcon.getMinimumWidth(), bookIcon.getMinimumHeight());
                roomViewHolder.nameView.setCompoundDrawables(bookIcon, null, badge, null);
                roomViewHolder.nameView.setCompoundDrawablePadding(AppUtils.dpToPxRound(7.0f));
            } else {
                roomViewHolder.nameView.setCompoundDrawables(null, null, badge, null);
            }
            roomViewHolder.timeView.setText(PrettyDateFormat.format(chatRoomData.lastMessageTime));
            // A mention name that is empty or the literal text "null" counts as no mention, so the
            // preview shows the last message.
            if (TextUtils.isEmpty(chatRoomData.refermeusername) || TextUtils.equals(chatRoomData.refermeusername, "null")) {
                roomViewHolder.contentView.setOriginalText(chatRoomData.lastmessage);
                // Without unread messages in mode 2, the preview uses the subtitle color that
                // matches the current day or night setting.
                if (chatRoomData.unreadMessageCount <= 0 || chatRoomData.messageMode != 2) {
                    if (ReaderSettings.getInstance().isDayMode()) {
                        roomViewHolder.contentView.setTextColor(this.activity.getResources().getColor(R.color.common_subtitle_color));
                    } else {
                        roomViewHolder.contentView.setTextColor(this.activity.getResources().getColor(R.color.common_subtitle_color_dark));
                    }
                } else {
                    roomViewHolder.contentView.setTextColor(this.activity.getResources().getColor(R.color.red));
                }
            } else {
                // With a mention, the preview is the mentioning user's name followed by the
                // chat_call string, always in red.
                roomViewHolder.contentView.setOriginalText(chatRoomData.refermeusername + this.activity.getResources().getString(R.string.chat_call));
                roomViewHolder.contentView.setTextColor(this.activity.getResources().getColor(R.color.red));
            }
            int unreadCount = chatRoomData.unreadMessageCount;
            // Example: 150 shows "99+" at 7dp, 42 shows "42" at 8dp, and 10 shows "10" at 8.5dp. A
            // count of zero or less hides the counter but keeps its space in the layout.
            if (unreadCount > 0) {
                if (unreadCount > 99) {
                    roomViewHolder.countView.setText("99+");
                    roomViewHolder.countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7.0f);
                } else if (unreadCount > 10) {
                    roomViewHolder.countView.setText(String.valueOf(unreadCount));
                    roomViewHolder.countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f);
                } else {
                    roomViewHolder.countView.setText(String.valueOf(unreadCount));
                    roomViewHolder.countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.5f);
                }
                roomViewHolder.countView.setVisibility(View.VISIBLE);
            } else {
                roomViewHolder.countView.setVisibility(View.INVISIBLE);
            }
            // Room types 4 and 5 get fixed images and other types get the avatar selector. Only
            // type 4 also clears the image view's background.
            if (chatRoomData.roomType == 4) {
                roomViewHolder.imageView.setImageResource(R.drawable.avatar_msg_comment);
                roomViewHolder.imageView.setBackgroundDrawable(null);
            } else if (chatRoomData.roomType == 5) {
                roomViewHolder.imageView.setImageResource(R.drawable.img_circle_add);
            } else {
                roomViewHolder.imageView.setImageResource(R.drawable.btn_avatar_selector);
            }
            // Visibility depends on lastmessage alone, so a mention preview is hidden too when the
            // last message is empty.
            if (TextUtils.isEmpty(chatRoomData.lastmessage)) {
                roomViewHolder.contentView.setVisibility(View.GONE);
            } else {
                roomViewHolder.contentView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Per-row holder stored as the view's tag. It keeps the row's text views and the room bound to
     * the row last.
     */
    public static final class RoomViewHolder extends ViewHolder {
        public EmojiTextView contentView;
        public TextView countView;
        public TextView nameView;
        public ChatRoomData roomData;
        public TextView timeView;

        /**
         * A holder not yet bound to a room reports false.
         */
        public final boolean isSystemRoom() {
            if (this.roomData != null) {
                return this.roomData.isSystemChatRoom();
            }
            return false;
        }
    }
}

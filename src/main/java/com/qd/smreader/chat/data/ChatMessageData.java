/*
 * Holds one chat message, either parsed from a server JSON object or built locally, plus display
 * and send-state fields. parseData fills fields by name, then takes the first attachment and the
 * content text, and sets the send tag from the message id. Send times are kept as text and parsed
 * with one shared yyyy-MM-dd HH:mm:ss pattern after slashes become dashes. Messages sort by that
 * parsed time.
 */
package com.qd.smreader.chat.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qd.smreaderlib.util.JsonUtils;
import com.qd.smreaderlib.util.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageData implements Serializable, Comparable<ChatMessageData> {

	private static final long serialVersionUID = 1L;

	/**
	 * One formatter is shared by every instance. setSendTime writes with it, and getSendDate and
	 * getLongSendTime read with it, so both sides use the same pattern and the default locale.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	/**
	 * Type 1 marks a system message; see isSystemMsg.
	 */
	public int messageType;
	
	public String message;

	public String roomId;
	
	public String sendTime;

	public int userCount;

	public long userId;
	
	public String userName;

	public String userpictureurl;
	
	public int vipLevel;
	
	/**
	 * After parseData, its string form becomes sendTag.
	 */
	public long messageId;

	public AttachmentData attachment;
	
	public String extInfo;
	
	public long referuserid;

	public String referusername;
	
	public String lastReadInfo;
	
	public int messageMode;
	//图片消息的url
	public String pictureUrl;
	
	//是否为自己发送的
	public boolean isOwnSend;
	
	//是否显示发送时间
	public boolean isShowSendTime;
	
	//发送状态
	public int sendState;
	
	//用于标识是哪条发送消息
	public String sendTag;
	
	//是否为最新发送的消息
	public boolean isNewSend = false;
	
	//消息状态，1 为违规消息
	public int state = 0;

	//是否是签到提示消息
	public boolean isSignMsg = false;
	
	public boolean isRichModeMessage = false;
	
	public void parseData(JSONObject content) {
		// Fields are copied by matching names first; the attachment and content steps below then
		// overwrite attachment and message.
		JsonUtils.fillFieldsFromJson(this, content, false, true);
		try {
			JSONArray attachmentArray = content.optJSONArray("attachment");
			// Only the first element of the attachment array is used; an empty or absent array
			// leaves attachment unchanged.
			if (null != attachmentArray && attachmentArray.length() > 0) {
				attachment = (AttachmentData) JsonUtils.newFromJson(AttachmentData.class, attachmentArray.getJSONObject(0), false);
			}
			if (content.has("content"))
			{
				// The content key fills message; without it, the value from the field copy stays.
				message = content.getString("content");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// These lines run even after a JSONException, so each parsed message gets a tag equal to
		// its id, for example 123 becomes "123", and starts in send state 0.
		sendTag = "" + this.messageId;
		sendState = 0;
	}
	
	public void setSendTime(Date date) {
		// Writes yyyy-MM-dd HH:mm:ss text, which getSendDate can parse back.
		this.sendTime = sdf.format(date);
	}
	
	public Date getSendDate() {
		
		Date result = null;
		try {
			// Empty or null text gives null. Slashes become dashes so a slash-separated date
			// parses with the same pattern, and a parse failure is logged and also gives null.
			if (!TextUtils.isEmpty(this.sendTime)) {
				String timeStr = sendTime.replace('/', '-');
				result = sdf.parse(timeStr);
			}
		} catch (ParseException e) {
			Logger.error(e);
		}
		return result;
	}

	public int getVip() {
		return this.vipLevel;
	}
	
	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public long getUserId() {
		return this.userId;
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserpictureurl() {
		return userpictureurl;
	}
	
	public void setUserpictureurl(String userpictureurl) {
		this.userpictureurl = userpictureurl;
	}
	
	public long getMessageId() {
		return this.messageId;
	}
	
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getSendTime() {
		return this.sendTime;
	}
	
	public long getLongSendTime() {
		// The result -1 means no usable time: either the text is empty or parsing threw an
		// exception, which is logged.
		long result = -1;
		if (!TextUtils.isEmpty(this.sendTime)) {
			try {
				String timeStr = sendTime.replace('/', '-');
				Date date = sdf.parse(timeStr);
				if (date != null) {
					result = date.getTime();
				}
			} catch (Exception ex) {
				Logger.error(ex);
			}
		}
		return result;
	}
	
	public boolean isOwnSend() {
		return this.isOwnSend;
	}
	
	public void setOwnSend(boolean isOwnSend) {
		this.isOwnSend = isOwnSend;
	}
	
	public boolean isShowSendTime() {
		return this.isShowSendTime;
	}
	
	public void setShowSendTime(boolean isShowSendTime) {
		this.isShowSendTime = isShowSendTime;
	}
	
	public int getSendState() {
		return this.sendState;
	}
	
	public void setSendState(int sendState) {
		this.sendState = sendState;
	}
	
	public String getSendTag() {
		return this.sendTag;
	}
	
	public void setSendTag(String sendTag) {
		this.sendTag = sendTag;
	}
	
	public boolean isNewSend() {
		return this.isNewSend;
	}
	
	public void setNewSend(boolean isNewSend) {
		this.isNewSend = isNewSend;
	}
	
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	
	public int getUserCount() {
		return this.userCount;
	}
		
	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
	
	public boolean isSystemMsg() {
		return this.messageType == 1;
	}
	
	public String getLastReadInfo() {
		return lastReadInfo;
	}

	public void setLastReadInfo(String lastReadInfo) {
		this.lastReadInfo = lastReadInfo;
	}
	
	public AttachmentData getAttachment() {
		return attachment;
	}

	public void setAttachment(AttachmentData attachment) {
		this.attachment = attachment;
	}
	
	public boolean isSignMsg() {
		return isSignMsg;
	}

	public void setSignMsg(boolean isSignMsg) {
		this.isSignMsg = isSignMsg;
	}
	
	public void setState(int v) {
		state = v;
	}
	
	public int getState() {
		return state;
	}
	
	public boolean getIsRichmodeMessage() {
		return isRichModeMessage;
	}
	
	public String getReferusername()
	{
		return referusername;
	}
	
	public long getReferuserid()
	{
		return referuserid;
	}
	
	public boolean isIllegalMsg() {
		// State 1 marks a violating message; 0 is the default.
		return this.state == 1;
	}

	@Override
	public int compareTo(ChatMessageData another) {
		// If either time is missing or unparsable, the two compare as equal; otherwise the earlier
		// send sorts first.
		if (this.getSendDate() != null && another.getSendDate() != null) {
			return this.getSendDate().compareTo(another.getSendDate());
		} else {
			return 0;
		}
	}
	
	public int getMessageMode() {
		return messageMode;
	}

	public void setMessageMode(int messageMode) {
		this.messageMode = messageMode;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	
	public Bitmap bitmap;
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getThumbPictureUrl() {
		return thumbPictureUrl;
	}

	public String thumbPictureUrl;
	
	public String getExtInfo() {
		return extInfo;
	}
}

/*
 * Handles "chat" actions by splitting the "conent" parameter on commas: the first field picks a
 * sub-action and the later fields are its arguments. The list, usercenter and usermessage
 * sub-actions wait for login through LoginChecker callbacks. The other sub-actions open a chat
 * room, a dialog or an activity directly. The quit sub-action starts a socket thread and closes
 * the chat screens. Each path that completes returns 0, including those that reject their input.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.chat.ChatMoreDetailActivity;
import com.qd.smreader.chat.ChatRoomActivity;
import com.qd.smreader.chat.PrivateChatHelper;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.widget.dialog.ShareBookDialog;
import com.qd.smreader.home.CommunityNavigator;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreaderlib.util.Logger;
import com.tencent.smtt.sdk.WebView;

import java.net.URLDecoder;

public class ChatNdAction extends NdAction {
	/**
	 * Keywords are matched against the first field with equals, so matching is exact and
	 * case-sensitive.
	 */
	private final String listAction = "list";	// 显示所有的聊天室列表
	private final String communityAction = "community"; // 跳转到社区首页（不显示列表）
	private final String privateAction = "private";		// 打开私聊淘书大厅
	private final String userCenterAction = "usercenter";	// 打开聊天用户中心
	private final String bookAction = "book";			// 打开爱书迷聊天室
	private final String roomAction = "room";			// 兴趣聊天室
	private final String userMessageAction = "usermessage";	// 用户消息
	private final String shareBookAction = "sharebook";	// 读友推荐本书（显示弹框）
	private final String userListAction = "userlist";	// 聊天室用户列表（更多）
	private final String quitAction = "quit";			// 退出聊天室

	@Override
	public final String getActionName() {
		return "chat";
	}

	@Override
	protected final int handleView(WebView v, Entity entity, NdActionHandler handler) {
		// 请注意，这里的v有可能是空
		return handleEntity(entity, handler, false);
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler handler, boolean useCache) {
		// The base handler always gets useCache as false, whatever the caller passed in.
		super.handleEntity(entity, handler, false);

		Activity activity = getActivity();
		if (activity == null) {
			return 0;
		}

		if (entity == null) {
			return 0;
		}

		// The parameter is read under the key "conent"; an absent or empty value ends the action
		// with 0 and does nothing.
		String content = entity.getParam("conent");
		if (activity == null || TextUtils.isEmpty(content)) {
			return 0;
		}

		// Fields are split on every comma, and text fields are URL-decoded only after the split. A
		// literal comma inside a value would therefore shift all the fields after it.
		String[] contents = content.split(",");
		if (contents == null || contents.length == 0) {
			return 0;
		}
		String action = contents[0];

		if (listAction.equals(action)) {			// 显示所有的聊天室列表
			LoginChecker.getInstance().requireLogin(activity, new ChatLoginCallback(this, activity));
		} else if (communityAction.equals(action)) {				// 跳转到社区首页（不显示列表）
			CommunityNavigator.getInstance().openCommunity(activity);
		} else if (privateAction.equals(action)) {	// 打开私聊淘书大厅
			try {
				// Only a BaseActivity can supply a PrivateChatHelper; any other activity skips
				// this sub-action without a message.
				if (activity instanceof BaseActivity) {
					BaseActivity baseActivity = (BaseActivity)activity;
					PrivateChatHelper tempHelper = baseActivity.getmPrivateChatHelper();
					// If the activity has no helper yet, a new one is created, started and has its
					// receiver registered before it is used below.
					if (tempHelper == null){
						PrivateChatHelper helper = new PrivateChatHelper(baseActivity);
						helper.start();
						helper.registerReceiver();
						tempHelper = helper;
					}
					// Field 1 must parse as a long and field 2 is URL-decoded. A missing or
					// non-numeric field throws, and the catch below only logs it. Example:
					// "private,1001,Help%20Desk" passes id 1001 and the name "Help Desk".
					tempHelper.setCustomerService(Long.parseLong(contents[1]), URLDecoder.decode(contents[2]));
					tempHelper.login();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		} else if (userCenterAction.equals(action)) {	// 打开聊天用户中心
			LoginChecker.getInstance().requireLogin(activity, new ChatUserDetailOpener(this, activity, contents));
		} else if (bookAction.equals(action)) {		// 打开爱书迷聊天室
			String bookid = "";
			try {
				// Field 1 is the book id, and the room opens with an empty third argument; a
				// missing field is caught and logged.
				bookid = contents[1];

				AppUtils.openBookChatRoom(activity, bookid, "");
			} catch (Exception e) {
				Logger.error(e);
			}
		} else if (roomAction.equals(action)) {		// 兴趣聊天室
			// Fields: 1 is the room id, 2 is parsed as an int, 3 is a URL-encoded name, 4 is an
			// optional book id (default empty) and 5 is an optional room type (default "1").
			// Example: "room,88,2,Fans" opens room 88 with type "1" and no book id. This parsing
			// is not inside a try, so short or non-numeric input throws out of the method.
			String bookid = "";
			if (contents.length >= 5) {
				bookid = contents[4];
			}
			String roomtype = "1";
			if (contents.length >= 6) {
				roomtype = contents[5];
			}
			AppUtils.openChatRoom(activity, contents[1], URLDecoder.decode(contents[3]), 0, Integer.parseInt(contents[2]), bookid, roomtype);
		} else if (userMessageAction.equals(action)) {		// 用户消息
			// The index defaults to 1 and is replaced by field 2 when there are at least three
			// fields; field 1 is not read here.
			int index = 1;
			if (contents.length >= 3) {
				index = Integer.parseInt(contents[2]);
			}
			LoginChecker.getInstance().requireLogin(activity, new ChatRoomListOpener(this, activity, index));
		} else if (shareBookAction.equals(action)) {	// 读友推荐本书（显示弹框）
			// Needs fields 1 to 5: book id, user id, then URL-encoded room name, book name and
			// author. The dialog constructor takes the author before the book name.
			String qdbookid = contents[1];
			String userid = contents[2];
			String roomname = URLDecoder.decode(contents[3]);
			String bookname = URLDecoder.decode(contents[4]);
			String author = URLDecoder.decode(contents[5]);
			ShareBookDialog dialog = new ShareBookDialog(getActivity(), qdbookid, userid, roomname, author, bookname);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else if (userListAction.equals(action)) {		// 聊天室用户列表（更多）
			// Needs fields 1 to 5: the looker flag, room id, room type, book id and URL-encoded
			// title. Only "0" in field 1 makes is_looker false; any other value makes it true. The
			// href is the API URL with "&resID=" and the room id appended, so rid 88 adds
			// "&resID=88".
			String isloginer = contents[1];
			String rid = contents[2];
			String booktype = contents[3];
			String bookid = contents[4];
			String title = URLDecoder.decode(contents[5]);

			Intent intent = new Intent(getActivity(), ChatMoreDetailActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("roomid", rid);
			intent.putExtra("roomtype", booktype);
			intent.putExtra("bookid", bookid);
			intent.putExtra("type", 0);
			StringBuffer href = new StringBuffer(UrlConfig.apiAct1025Url);
			href.append("&resID=").append(rid);
			intent.putExtra("href", href.toString());
			intent.putExtra("is_looker", isloginer.equals("0") ? false : true);

			getActivity().startActivity(intent);
		} else if (quitAction.equals(action)) {		// 退出聊天室
			// Field 1 is the host and field 2 must parse as an int port. The thread runs on its
			// own, so the current activity finishes without waiting for it. A ChatRoomActivity
			// found in ActivityStack is finished too.
			String host = contents[1];
			int port = Integer.parseInt(contents[2]);
			new ChatSocketConnectThread(this, host, port).start();
			if (activity != null) {
				activity.finish();
			}
			BaseActivity findActivity = ActivityStack.getInstance().findActivity(new ChatRoomActivityMatcher(this));
			if (findActivity != null && findActivity instanceof ChatRoomActivity) {
				((ChatRoomActivity)findActivity).finish();
			}
		}

		return 0;
	}
}

/*
 * Activity that shows chat rooms one page at a time and acts on the room the user picks. onCreate
 * reads the share type and, for sharing, a book id and title from the intent's ShareData. It then
 * registers the socket receiver and starts ChatRoomLoadThread. onRoomListLoaded takes each JSON
 * page, appends its rooms to roomList and rebuilds the one-column ChatRoomAdapter. On send, the
 * page either starts ChatRoomJoinThread or dispatches an ndaction chat URL. onRedEnvelopeResult
 * and onShareResult then handle result JSON, opening the chosen room before closing. offset and
 * pageSize are read by onRoomListLoaded and changed by resetOffset and advancePage.
 */
package com.qd.smreader.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.chat.ChatRoomActivity;
import com.qd.smreader.chat.ChatRoomListActivity;
import com.qd.smreader.chat.data.ChatRoomData;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.share.helper.ShareData;
import com.qd.smreader.skin.util.TintUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.zone.StyleActivity;
import com.qd.smreader.zone.ndaction.ActionDispatcher;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.personal.MetaRefreshGroup;
import com.qd.smreader.zone.style.view.StyleAvatarView;
import com.qd.smreaderlib.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareChatRoom extends BaseActivity {
	ChatRoomAdapter adapter;
	private LinearLayout loadingView;
	private MetaRefreshGroup refreshGroup;
	private ListView listView;
	/**
	 * 1 selects the ChatRoomJoinThread path on send; any other value, including the default 0,
	 * selects the share-book path, which uses shareData.
	 */
	private int shareType;
	/**
	 * Starts at 0 and grows by pageSize in advancePage; onRoomListLoaded treats offset equal to
	 * pageSize as the page that attaches the adapter.
	 */
	int offset = 0;
	int pageSize = 10;
	ArrayList<ChatRoomData> roomList;
	/**
	 * Must be set before send does anything; openChatRoom reads its roomId, roomType and roomName.
	 */
	ChatRoomData selectedRoom;
	private ShareClickListener clickListener;
	private LinearLayout shareBg;
	/**
	 * bookId and shareKey stay empty unless shareType is not 1 and the intent carries ShareData.
	 */
	private String bookId = "";
	private String shareKey = "";
	private ShareData shareData;
	private OnClickListener itemClickListener = new ChatRoomItemClickListener(this);

	/**
	 * Rewinds paging to the start and returns the new offset, which is always 0.
	 */
	static int resetOffset(ShareChatRoom room) {
		room.offset = 0;
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing the none animation for both directions makes the page appear without a
		// transition.
		overridePendingTransition(R.anim.none, R.anim.none);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_activity_share_chatroom);
		shareType = getIntent().getIntExtra("shareType", 0);
		// Only the share-book path needs these values. The book id is the "id" parameter that
		// ActionDispatcher parses out of ShareData's target URL, and the share key is the title.
		if (shareType != 1) {
			shareData = (ShareData) getIntent().getSerializableExtra("shareData");
			if (shareData != null) {
				String targetUrl = shareData.getTargetUrl();
				NdAction.Entity entity = new NdAction.Entity(targetUrl);
				ActionDispatcher.parseParams(entity, targetUrl);
				bookId = entity.getParam("id");
				shareKey = shareData.getTitle();
			}
		}
		roomList = new ArrayList<>();
		clickListener = new ShareClickListener();
		findViewById(R.id.back_id).setOnClickListener(clickListener);
		findViewById(R.id.send_id).setOnClickListener(clickListener);
		findViewById(R.id.more_chatroom).setOnClickListener(clickListener);
		loadingView = (LinearLayout) findViewById(R.id.eyesprogressBar);
		ImageView eyeView = (ImageView) loadingView.findViewById(R.id.loadBar);
		// A frame animation does not run until start is called, so the loading indicator would
		// otherwise stay on its first frame.
		AnimationDrawable animationDrawable = (AnimationDrawable) (eyeView.getBackground());
		animationDrawable.start();
		shareBg = (LinearLayout) findViewById(R.id.sharebg);
		refreshGroup = (MetaRefreshGroup) findViewById(R.id.refreshGroup);
		refreshGroup.setMode(3);
		refreshGroup.hideErrorPage();
		refreshGroup.hideLoadingView();
		refreshGroup.setOnHeaderViewRefreshListener(new ChatRoomRefreshListener(this));
		listView = (ListView) findViewById(R.id.lv_more);
		// Transparent selector and divider with zero height leave row spacing to the margins and
		// divider views built in getView.
		listView.setSelector(getResources().getDrawable(R.color.transparent));
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setFooterDividersEnabled(true);
		listView.setVerticalScrollBarEnabled(false);
		listView.setFastScrollEnabled(false);
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) listView.getLayoutParams();
		p.gravity = Gravity.TOP;
		p.topMargin = 0;
		listView.setLayoutParams(p);
		listView.setVisibility(View.GONE);
		// The list stays GONE until the first non-empty page arrives. The socket's answer must find
		// this page listening.
		registerSocketReceiver();
		loadChatRooms();
	}

	@Override
	protected void onResume() {
		// Pairs with the unregister in onPause, so the receiver is registered again each time the
		// page returns to the foreground.
		registerSocketReceiver();
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterSocketReceiver();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	final void loadChatRooms() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		// The loading view stays visible until onRoomListLoaded hides it for an attaching page or
		// an empty page.
		new ChatRoomLoadThread(this).start();
	}

	public final void onRoomListLoaded(JSONObject root) {
		try {
			// The pull-to-refresh header is completed first, so it stops for both full and empty
			// pages.
			if (refreshGroup != null && refreshGroup.isHeaderViewRefresh()) {
				refreshGroup.doHeaderViewRefreshComplete();
			}
			// A missing "chatinfos" array throws JSONException, which is only printed, so the
			// loading view stays as it was.
			JSONArray jsonArray = root.getJSONArray("chatinfos");
			int rowJsonLength = jsonArray.length();
			if (rowJsonLength > 0) {
				for (int i = 0; i < rowJsonLength; i++) {
					JSONObject rowJson = jsonArray.getJSONObject(i);
					ChatRoomData newsFeedData = new ChatRoomData();
					JsonUtils.fillFieldsFromJson(newsFeedData, rowJson, false, true);
					// Rows are appended, not replaced, so roomList holds every page received so
					// far, and setRooms rebuilds all rows from the whole list.
					roomList.add(newsFeedData);
				}
				if (adapter == null) {
					adapter = new ChatRoomAdapter(this, "");
				}
				adapter.setRooms(roomList);
				// With pageSize 10, offset 10 hides the loading and error views, reveals the list
				// and attaches the adapter; any other offset, such as 20, only notifies the
				// adapter.
				if (offset == pageSize) {
					ChatRoomAdapter adapterItem = adapter;
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
					if (refreshGroup != null) {
						refreshGroup.hideErrorView();
						refreshGroup.hideErrorPage();
					}
					if (listView != null) {
						listView.setVisibility(View.VISIBLE);
					}
					listView.setAdapter(adapterItem);
					if (adapterItem != null) {
						adapterItem.notifyDataSetChanged();
					}
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				// Any page with no rows, not only the first, switches to the empty state: the
				// share panel shrinks to 180 dp, the no-room tip and add-room button appear, and
				// the send button and list are hidden.
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (refreshGroup != null) {
					refreshGroup.hideErrorView();
					refreshGroup.hideErrorPage();
				}
				((LinearLayout.LayoutParams)shareBg.getLayoutParams()).height = AppUtils.dpToPxRound(180);
				findViewById(R.id.tip_no_chatroom).setVisibility(View.VISIBLE);
				findViewById(R.id.add_new_chatroom).setVisibility(View.VISIBLE);
				findViewById(R.id.send_id).setVisibility(View.GONE);
				refreshGroup.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * List adapter whose items are groups of rooms, one row per group. Rows are built in code with
	 * fixed view ids, so a recycled row can be refilled by lookup instead of being rebuilt.
	 */
	final class ChatRoomAdapter extends BaseAdapter {
		/**
		 * Column views get ids 10, 11 and upward, one per column; avatarId, titleId and checkId
		 * are looked up within a row when it is reused.
		 */
		private final int rowIdBase = 10;
		private int columns;
		private Context context;

		private List<ArrayList<ChatRoomData>> rowGroups;
		private final int avatarId = 100;
		private final int titleId = 102;
		private final int checkId = 103;
		private String title;

		public ChatRoomAdapter(Context context, String title) {
			this.context = context;
			this.title = title;
		}

		/**
		 * With columns 1, three rooms become three one-room groups: each index that is a multiple
		 * of columns (other than 0) closes the open group, and the last group is added after the
		 * loop. Empty data leaves no groups, so getCount returns 0.
		 */
		public final void setRooms(ArrayList<ChatRoomData> data) {
			columns = 1;
			rowGroups = new ArrayList<>();
			ArrayList<ChatRoomData> group = null;
			for (int i = 0; i < data.size(); i++) {
				if (i % columns == 0) {
					if (i != 0) {
						rowGroups.add(group);
					}
					group = new ArrayList<>();
				}
				group.add(data.get(i));
			}
			if (group != null) {
				rowGroups.add(group);
			}
		}
		
		/**
		 * Marks every room whose roomId equals vid's and clears the flag on all others. getView
		 * applies isChoice only when a row is bound, so the list has to be redrawn to show the new
		 * check state.
		 */
		public final void markChoice(ChatRoomData vid){
			for (int i = 0; i < rowGroups.size(); i++) {
				ArrayList<ChatRoomData> group = rowGroups.get(i);
				for (int j = 0; j < group.size(); j++) {
					ChatRoomData vdata = group.get(j);
					if(vid.roomId == vdata.roomId){
						vdata.isChoice = true;
					} else {
						vdata.isChoice = false;
					}
					
				}
			}
		}
		
		@Override
		public final int getCount() {
			// Counts groups, not rooms, which is the same number while columns is 1; setRooms must
			// run before the adapter is used, or rowGroups is still null.
			return rowGroups.size();
		}

		@Override
		public final Object getItem(int position) {
			return rowGroups.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ArrayList<ChatRoomData> vList = rowGroups.get(position);
			if (convertView == null) {
				// A new row is a vertical LinearLayout with one column per slot, each holding an
				// avatar, the name with a chat icon, and a check icon, followed by a divider line.
				LinearLayout.LayoutParams rowLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				int dp9to = AppUtils.dpToPxRound(9);
				layoutParam.setMargins(0, dp9to, 0, dp9to);
				LinearLayout rowLayout = new LinearLayout(context);
				convertView = rowLayout;
				int dp15to = AppUtils.dpToPxRound(15);
				rowLayout.setPadding(dp15to, 0, dp15to, 0);
				rowLayout.setOrientation(LinearLayout.VERTICAL);
				for (int i = 0; vList != null && i < columns; i++) {
					LinearLayout columnLayout = new LinearLayout(context);
					columnLayout.setId(rowIdBase + i);
					columnLayout.setGravity(Gravity.LEFT);
					// Only slots that hold a room get content and the click listener; the room is
					// stored as the tag that itemClickListener receives through the view.
					if (i < vList.size()) {
						ChatRoomData vdata = vList.get(i);
						columnLayout.setOrientation(LinearLayout.VERTICAL);
						columnLayout.setGravity(Gravity.CENTER);
						columnLayout.setOnClickListener(itemClickListener);
						columnLayout.setTag(vdata);
						RelativeLayout relative = new RelativeLayout(context);
						columnLayout.addView(relative, rowLayoutParam);

						RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						StyleAvatarView avatarView = new StyleAvatarView(context);
						avatarView.setAvatarDrawable(null);
						avatarView.setAvatarStyle(StyleAvatarView.AvatarStyle.DEFAULT);
						avatarView.setAvatarUrl(vdata.roompictureurl);
						ImageView avatar = avatarView.getAvatarView();
						avatar.setImageResource(R.drawable.btn_avatar_selector);
						relative.addView(avatarView, rlp);
						avatarView.setId(avatarId);

						RelativeLayout.LayoutParams titlerlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						TextView titleTextView = new TextView(context);
						Drawable img = getResources().getDrawable( R.drawable.chat_icon);
						img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
						titleTextView.setCompoundDrawables(img, null, null, null);
						titleTextView.setCompoundDrawablePadding(AppUtils.dpToPxRound(7));
						titleTextView.setTextSize(14);
						titleTextView.setMaxEms(9);
						titleTextView.setSingleLine(true);
						// Names are kept to one line at most 9 ems wide and cut with an ellipsis
						// at the end.
						titleTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
						titleTextView.setTextColor(context.getResources().getColor(R.color.new_common_black));
						titleTextView.setText(vdata.roomName);
						titleTextView.setId(titleId);
						titlerlp.addRule(RelativeLayout.RIGHT_OF, avatarView.getId());
						titlerlp.addRule(RelativeLayout.CENTER_VERTICAL);
						titlerlp.leftMargin = AppUtils.dpToPxRound(14);
						relative.addView(titleTextView, titlerlp);

						ImageView chatImage = new ImageView(context);
						chatImage.setBackgroundDrawable(TintUtils.applyTintString(context.getResources().getDrawable(R.drawable.btn_room_choice_selector), "common_gray|main_theme_color"));

						RelativeLayout.LayoutParams chatviewlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						chatviewlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						chatviewlp.addRule(RelativeLayout.CENTER_VERTICAL);
						chatviewlp.rightMargin = AppUtils.dpToPxRound(12);
						relative.addView(chatImage, chatviewlp);
						chatImage.setId(checkId);
						// The check icon's selected state mirrors isChoice, which markChoice sets.
						chatImage.setSelected(vdata.isChoice);
					}

					rowLayout.addView(columnLayout, layoutParam);
				}
				View divideLineView = new View(context);
				SkinHelper.setBackgroundSkin(context, divideLineView, R.color.common_div_line);
				// The divider is 0.5 dp tall and inset 80 dp from each side.
				RelativeLayout.LayoutParams divideLineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(0.5f));
				divideLineParam.leftMargin = AppUtils.dpToPxRound(80);
				divideLineParam.rightMargin = AppUtils.dpToPxRound(80);
				divideLineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				rowLayout.addView(divideLineView, divideLineParam);
			} else {
				// A recycled row keeps its views and only gets the new tag, avatar URL, name and
				// check state. Slots beyond the group's size become INVISIBLE, so they keep their
				// space in the layout.
				for (int i = 0; vList != null && i < columns; i++) {
					LinearLayout columnLayout = (LinearLayout)convertView.findViewById(rowIdBase + i);
					if (i < vList.size()) {
						columnLayout.setVisibility(View.VISIBLE);
						ChatRoomData vdata = vList.get(i);
						columnLayout.setTag(vdata);
						View relative = columnLayout.getChildAt(0);
						StyleAvatarView avatarView = (StyleAvatarView)relative.findViewById(avatarId);
						avatarView.setAvatarUrl(vdata.roompictureurl);
						TextView nameView = (TextView)columnLayout.findViewById(titleId);
						nameView.setText(vdata.roomName);
						ImageView checkView = (ImageView)columnLayout.findViewById(checkId);
						checkView.setSelected(vdata.isChoice);

					} else {
						columnLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
			return convertView;
		}
	}

	final class ShareClickListener implements OnClickListener {
		final ShareChatRoom shareChatRoom = ShareChatRoom.this;

		@Override
		public final void onClick(View view) {
			switch (view.getId()) {
				case R.id.back_id:
					finish();
					break;
				case R.id.send_id:
					// Nothing is sent until a room is selected; otherwise a toast asks the user to
					// choose one.
					if (selectedRoom != null) {
						if (shareType == 1) {
							new ChatRoomJoinThread(this).start();
						} else {
							// The fields are joined with commas into an ndaction chat URL. For
							// room 5, book 123 and title T, it reads
							// ndaction:chat(sharebook,5,123,T,summary,imageUrl).
							String action = "ndaction:chat(sharebook,"+selectedRoom.roomId+","+bookId+","+shareKey+","
									+ shareData.getSummary()+","+shareData.getImageUrl()+")";
							NdActionDispatcher.create(ShareChatRoom.this).dispatchUrl(action, false);
						}
					} else {
						ToastUtils.showRes(R.string.no_choice_chatroom);
					}
					break;
				case R.id.more_chatroom:
					// Opens the room list at tab index 2, then closes this page and also any
					// StyleActivity that StyleActivityFilter finds on the activity stack.
					Intent intent = new Intent(ShareChatRoom.this, ChatRoomListActivity.class);
					intent.putExtra("init_tab_index", 2);
					ShareChatRoom.this.startActivity(intent);
					finish();
					BaseActivity styleActivity = ActivityStack.getInstance().findActivity(new StyleActivityFilter(this));
					if (styleActivity != null && styleActivity instanceof StyleActivity) {
						((StyleActivity) styleActivity).finish();
					}
					break;
				default:
					break;
			}
		}
	}

	public final void onRedEnvelopeResult(JSONObject root) {
		try {
			// A missing status only closes the page. Status -1 sets the stored count to 0. Status
			// 1 shows a success toast, lowers the count by one and opens the selected room.
			if (!root.isNull("status")) {
				int status = root.getInt("status");
				switch (status) {
					case -1:
						SharedPrefsUtil.setPrefValue("RedEnvelopes", "redEnvelopsOpen", 0, int.class);
						break;
					case 1:
						ToastUtils.showRes(R.string.send_redpackages_suc);
						int count = (Integer) SharedPrefsUtil.getPrefValue("RedEnvelopes", "redEnvelopsOpen", 0, int.class);
						// The count never goes below zero: a stored 3 becomes 2, while 0 stays 0.
						count = count-1 < 0 ? 0 : count-1;
						SharedPrefsUtil.setPrefValue("RedEnvelopes", "redEnvelopsOpen", count, int.class);
						openChatRoom();
						break;
					default:
						break;
				}
			}
			// Reached for every status value, but a JSONException thrown earlier skips it and
			// leaves the page open.
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void onShareResult(JSONObject root) {
		try {
			// On success, the selected room opens; on failure, the returned message is shown as a
			// toast. If issucceed is present but message is missing, JSONException is thrown
			// before finish runs.
			if (!root.isNull("issucceed")) {
				boolean issucceed = root.getBoolean("issucceed");
				String msg = root.getString("message");
				if (issucceed) {
					openChatRoom();
				} else {
					ToastUtils.showShort(msg);
				}
			}
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void openChatRoom() {
		// Types 0 and 1 open ChatRoomActivity directly, and type 0 also passes the room id as
		// book_id text; any other type goes through AppUtils.openChatRoom.
		if (selectedRoom.roomType == 0 || selectedRoom.roomType == 1) {
			Intent intent = new Intent(this, ChatRoomActivity.class);
			intent.putExtra("room_id", selectedRoom.roomId);
			intent.putExtra("room_type", selectedRoom.roomType);
			intent.putExtra("room_name", selectedRoom.roomName);
			if (selectedRoom.roomType == 0) {
				intent.putExtra("book_id", "" + selectedRoom.roomId);
			}
			startActivity(intent);
		} else {
			AppUtils.openChatRoom(this, selectedRoom.roomId+"", selectedRoom.roomName, 0,
					selectedRoom.roomType,null,null);
		}
	}

	// Moves on to the next page while the chat socket is on; otherwise closes with a retry hint.
	static void advancePage(ShareChatRoom room) {
		if (SocketManager.getInstance().isRunning()) {
			// From a fresh start, this takes offset from 0 to 10, the value onRoomListLoaded
			// treats as the page that attaches the adapter.
			room.offset += room.pageSize;
		} else {
			room.finish();
			ToastUtils.showRes(R.string.cmread_book_over_try);
		}
	}
}

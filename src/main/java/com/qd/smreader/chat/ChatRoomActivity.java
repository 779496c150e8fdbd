/*
 * Runs the screen for one chat room: it shows the room's messages and its input bar, and for book
 * rooms it adds a second tab of comment forms. Launch extras pick the room kind. Types 0 and 3 are
 * group rooms, type 2 is the FAQ room, and types 1 and 2 get the flower action. Socket callbacks
 * such as onRoomInfoReceived, onMessageReceived and onSignStatus check the room id, then pass
 * results to ChatHandler objects as Message instances with small what codes; the handlers'
 * callback objects update the views. All paths share messageList: the parsers fill it, the adapter
 * shows it, and saveHistory stores up to its last 50 entries through SocketManager, where
 * reloadRoom reads them back before refreshRoomList asks for fresh data. dispatchTouchEvent lets
 * the user drag the floating menu button or room icon.
 */
package com.qd.smreader.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.JsonConfigManager;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.netprotocol.ReadCommentData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.chat.data.BookRoomData;
import com.qd.smreader.chat.data.ChatHistoryData;
import com.qd.smreader.chat.data.ChatMessageData;
import com.qd.smreader.chat.data.ChatUserData;
import com.qd.smreader.chat.data.RedEnvelopeDetailsData;
import com.qd.smreader.chat.data.RedEnvelopeStatusData;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.chat.socket.SocketRequestBuilder;
import com.qd.smreader.chat.view.ChatAdvertisementView;
import com.qd.smreader.chat.view.ChatMenuView;
import com.qd.smreader.chat.view.RedEnvelopeStatusView;
import com.qd.smreader.chat.view.SendFlowersActionView;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.guide.WizardHelper;
import com.qd.smreader.common.item.ItemListener;
import com.qd.smreader.common.item.ListItem;
import com.qd.smreader.common.view.ChatDraggableView;
import com.qd.smreader.common.view.LargerImageViewer;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.ViewHelper;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.emoji.EmojiEditText;
import com.qd.smreader.emoji.EmojiLayout;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.skin.util.TintUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.BitmapLoader;
import com.qd.smreader.util.PokebookChecker;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.view.tabbar.SplitTabBarView;
import com.qd.smreader.view.tabbar.TabBarProxy;
import com.qd.smreader.view.tabbar.TabItem;
import com.qd.smreader.view.tabbar.TextTabContent;
import com.qd.smreader.zone.personal.MetaRefreshGroup;
import com.qd.smreader.zone.style.StyleHelper;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.StyleAvatarView;
import com.qd.smreader.zone.style.view.StyleLayout;
import com.qd.smreader.zone.style.view.SuperStyleView;
import com.qd.smreaderlib.util.JsonUtils;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.widget.SwipeRefreshLayout;

@SuppressLint("NewApi")
public class ChatRoomActivity extends ChatBaseActivity {

    /**
     * Switches a book room between the chat tab and the comment-form tab. The chat tab shows
     * contentLayout and hides rootLayout; any other tab does the reverse and builds the form
     * layout on first use. The keyboard and both emoji panels are closed on every switch so they
     * are not left open over the other tab.
     */
    private final class TabSwitchListener implements ItemListener {
        private int firstTag = 1;
        private int lastTag = 2;

        public TabSwitchListener() {
        }

        @Override
        public final void onItemChanged(ListItem item) {
            if (item != null) {
                // With firstTag 1, position 0 gives 1 and selects the chat tab; position 1 gives 2
                // and falls to the comment-form branch.
                if (firstTag + item.getPosition() == 1) {

                    if (ChatRoomActivity.this.contentLayout != null) {
                        ChatRoomActivity.this.contentLayout.setVisibility(View.VISIBLE);
                    }

                    if (ChatRoomActivity.this.rootLayout != null) {
                        ChatRoomActivity.this.rootLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (ChatRoomActivity.this.contentLayout != null) {
                        ChatRoomActivity.this.contentLayout.setVisibility(View.GONE);
                    }
                    if (ChatRoomActivity.this.rootLayout != null) {
                        ChatRoomActivity.this.rootLayout.setVisibility(View.VISIBLE);
                        // initStyleLayout returns at once when styleLayout is already set, so
                        // switching back and forth loads the form only the first time.
                        initStyleLayout();
                    }

                }
                AppUtils.hideSoftInputView((View) inputEdit);
                if (emojiLayout != null) {
                    emojiLayout.hideEmojiPanel(false);
                    emojiLayout.hideAddPanel(false);
                }
            }
        }
    }

    /**
     * Groups the sender id, send tag, text and send state of one outgoing message.
     */
    final class PendingSend {
        public int state;
        public String tag;
        public String content;
        public long userId;

        public PendingSend(long uid, String tag, String content, int state) {
            this.userId = uid;
            this.state = state;
            this.tag = tag;
            this.content = content;
        }
    }

    /**
     * The list adapter and redEnvelopeStatusView are given the same instance of this listener, so
     * a click from either one arrives with the room id and an operation status.
     */
    public interface RedEnvelopeClickListener {
        void onRedEnvelopeClick(long roomId, int opeStatus);
    }

    /**
     * Lets the list adapter hand one message back to the activity for an action; the instance is
     * set on the adapter in onCreate.
     */
    public interface ChatAdapterEventListener {
        void onMessageAction(ChatMessageData data);
    }

    /**
     * Evaluated once when the class is loaded. It uses the zone config limit if a config exists at
     * that moment, otherwise 250 characters.
     */
    public static final int maxMessageLength = (ZoneManager.getZoneConfig() != null ? ZoneManager
            .getZoneConfig().userMessageContentMaxLength : 250);
    /**
     * Size info for small avatars, created once and shared by every instance.
     */
    static ScreenSize avatarStyle = StyleAvatarView.AvatarStyle
            .createSizeInfo(StyleAvatarView.AvatarStyle.SMALL);
    EmojiEditText inputEdit;
    View sendButton;
    EmojiLayout emojiLayout;
    private View emojiViewPager;
    private View emojiAddPanel;

    private View addGroupButton;

    TextView rightButton;
    TextView commentView;
    String bookTitle;
    /**
     * Each handler is built in onCreate with the callback of the same role declared further down.
     * For example, userListHandler receives what 0 from refreshRoomList, what 1 after a full room
     * snapshot is parsed, and what 2 from onRoomUpdated.
     */
    ChatHandler userListHandler;
    ChatHandler historyHandler;
    private ChatHandler roomStatusHandler;
    ChatHandler signHandler;
    ChatHandler redEnvelopeHandler;
    ChatUserData privateUser;
    ChatUserData ownUser;
    ChatHistoryData chatHistory;
    /**
     * Peer in a one-to-one room. It comes from the "user_id" extra, from the saved history's
     * private user, or from the sender of parsed messages not sent by the current user in room
     * types 1 and 2.
     */
    long privateUserId;

    private String roomNameCopy;

    private FrameLayout rootFrame;

    private ZoneManager styleBuilder;
    SwipeRefreshLayout swipeRefresh;
    ChatHandler bookRoomHandler;
    ChatMessageData signMessage;
    private DataPullover dataPullover;
    RelativeLayout contentLayout;
    private FrameLayout rootLayout;
    /**
     * At most one of the two draggable views is set. chatMenuButton is used for room types 0 and
     * 3, and smreaderIcon for the other non-FAQ types; the FAQ room (type 2) gets neither.
     */
    private ChatDraggableView smreaderIcon;
    ChatDraggableView chatMenuButton;
    Activity activity;
    RelativeLayout newMessageLayout;
    /**
     * Id of the message that last referred to the current user, taken from room info when
     * non-zero; scrollToReplyMessage searches messageList for it.
     */
    long replyMessageId;
    StyleLayout styleLayout;
    RedEnvelopeStatusView redEnvelopeStatusView;

    LargerImageViewer imageViewer;
    SplitTabBarView tabBar;
    private TabBarProxy tabBarHelper;
    private ChatAdvertisementView advertisementView;
    ChatMenuView chatMenuView;
    String advertiseHref;
    String userInfoHref;
    private ImageView flowersIcon;
    SendFlowersActionView sendFlowersView;

    /**
     * Finger position at ACTION_DOWN; dispatchTouchEvent measures the drag distance from it.
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * Position of the floating view at ACTION_DOWN; the dragged position is this start point plus
     * the finger's movement.
     */
    private float viewStartX;
    private float viewStartY;

    /**
     * True when the current gesture began inside the floating view's bounds; only such gestures
     * can drag it.
     */
    private boolean touchOnView;

    /**
     * Set once a move past the touch slop has moved the floating view, so that the following
     * ACTION_UP is consumed instead of acting as a click.
     */
    private boolean dragging;

    String bookId;
    String roomId;
    String roomName;
    int roomType;
    int userCount;
    /**
     * Messages in display order, oldest first. It is handed to the adapter in onCreate, and the
     * parsers, appendMessage and reloadRoom change this same list.
     */
    ArrayList<ChatMessageData> messageList;
    ChatListAdapter adapter;

    /**
     * Selection restored when refreshMessageList is called with bottom set to false.
     */
    int scrollPosition;
    private TextView nameLabel;

    ProgressBar progressBar;
    private View spaceView;
    MetaRefreshGroup refreshGroup;
    ListView listView;
    private View historyHeader;
    View oldMessageButton;
    View oldMessageLoading;

    private LinearLayout bottomPanel;

    private boolean isFaqRoom = false;

    /**
     * One-based index of the tab to open in a book room, read from the "room_tag" extra; onCreate
     * selects tab roomTag - 1.
     */
    private int roomTag = 1;
    private boolean isGroupRoom = false;
    /**
     * True while the current user only watches a group room; setLooker swaps the input bar for the
     * join button to match.
     */
    boolean isLooker = true;

    /**
     * Users of the latest room snapshot keyed by user id; parseMessages copies name, VIP level,
     * picture and last-read info from here into each message.
     */
    private LongSparseArray<ChatUserData> userMap = new LongSparseArray<ChatUserData>();

    /**
     * When not -1, refreshMessageList selects the item this many places from the end instead of
     * the last one; it is reset to -1 after one use.
     */
    int endVisibleCount = -1;
    /**
     * One ChatHandler per send tag, created on first lookup, so send-state updates for a message
     * reach the handler that carries it.
     */
    private Map<String, ChatHandler> handlerMap = new HashMap<String, ChatHandler>();
    /**
     * Id of the first non-system message in messageList, which is the oldest one loaded.
     */
    long lastMessageId = 0;
    boolean needRefresh = false;

    /**
     * Id of the newest non-system message from saved history whose send state is 0; cleared when
     * the history is more than a day old.
     */
    long unsentMessageId = 0;
    private final int pageSize = 20;
    /**
     * Messages appended since the last save; saveHistory writes without being forced once this
     * reaches 20.
     */
    int unsavedCount = 0;
    /**
     * Set by resetRoom. The next setLooker call that marks the user as a looker then sends one
     * notifyUserChanged and clears it.
     */
    private boolean pendingEnter = false;
    /**
     * Set by finish after it saves, so the onPause that follows does not save the history a second
     * time.
     */
    private boolean leaving = false;

    /**
     * onBookRoomUpdated ignores updates unless this is true; onDestroy clears it.
     */
    boolean bookRoomActive = false;

    boolean hasNewMessage = false;
    boolean hasSignMessage = false;
    /**
     * True after onCreate, and after onRestart when no page of the app was in front; onResume then
     * reloads the room once and clears it.
     */
    private boolean resumed = false;
    /**
     * Keeps the red-envelope failure dialog from being shown more than once per screen.
     */
    boolean redEnvelopeDialogShown = false;

    /**
     * Every listener below is built with this activity and attached to views, the adapter or
     * handlers in onCreate or initStyleLayout.
     */
    private SuperStyleView.OnStyleClickListener styleClickListener = new StyleClickListener(this);

    String tabText = "";

    private StyleLayout.Callback styleLoadListener = new StyleFormListener(this);

    private View.OnClickListener toolbarClickListener = new ChatRoomClickListener(this);

    /**
     * Posted 300 ms after the back key when no panel or viewer is left to close.
     */
    Runnable backRunnable = new FinishActivityRunnable(this);

    private AbsListView.OnScrollListener scrollListener = new ChatRoomScrollListener(this);

    private View.OnClickListener itemClickListener = new ItemClickListener(this);

    private ChatListAdapter.ChatAdapterListener adapterListener = new SendStateListener(this);

    private ChatHandler.ChatHandlerCallback userListListener = new RoomListPullListener(this);

    private ChatHandler.ChatHandlerCallback historyListener = new OldListPullListener(this);

    private ChatHandler.ChatHandlerCallback statusListener = new ReloadListener(this);

    private ChatHandler.ChatHandlerCallback handlerListener = new SendMessageListener(this);

    private View.OnTouchListener touchListener = new TouchHideKeyboardListener(this);

    private ChatHandler.ChatHandlerCallback roomListener = new RoomInfoListener(this);

    private EmojiLayout.EmojiViewListener emojiListener = new EmojiPanelListener(this);

    BaseActivity.OnLoadListener loadListener = new ChatRoomBarVisibilityListener(this);

    private View.OnClickListener headerClickListener = new ChatSignClickListener(this);

    private ChatHandler.ChatHandlerCallback signListener = new ChatDataCallback(this);

    private View.OnClickListener adapterClickListener = new ChatImageClickListener(this);

    private ChatHandler.ChatHandlerCallback redEnvelopeListener = new RedEnvelopeCallback(this);

    RedEnvelopeClickListener redEnvelopeClickListener = new ChatMessageSendHandler(this);

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new ChatRoomRefreshListener(this);

    private ChatAdapterEventListener adapterEventListener = new MessageLoadHandler(this);

    private ShareBookManager.ShareListener socketListener = new ChatMessagePushListener(this);

    /**
     * Last position the floating view was dragged to, in pixels; -1 until the first drag.
     */
    private int dragX = -1;
    private int dragY = -1;

    /**
     * Shows the menu panel or its floating button, never both. GONE hides the panel and shows the
     * button; any other value does the reverse. Nothing happens when either view is null, which is
     * the case outside room types 0 and 3.
     */
    void setChatMenuVisibility(int visibility) {
        if (chatMenuView != null && chatMenuButton != null) {
            if (visibility == View.GONE) {
                chatMenuView.setVisibility(View.GONE);
                chatMenuButton.setVisibility(View.VISIBLE);
            } else {
                chatMenuView.setVisibility(View.VISIBLE);
                chatMenuButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the keyboard before leaving, then opens the user detail screen with id, name and
     * picture extras.
     */
    void openUserDetail(long userId, String userName, String userPic) {
        AppUtils.hideSoftInputView((View) inputEdit);
        Intent intent = new Intent(this, ChatUserDetailActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        intent.putExtra("user_pic", userPic);
        startActivity(intent);
    }

    /**
     * Looks up the first form group of mock type COMMENT_BOTTOM_BTN. For each entity that has
     * items, its first item is cast to StyleForm7 and the comment panel is shown. A click listener
     * is set only when that item has an href, so with several entities the last one with an href
     * decides the click.
     */
    void showCommentButton(NdStyleFormData data) {
        StyleHelper.FormGroup group = StyleHelper.findFirstFormByMockType(data, NdDataConst.MockType.COMMENT_BOTTOM_BTN);
        if (group != null && group.entities != null && group.entities.size() > 0) {
            for (FormEntity entity : group.entities) {
                if (entity.dataItemList != null && entity.dataItemList.size() > 0) {
                    FormEntity.StyleForm7 form = (FormEntity.StyleForm7) entity.dataItemList.get(0);
                    LinearLayout commentPanel = (LinearLayout) findViewById(R.id.panel_comment);
                    commentPanel.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(form.href)) {
                        commentPanel.setOnClickListener(new StyleFormClickListener(this, form));
                    }
                }
            }
        }
    }

    /**
     * Adds one message at the end, scrolls to the bottom and counts it toward the 20-message save
     * threshold. Its time label is shown unless the current last message is less than five minutes
     * older. For example, a last message at 12:00:00 hides the label of one sent at 12:03:00, but
     * one sent at 12:05:00 shows it.
     */
    void appendMessage(ChatMessageData data) {
        if (messageList == null) {
            messageList = new ArrayList<ChatMessageData>();
        }
        if (data != null) {
            data.setShowSendTime(true);
            if (messageList.size() > 0) {
                ChatMessageData last = messageList.get(messageList.size() - 1);
                if (last != null) {
                    data.setShowSendTime(shouldShowSendTime(last.getLongSendTime(), data.getLongSendTime()));
                }
            }
            messageList.add(data);
            refreshMessageList(true);
            unsavedCount++;
            saveHistory(false);
        }
    }

    /**
     * Posts the runnable through the base class's delayed runOnUiThread, with the same 300 ms used
     * for the back key.
     */
    void runDelayed(Runnable runnable) {
        runOnUiThread(runnable, 300);
    }

    /**
     * A count of zero or less leaves the label untouched. Otherwise the tip is formatted and the
     * first place its digits occur is coloured with the theme colour; for a count of 12 the two
     * characters starting at the first "12" are coloured.
     */
    void showCommentCount(int count) {
        if (commentView == null) {
            commentView = (TextView) findViewById(R.id.comment_tv);
        }
        if (count > 0) {
            commentView.setVisibility(View.VISIBLE);
            String tip = String.format(getString(R.string.chat_room_top_tip), Integer.valueOf(count));
            String countText = String.valueOf(count);
            int start = tip.indexOf(countText);
            SpannableStringBuilder builder = new SpannableStringBuilder(tip);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_theme_color)),
                    start, countText.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentView.setText(builder);
        }
    }

    void runDelayedTask() {
        // Runs ScrollToBottomRunnable on the UI thread after 250 ms.
        runOnUiThread(new ScrollToBottomRunnable(this), 250);
    }

    /**
     * Builds the comment-form tab lazily. It needs a book id and runs only once, because
     * styleLayout stays set afterwards. It gives the swipe refresh layout a 45 dp bottom margin
     * and wires the builder, data pullover, click and refresh listeners. It then loads the
     * "chatcomment" config URL; with no URL configured nothing is loaded.
     */
    private void initStyleLayout() {

        if (bookId == null)
            return;

        if (styleLayout != null)
            return;

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // The margin is changed on the existing params object, so no setLayoutParams call is
        // needed before the next layout pass.
        FrameLayout.LayoutParams sLayParams = (FrameLayout.LayoutParams) swipeRefresh
                .getLayoutParams();
        sLayParams.bottomMargin = AppUtils.dpToPxRound(45.0F);
        styleLayout = (StyleLayout) findViewById(R.id.style_content);

        styleLayout.setCallback(styleLoadListener);
        styleLayout.setStyleViewBuilder(styleBuilder);
        styleLayout.setDataPullover(dataPullover);
        styleLayout.setFristStyleViewTopPandding(AppUtils.dpToPxRound(0.0F));
        styleLayout.setOnStyleClickListener(styleClickListener);
        styleLayout.setSwipeRefreshLayout(swipeRefresh);

        swipeRefresh.setOnRefreshListener(refreshListener);
        final String tempChatUrl = (String) JsonConfigManager.getInstance()
                .get("chatcomment");
        if (!TextUtils.isEmpty(tempChatUrl)) {
            // Every "{0}" in the configured URL is replaced by the book id; with bookId "123",
            // "list?id={0}" becomes "list?id=123".
            String formUrl = tempChatUrl.replace("{0}", bookId);
            styleLayout.loadWithFlag(formUrl, false);
        }
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.chat;
    }

    /**
     * Saves the history unless finish has already done so. Socket listening stops only while
     * mPrivateChatHelper is null.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (!leaving) {
            saveHistory(true);
        }

        if (mPrivateChatHelper == null)
            // 解除socket监听
            unregisterSocketReceiver();

    }

    @Override
    protected void onRestart() {
        // No page of the app was in front while this one was stopped.
        if (sessionDepth == 0) {
            // Tells onResume to reload the room from history and request fresh data.
            resumed = true;
        }
        super.onRestart();
    }

    /**
     * Group rooms skip the wizard here because setLooker shows it once the user is a member. The
     * room is reloaded only when the resumed flag is set, which happens on first start and on
     * return from the background.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (!isGroupRoom) {
            showWizard();
        }
        if (mPrivateChatHelper == null)
            // 监听socket消息
            registerSocketReceiver();

        if (resumed) {
            reloadRoom();
            resumed = false;
        }

        if (advertisementView != null)
            advertisementView.refresh();

    }

    /**
     * The order matters. The room kind must be known before the adapter and views are built,
     * because both branch on it. The tab bar and menu panel come last because they need views
     * found earlier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.layout_chat_room);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootLayout = (FrameLayout) findViewById(R.id.root_view_id);

        // Makes the first onResume load history and ask for the room snapshot.
        resumed = true;

        styleBuilder = new ZoneManager();

        bookId = getIntent().getStringExtra("book_id");

        String roomTagStr = getIntent().getStringExtra("room_tag");
        if (roomTagStr != null) {
            // room_tag arrives as a string; a non-numeric value throws NumberFormatException here.
            roomTag = Integer.parseInt(roomTagStr);
        }
        roomId = getIntent().getStringExtra("room_id");
        roomName = getIntent().getStringExtra("room_name");
        userCount = getIntent().getIntExtra("user_count", 0);
        roomType = getIntent().getIntExtra("room_type", 0);

        // Types 0 and 3 mark group rooms and type 2 the FAQ room; any other type, such as 1,
        // leaves both flags false.
        if (roomType == 0 || roomType == 3) {
            isGroupRoom = true;
        } else if (roomType == 2) {
            isFaqRoom = true;
        }

        messageList = new ArrayList<ChatMessageData>();
        adapter = new ChatListAdapter(this, isFaqRoom, roomId, roomType);
        // The adapter gets the list before any data arrives; later code fills this same list and
        // then calls refreshMessageList.
        adapter.setData(messageList);
        adapter.setAdapterListener(adapterListener);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnHeaderClickListener(headerClickListener);

        adapter.setOnContentClickListener(adapterClickListener);
        adapter.setOnTouchListener(touchListener);
        adapter.setRedEnvelopeClickListener(redEnvelopeClickListener);
        adapter.setEventListener(adapterEventListener);
        userListHandler = new ChatHandler(this, userListListener);
        historyHandler = new ChatHandler(this, historyListener);
        roomStatusHandler = new ChatHandler(this, statusListener);
        signHandler = new ChatHandler(this, signListener);
        bookRoomHandler = new ChatHandler(this, roomListener);
        redEnvelopeHandler = new ChatHandler(this, redEnvelopeListener);
        dataPullover = new DataPullover();
        if (AppUtils.isKitKatOrLater()) {
            addSoftKeyboardChangedListener(new KeyboardPaddingListener(this));
        }
        // Reuses a helper from the base class when there is one; a new helper is created and
        // started only when there is none.
        mPrivateChatHelper = getmPrivateChatHelper();
        if (mPrivateChatHelper == null) {
            mPrivateChatHelper = new PrivateChatHelper(this);
            mPrivateChatHelper.start();
        }
        // Registered with the shared manager here and removed in onDestroy, so the manager does
        // not keep calling a destroyed screen.
        ShareBookManager.getInstance().addListener(socketListener);
        privateUserId = getIntent().getLongExtra("user_id", 0L);
        roomNameCopy = getIntent().getStringExtra("room_name");
        ((TextView) findViewById(R.id.common_back)).setOnClickListener(toolbarClickListener);

        nameLabel = ((TextView) findViewById(R.id.name_label));

        // A book room shows the plain name because its user count goes on the first tab. Other
        // group rooms show the count in the title when it is positive.
        if (bookId != null && roomType == 0) {
            nameLabel.setText(roomName);
        } else if (isGroupRoom && userCount > 0) {
            nameLabel.setText(getString(R.string.chat_room_usercount_title, roomName, ""
                    + userCount));
        } else {
            nameLabel.setText(roomName);
        }

        progressBar = ((ProgressBar) findViewById(R.id.top_progressBar));
        rightButton = ((TextView) findViewById(R.id.right_view));

        rightButton.setPadding(0, 0, 0, 0);
        rightButton.setVisibility(View.VISIBLE);
        // The FAQ room shows a FAQ label. Group rooms open task progress, and the button is hidden
        // while a book room still lacks a room id. One-to-one rooms open the peer's user info.
        if (isFaqRoom) {
            rightButton.setText(R.string.label_FAQ);
            rightButton.setOnClickListener(new FaqClickListener(this));
        } else {
            if (isGroupRoom) {
                if (isBookRoomWithoutId()) {
                    rightButton.setVisibility(View.GONE);
                }

                SkinHelper.setBackgroundSkin(this, rightButton,
                        R.drawable.selector_top_group_chat);
                rightButton.setOnClickListener(new TaskProgressListener(this));

            } else {
                SkinHelper.setBackgroundSkin(this, rightButton,
                        R.drawable.selector_top_group_chat);
                rightButton.setOnClickListener(new UserInfoClickListener(this));
            }

        }

        setOnLoadListener(loadListener);

        refreshGroup = ((MetaRefreshGroup) findViewById(R.id.refreshGroup));

        refreshGroup.setMode(2);
        refreshGroup.removeFooterView();
        refreshGroup.hideErrorView();
        refreshGroup.setOnLoadListener(this.loadListener);
        refreshGroup.setOnHeaderViewRefreshListener(new RoomRefreshListener(this));
        contentLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        spaceView = findViewById(R.id.space);
        listView = (ListView) findViewById(R.id.lv_more);
        listView.setSelector(getResources().getDrawable(R.color.transparent));
        listView.setDivider(getResources().getDrawable(R.color.transparent));
        listView.setFadingEdgeLength(0);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setOnScrollListener(scrollListener);
        listView.setHeaderDividersEnabled(true);
        // Replaces the list's fast-scroll thumb with the app drawable at the configured width and
        // height.
        final Drawable sliderDrawable = getResources().getDrawable(
                R.drawable.listview_fastscroll_thumb_selector);

        final int sliderW = getResources()
                .getDimensionPixelSize(R.dimen.fastscroll_thumb_width);
        final int sliderH = getResources().getDimensionPixelSize(
                R.dimen.fastscroll_thumb_height);
        ViewHelper.setFastScrollThumb(listView, sliderDrawable, sliderW, sliderH);

        // Inflated once and reused. addHistoryHeader and removeHistoryHeader attach it as the list
        // header that holds the older-messages button and its spinner.
        historyHeader = View.inflate(this, R.layout.layout_chat_history, null);

        oldMessageButton = historyHeader.findViewById(R.id.chat_old_msg_btn);

        oldMessageLoading = historyHeader.findViewById(R.id.chat_old_msg_load);

        newMessageLayout = (RelativeLayout) findViewById(R.id.new_message_layout);
        bottomPanel = (LinearLayout) findViewById(R.id.panel_bottom);

        addGroupButton = findViewById(R.id.btn_add_group_chat);
        addGroupButton.setOnClickListener(toolbarClickListener);

        emojiLayout = (EmojiLayout) findViewById(R.id.emojiLayout);
        emojiLayout.setOnEmojiViewListener(emojiListener);
        emojiViewPager = emojiLayout.findViewById(R.id.emojiViewPager);
        emojiAddPanel = emojiLayout.findViewById(R.id.emojiViewAddPanel);
        inputEdit = (EmojiEditText) emojiLayout.findViewById(R.id.chat_edit);
        sendButton = emojiLayout.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(toolbarClickListener);
        // Send starts disabled because the input is empty.
        sendButton.setEnabled(false);

        inputEdit.addTextChangedListener(new InputTextWatcher(this));

        newMessageLayout.setOnClickListener(new ChatRoomCloseClickListener(this));

        inputEdit.setOnClickListener(new ChatRoomRefreshClickListener(this));

        inputEdit.requestFocus();

        // Group rooms keep the bottom bar hidden until setLooker shows it with either the input or
        // the join button.
        if (isGroupRoom) {
            bottomPanel.setVisibility(View.GONE);
        } else {
            bottomPanel.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.comment).setVisibility(View.GONE);

        // Picks the floating control. Group rooms get the menu button, other non-FAQ rooms get the
        // room icon, and the FAQ room gets neither.
        if (roomType != 2) {
            if (roomType == 0 || roomType == 3) {
                chatMenuButton = (ChatDraggableView) findViewById(R.id.btn_chat_menu);
                chatMenuButton.setOnClickListener(toolbarClickListener);
                chatMenuButton.setVisibility(View.VISIBLE);
                // The menu button stays hidden when PokebookChecker.isPokebook() is true.
                if (PokebookChecker.isPokebook()) {
                    chatMenuButton.setVisibility(View.GONE);
                }

            } else {
                smreaderIcon = (ChatDraggableView) findViewById(R.id.smreaderIcon);
                smreaderIcon.setOnClickListener(toolbarClickListener);
                smreaderIcon.setVisibility(View.VISIBLE);
            }

        }

        redEnvelopeStatusView = (RedEnvelopeStatusView) findViewById(R.id.chat_room_red_envelope_status_view);
        redEnvelopeStatusView.setOnRedEnvelopeClickListener(redEnvelopeClickListener);

        imageViewer = (LargerImageViewer) findViewById(R.id.chat_room_larger_image_viewer);
        imageViewer.setStatusListener(new ImageViewerFlingListener(this));

        rootFrame = (FrameLayout) findViewById(R.id.chat_room_root);
        flowersIcon = (ImageView) findViewById(R.id.chat_send_flowers);
        // Flowers are offered only in room types 1 and 2. The action view is laid over the whole
        // root frame so its animation can cover the screen.
        if (roomType == 1 || 2 == roomType) {
            flowersIcon.setVisibility(View.VISIBLE);

            sendFlowersView = new SendFlowersActionView(this);
            rootFrame.addView(sendFlowersView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            flowersIcon.setOnClickListener(new FlowerClickListener(this));
        }

        // When the config gives a read-comment URL, it is requested once at start with an empty
        // "lastdate" parameter and the default params appended. The result is cached under a name
        // built by DataPullover.buildCacheFileName.
        String baseUrl = AutoBuyManager.getInstance().getConfig().getReadCommentUrl();
        if (!TextUtils.isEmpty(baseUrl)) {
            if (dataPullover != null) {
                String topUrl = baseUrl;
                topUrl = topUrl + "&lastdate=";
                topUrl = UrlUtils.appendDefaultParams(topUrl);
                String urlHashKey = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT,
                        1022, null, null, ReadCommentData.class);
                dataPullover.submitPull(DataPullover.Protocol.ACT, topUrl, ReadCommentData.class,
                        urlHashKey, new ReadCommentTimeListener(this), true);
            }
        }

        RelativeLayout sliptabbar = (RelativeLayout) findViewById(R.id.sliptabbar);
        // The tab bar exists only for book rooms. updateUserCount builds the tabs, so it has to
        // run before selectTabAt.
        if (bookId != null && roomType == 0) {
            sliptabbar.setVisibility(View.VISIBLE);
            tabBar = (SplitTabBarView) findViewById(R.id.top_table_group);

            tabBarHelper = new TabBarProxy();
            tabBarHelper.attachView(this, tabBar);
            updateUserCount(userCount);
            tabBarHelper.selectTabAt(roomTag - 1);
            // The comment form is built up front only when the first tab is requested.
            if (roomTag == 1) {
                initStyleLayout();
            }
        }

        // The menu panel is added over the root frame hidden; setChatMenuVisibility toggles it.
        if (roomType == 0 || roomType == 3) {
            chatMenuView = new ChatMenuView(this, roomType);
            chatMenuView.setOnActionClickListener(new ChatMenuListener(this));
            chatMenuView.setVisibility(View.GONE);
            FrameLayout rootContent = (FrameLayout) findViewById(R.id.chat_room_root);
            FrameLayout.LayoutParams chatMenuParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            rootContent.addView(chatMenuView, chatMenuParams);
        }

    }

    /**
     * When active is unset, it refreshes a ChatRoomListActivity found in the stack if needRefresh
     * is set, and leaves the room on a new thread when a room id is known. exitRoom sets active to
     * skip both steps. In every case the history is force-saved and leaving is set, so onPause
     * does not save again.
     */
    @Override
    public void finish() {
        super.finish();
        AppUtils.hideSoftInputView((View) inputEdit);
        hideWaiting();
        if (!active) {
            if (needRefresh) {
                BaseActivity activity = ActivityStack.getInstance().findActivity(
                        new RoomListActivityFilter(this));

                if (activity != null && activity instanceof ChatRoomListActivity) {
                    ((ChatRoomListActivity) activity).refreshList();
                    needRefresh = false;
                }
            }

            if (!TextUtils.isEmpty(roomId)) {
                new Thread(new LeaveRoomRunnable(this)).start();
            }
        }

        leaving = true;

        saveHistory(true);
    }

    /**
     * Closes the screen without the room-list refresh or the leave request that finish would
     * otherwise make.
     */
    public final void exitRoom() {
        active = true;
        finish();
    }

    /**
     * The socket listener is removed first so no push reaches the screen while it is torn down;
     * cached style views are released after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        ShareBookManager.getInstance().removeListener(socketListener);
        signMessage = null;
        bookRoomActive = false;
        super.onDestroy();

        if (styleBuilder != null) {
            styleBuilder.releaseCachedViews();
            styleBuilder = null;
        }
    }

    /**
     * Sets the adapter again, posts a data refresh, then shows either the empty view or a
     * selection. With bottom true the selection is the last item, or count minus endVisibleCount,
     * plus one when the history header is present. For example, 30 messages give 29 (30 with the
     * header), and endVisibleCount 5 gives 25. With bottom false, scrollPosition is restored.
     */
    public final void refreshMessageList(final boolean bottom) {
        if (spaceView != null) {
            // The spacer reacts to touches only while the empty view is showing; this branch sets
            // the listener again, and the message branch leaves it cleared.
            spaceView.setOnTouchListener(null);
        }
        if (this.listView != null && adapter != null) {
            this.listView.setAdapter(this.adapter);
        }

        if (this.listView != null && this.listView.getAdapter() == null
                && this.adapter != null && !this.adapter.isEmpty()) {
            this.listView.setAdapter(this.adapter);
        }

        if (adapter != null) {
            this.runOnUiThread(new AdapterRefreshRunnable(this));
        }

        if ((messageList == null) || (messageList.isEmpty())) {
            // If the empty view is already showing, the method returns without touching the list
            // or the views again.
            if ((refreshGroup == null) || (refreshGroup.isErrorViewShow()))
                return;

            refreshGroup.setErrorMessage(getString(R.string.chat_none));
            refreshGroup.setErrorImage(R.drawable.img_nothing_loaded);
            refreshGroup.showErrorView();
            if (spaceView != null) {
                spaceView.setOnTouchListener(touchListener);
            }
        } else {
            final int count = messageList.size();
            if (this.listView != null) {
                Logger.error("seslection endVCount = " + endVisibleCount);

                int sel = endVisibleCount != -1 ? count - endVisibleCount : count - 1;

                if (bottom) {
                    this.listView.setSelection(hasHistoryHeader() ? sel + 1 : sel);
                } else {
                    this.listView.setSelection(scrollPosition);
                }
            }

            // Cleared after use so only one refresh keeps the saved offset from the end.
            endVisibleCount = -1;
            Logger.error("notifyAdapterDataSetChanged endVCount = " + endVisibleCount);

            if ((refreshGroup != null) && (refreshGroup.isErrorViewShow())) {
                refreshGroup.hideErrorView();
            }

            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
            }

            if (smreaderIcon != null) {
                smreaderIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * ListView before API 19 rejects addHeaderView once an adapter is set. So the adapter is
     * detached, the header added, and the same adapter set again.
     */
    private void addHistoryHeader() {
        if (!hasHistoryHeader()) {
            ListAdapter adapter = listView.getAdapter();
            if (adapter != null) {
                listView.setAdapter(null);
                listView.addHeaderView(historyHeader);
                listView.setAdapter(adapter);
            } else {
                listView.addHeaderView(historyHeader);
            }
        }
    }

    private void removeHistoryHeader() {
        if (hasHistoryHeader()) {
            listView.removeHeaderView(historyHeader);
        }
    }

    /**
     * Any header counts. The position math in refreshMessageList and scrollToReplyMessage adds one
     * for it.
     */
    final boolean hasHistoryHeader() {
        return listView != null && listView.getHeaderViewsCount() > 0;
    }

    /**
     * The back key closes the topmost layer first: emoji panel, then the add panel, then the image
     * viewer. Only when none is open is the finish runnable posted after 300 ms. The keyboard is
     * hidden every time, and the back key is always reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AppUtils.hideSoftInputView((View) inputEdit);
                if (emojiLayout != null && emojiViewPager != null
                        && emojiViewPager.getVisibility() == View.VISIBLE) {
                    emojiLayout.hideEmojiPanel(false);
                } else if (emojiLayout != null && emojiAddPanel != null
                        && emojiAddPanel.getVisibility() == View.VISIBLE) {
                    emojiLayout.hideAddPanel(false);
                } else if (imageViewer != null && imageViewer.getVisibility() == View.VISIBLE) {
                    imageViewer.close();
                } else {
                    runOnUiThread(backRunnable, 300);
                }

                b = true;
                break;
            default:
                b = super.onKeyDown(keyCode, event);
                break;

        }
        return b;
    }

    /**
     * Shows the banner naming who referred to the current user; a tap on the banner is handled by
     * the listener set in onCreate.
     */
    public final void showNewMessageTip(String name) {
        newMessageLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.call_name)).setText(name);
    }

    /**
     * Searches messageList linearly for replyMessageId. Position 0 also means not found, so the
     * list stays put when the match is the first message. The target index is shifted by one when
     * the history header is present.
     */
    public final void scrollToReplyMessage() {

        int position = 0;
        for (int i = 0; i < messageList.size(); i++) {
            ChatMessageData message = messageList.get(i);
            if (message.getMessageId() == replyMessageId) {
                position = i;
                break;
            }
        }

        if (position != 0) {
            listView.smoothScrollToPosition(hasHistoryHeader() ? position + 1 : position);

        }
    }

    /**
     * Acts only in group rooms other than the FAQ room, once the input exists. The input is
     * cleared each time and send stays disabled. A looker sees the join button instead of the
     * input; a member gets the input, focus and the wizard. The flag is stored in the saved
     * history right away.
     */
    public final void setLooker(boolean isLooker, boolean refresh) {
        if (!isFaqRoom && isGroupRoom && inputEdit != null) {
            inputEdit.setText("");
            if (isLooker) {
                sendButton.setEnabled(false);
                inputEdit.clearFocus();
                emojiLayout.setVisibility(View.GONE);
                addGroupButton.setVisibility(View.VISIBLE);
            } else {
                sendButton.setEnabled(false);
                inputEdit.requestFocus();
                emojiLayout.setVisibility(View.VISIBLE);
                addGroupButton.setVisibility(View.GONE);
                showWizard();
            }
            if (bottomPanel != null && bottomPanel.getVisibility() != View.VISIBLE) {
                bottomPanel.setVisibility(View.VISIBLE);
            }
            if (chatHistory != null) {
                chatHistory.setLooker(isLooker);
                SocketManager.getInstance().saveChatHistory(roomId, chatHistory);
            }

            // Finishes the re-entry that resetRoom started: once the user is back as a looker,
            // roomStatusHandler is told with what 0, only once.
            if (pendingEnter && isLooker) {
                notifyUserChanged();
                pendingEnter = false;
            }

            // Marks the room list for refresh when this screen finishes.
            if (refresh) {
                needRefresh = true;
            }
            this.isLooker = isLooker;
        }
    }

    /**
     * Hides the loading view and changes nothing else while messages exist. With an empty list, a
     * failed pull shows the error page, and otherwise the list is replaced by the "no chat" view.
     */
    void showEmptyState(boolean notPullSuccess) {
        if (spaceView != null) {
            spaceView.setOnTouchListener(null);
        }
        if (refreshGroup != null) {
            refreshGroup.hideLoadingView();
        }
        if ((messageList == null) || (messageList.isEmpty())) {
            if (notPullSuccess) {
                showErrorPage();
                return;
            }
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
            if (refreshGroup != null) {
                refreshGroup.setErrorMessage(getString(R.string.chat_none));
                refreshGroup.setErrorImage(R.drawable.img_nothing_loaded);
                refreshGroup.showErrorView();

                // The empty-message view and the error page are never shown together.
                refreshGroup.hideErrorPage();
                if (spaceView != null) {
                    spaceView.setOnTouchListener(touchListener);
                }
            }
        }
    }

    /**
     * Hides the list and shows the error page in place of the empty and loading views.
     */
    final void showErrorPage() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (refreshGroup != null) {
            refreshGroup.showErrorPage();
            refreshGroup.hideErrorView();
            refreshGroup.hideLoadingView();
        }
    }

    /**
     * A book room without a room id asks bookRoomHandler first so the room can be found; every
     * other room asks userListHandler with what 0.
     */
    public final void refreshRoomList() {
        if (isBookRoomWithoutId()) {
            if (bookRoomHandler != null) {
                bookRoomHandler.sendEmptyMessage(0);
            }
        } else {
            if (userListHandler != null) {
                userListHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Ignored for other rooms. It posts what 2 to userListHandler and is also called when a room
     * snapshot fails to parse.
     */
    public final void onRoomUpdated(String roomId) {
        if (userListHandler != null
                && StringEqualsUtil.equalsNullSafe(ChatRoomActivity.this.roomId, roomId)) {
            userListHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Ends a running pull-to-refresh, clears every overlay and shows the list. Then messages
     * scroll to the bottom, an empty list shows the empty state, and a null list shows the error
     * page.
     */
    final void onPullSuccess() {

        if ((refreshGroup != null) && (refreshGroup.isHeaderViewRefresh())) {
            refreshGroup.doHeaderViewRefreshComplete();
        }

        if (refreshGroup != null) {
            refreshGroup.hideErrorView();
            refreshGroup.hideLoadingView();
            refreshGroup.hideErrorPage();
        }

        if (listView != null)
            listView.setVisibility(View.VISIBLE);

        if (messageList != null) {
            final boolean b = !messageList.isEmpty();
            if (b) {

                if (listView != null) {
                    listView.setVisibility(View.VISIBLE);
                }

                Logger.error("notifyAdapterDataSetChanged from [pullListSuccess]");
                refreshMessageList(true);
            } else {

                // The adapter is still refreshed so rows cleared from the list vanish before the
                // empty view appears.
                if (adapter != null) {
                    runOnUiThread(new AdapterRefreshRunnable(this));
                }
                showEmptyState(false);
            }
        } else {
            showErrorPage();
        }
    }

    /**
     * Posts what 2 to the history handler only when the id matches this room.
     */
    public final void notifyHistoryLoaded(String roomId) {
        if (this.historyHandler != null) {
            if (StringEqualsUtil.equalsNullSafe(ChatRoomActivity.this.roomId, roomId)) {
                this.historyHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Posts what 1 to roomStatusHandler, only for this room.
     */
    public final void notifyMessageAdded(String roomId) {
        if (roomStatusHandler != null) {
            if (StringEqualsUtil.equalsNullSafe(ChatRoomActivity.this.roomId, roomId)) {
                this.roomStatusHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Posts what 2 to roomStatusHandler, only for this room.
     */
    public final void notifyMessageRemoved(String roomId) {
        if (roomStatusHandler != null) {
            if (StringEqualsUtil.equalsNullSafe(ChatRoomActivity.this.roomId, roomId)) {
                this.roomStatusHandler.sendEmptyMessage(2);
            }
        }

    }

    /**
     * Routes a sent message to the handler of its "sendtag" with what 1 and the raw JSON. The
     * handler is looked up, and created if needed, before the room check, and messages for other
     * rooms are dropped. A missing key is logged and nothing is posted.
     */
    public final void onMessageReceived(JSONObject data) {
        try {

            String roomId = data.getString("roomid");
            ChatHandler handler = getHandlerByTag(data.getString("sendtag"));
            if (handler != null
                    && StringEqualsUtil.equalsNullSafe(ChatRoomActivity.this.roomId, roomId)) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The handler receives a bare ChatMessageData carrying only the tag and the new state, with
     * what 2.
     */
    public final void onSendStateChanged(String roomId, String tag, int state) {
        ChatHandler handler = getHandlerByTag(tag);
        if (handler != null && StringEqualsUtil.equalsNullSafe(ChatRoomActivity.this.roomId, roomId)) {
            Message msg = new Message();
            msg.what = 2;
            ChatMessageData sendData = new ChatMessageData();
            sendData.setSendTag(tag);
            sendData.setState(state);
            msg.obj = sendData;
            handler.sendMessage(msg);
        }
    }

    /**
     * Parses a room snapshot. When orginactionid is 10011 it is an older-messages page: users and
     * messages are merged in front, and isshowmore decides the header. Otherwise it is a full load
     * that replaces users and messages and updates the user count. It then handles the sign
     * prompt, ads and links, and finally posts what 1 to historyHandler for older pages or to
     * userListHandler for full loads.
     */
    public final void onRoomInfoReceived(JSONObject data) {
        try {

            String roomId = data.getString("roomid");
            if (StringEqualsUtil.equalsNullSafe(ChatRoomActivity.this.roomId, roomId)) {

                boolean increase = false;
                int action = data.getInt("orginactionid");
                // 10011: the response to a request for older messages
                if (action == 10011) {
                    increase = true;
                }

                boolean showHistory = true;
                if (increase) {
                    // isshowmore arrives as an int and is turned into a string so
                    // SocketRequestBuilder.parseBoolean can read it.
                    String showMoreStr = "" + data.getInt("isshowmore");
                    showHistory = SocketRequestBuilder.parseBoolean(showMoreStr);
                }

                long refUserId = data.getLong("refermeuserid");
                String refUserName = data.getString("refermeusername");
                long refMessageId = data.getLong("refermemessageid");
                // A zero id means nothing referred to the user, so any earlier replyMessageId and
                // banner are kept.
                if (refMessageId != 0) {
                    replyMessageId = refMessageId;
                }
                if (refUserId != 0) {
                    showNewMessageTip(refUserName);
                }

                if (increase) {
                    if (showHistory) {
                        addHistoryHeader();
                    } else {
                        removeHistoryHeader();
                    }
                }

                if (!increase) {
                    userCount = data.getInt("usercount");
                    updateUserCount(userCount);
                    if (chatHistory != null) {
                        chatHistory.setUserCount(userCount);
                    }
                }

                // Renames the first tab of a book room with the count. When tabText is non-empty
                // it also resets the second tab's text, since updateUserCount rebuilt the tabs
                // from resources.
                if (userCount > 0 && bookId != null && roomType == 0) {
                    String countTitle = getString(R.string.chat_room_usercount_title,
                            getResources().getString(R.string.chat_room_title), "" + userCount);
                    tabBar.setTabsText(0, countTitle);
                    if (!TextUtils.isEmpty(tabText)) {
                        tabBar.setTabsText(1, tabText);
                    }
                }

                JSONArray users = data.getJSONArray("users");
                parseUsers(users, increase);

                JSONArray messages = data.getJSONArray("messages");
                parseMessages(messages, increase, showHistory);
                // Runs on full loads in type 0 rooms and on every load in type 3 rooms. The prompt
                // is added only while issign is false. One signMessage object is reused: it is
                // appended at the end when it is not in the list, which is again after a full load
                // cleared it, and its text is updated each time.
                if ((!increase && roomType == 0) || roomType == 3) {
                    try {
                        JSONArray signInfo = data.getJSONArray("signmsginfos");
                        if ((signInfo != null) && (signInfo.length() > 0)) {
                            JSONObject sign = signInfo.getJSONObject(0);
                            String signMsg = sign.getString("loadsignmsg");
                            String isSign = "" + sign.getInt("issign");
                            if (!SocketRequestBuilder.parseBoolean(isSign)) {
                                if (messageList == null) {
                                    messageList = new ArrayList<ChatMessageData>();
                                }
                                if ((signMessage == null) || (!messageList.contains(signMessage))) {
                                    signMessage = new ChatMessageData();
                                    signMessage.setSignMsg(true);
                                    signMessage.setSendTime(new Date());
                                    signMessage.setShowSendTime(false);
                                    messageList.add(signMessage);
                                }

                                signMessage.setMessage(signMsg);
                            }
                        }

                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
                // Ads apply to group rooms. The first snapshot creates a 34.5 dp banner in
                // panel_content and later ones update it. A missing key only prints the stack
                // trace.
                if ((roomType == 0) || (roomType == 3)) {
                    try {
                        JSONArray advertiseArray = data.getJSONArray("advertiseinfos");
                        if (advertisementView == null) {
                            advertisementView = new ChatAdvertisementView(this, advertiseArray);
                            FrameLayout panelLayout = (FrameLayout) findViewById(R.id.panel_content);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    AppUtils.dpToPxRound(34.5f));
                            panelLayout.addView(advertisementView, lp);
                        } else {
                            advertisementView.updateData(advertiseArray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A link is kept only when it is non-empty and not the text "null"; otherwise the
                // earlier value stays.
                if (data.has("advertisehref")) {
                    String tmp = data.getString("advertisehref");
                    if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
                        advertiseHref = data.getString("advertisehref");
                    }
                }

                if (data.has("userinfohref")) {
                    String tmp = data.getString("userinfohref");
                    if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
                        userInfoHref = data.getString("userinfohref");
                    }
                }

                if (increase) {
                    if (historyHandler != null) {
                        historyHandler.sendEmptyMessage(1);
                    }
                } else {
                    if (userListHandler != null) {
                        userListHandler.sendEmptyMessage(1);
                    }
                }
            }
        } catch (JSONException e) {
            // The field roomId is passed here, so the failure always reaches this room's
            // userListHandler as what 2.
            onRoomUpdated(roomId);
            Logger.error(e);
        }
    }

    /**
     * A full load clears the map first, while an older page merges into it. The first entry for
     * each id wins, and ids of zero or less are skipped. The current user becomes ownUser and its
     * looker state is applied without marking a refresh. The first other user becomes privateUser
     * and is kept until resetRoom. Both are copied into chatHistory when it exists.
     */
    private void parseUsers(JSONArray users, boolean increase) throws JSONException {
        if (userMap != null && users != null && users.length() > 0) {
            if (!increase) {
                userMap.clear();
            }
            for (int i = 0, c = users.length(); i < c; i++) {
                JSONObject user = users.getJSONObject(i);
                ChatUserData userData = (ChatUserData) JsonUtils.newFromJson(ChatUserData.class, user, true);
                if (userData.userId > 0 && userMap.get(userData.userId) == null) {
                    userMap.put(userData.userId, userData);
                    if (userData.isCurrentUser()) {
                        ownUser = userData;

                        if (chatHistory != null) {
                            chatHistory.setOwnUserData(ownUser);
                        }

                        setLooker(ownUser.isLooker(), false);
                    } else if (privateUser == null) {
                        privateUser = userData;

                        if (chatHistory != null) {
                            chatHistory.setPrivateUserData(privateUser);
                        }
                    }
                }
            }

        }
    }

    /**
     * Parses a batch into new messages in JSON order. Own messages take ownUser's profile and
     * other messages take their profile from userMap. A full load then clears the list, and the
     * batch is inserted at the front, so an older page lands before what is shown. Afterwards
     * lastMessageId becomes the first non-system message's id. An empty batch changes nothing,
     * including the header.
     */
    private void parseMessages(JSONArray messages, boolean increase, boolean showHistory)
            throws JSONException {
        if (messages != null && messages.length() > 0) {
            if (messageList == null) {
                messageList = new ArrayList<ChatMessageData>();
            }
            ArrayList<ChatMessageData> newMessages = new ArrayList<ChatMessageData>();
            long lastSendTime = -1;
            for (int i = 0; i < messages.length(); i++) {
                JSONObject msg = messages.getJSONObject(i);
                ChatMessageData cmd = new ChatMessageData();
                cmd.parseData(msg);
                // Time labels are decided within this batch only, starting from -1 so the first
                // always shows. Times 10:00, 10:02 and 10:08 give shown, hidden, shown.
                cmd.setShowSendTime(shouldShowSendTime(lastSendTime, cmd.getLongSendTime()));
                lastSendTime = cmd.getLongSendTime();

                if (ownUser != null && cmd.getUserId() == ownUser.userId) {
                    cmd.setOwnSend(true);

                    cmd.setUserName(ownUser.userName);

                    cmd.setVipLevel(ownUser.vipLevel);
                    cmd.setUserpictureurl(ownUser.userpictureurl);
                } else {
                    cmd.setOwnSend(false);
                    if (userMap != null) {

                        // In one-to-one and FAQ rooms each message from someone else overwrites
                        // the peer id, so the last such message in the batch decides it.
                        if (roomType == 1 || roomType == 2)
                            privateUserId = cmd.getUserId();

                        ChatUserData userInfo = userMap.get(cmd.getUserId());
                        if (userInfo != null) {
                            cmd.setUserName(userInfo.userName);

                            cmd.setVipLevel(userInfo.vipLevel);
                            cmd.setUserpictureurl(userInfo.userpictureurl);
                            cmd.setLastReadInfo(userInfo.lastReadInfo);
                        }
                    }

                }
                newMessages.add(cmd);
            }
            // The list is cleared only after the whole batch has parsed, so a JSON error part way
            // through leaves the old messages in place.
            if (!increase)
                messageList.clear();

            if (showHistory) {
                addHistoryHeader();
            } else {
                removeHistoryHeader();
            }

            if (newMessages.size() > 0) {
                messageList.addAll(0, newMessages);
                needRefresh = true;
            }

            // The return ends the method at the first non-system message; all of its work is done
            // by then.
            if (messageList != null && messageList.size() > 0) {
                final int messageCount = messageList.size();
                for (int si = 0; si < messageCount; si++) {
                    ChatMessageData mcd = messageList.get(si);
                    if (mcd != null && !mcd.isSystemMsg()) {
                        lastMessageId = mcd.getMessageId();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Hands the socket event to the UI thread, where IncomingMessageRunnable processes it.
     */
    public final void onRoomEvent(JSONObject action) {
        runOnUiThread(new IncomingMessageRunnable(this, action));
    }

    /**
     * Returns null while ownUser is unknown, so callers must check. The message starts with send
     * state 1 and a random UUID tag, which later keys the handler map. saveHistory stores state 1
     * as 2.
     */
    ChatMessageData createLocalMessage(final String content, int mode, String picurl) {
        ChatMessageData sendData = null;
        if (ownUser != null) {
            sendData = new ChatMessageData();
            sendData.roomId = roomId;
            sendData.setUserId(ownUser.userId);
            sendData.setMessage(content);

            sendData.setSendTime(new Date());
            sendData.setOwnSend(true);

            sendData.setVipLevel(ownUser.vipLevel);
            sendData.setUserName(ownUser.userName);
            sendData.setUserpictureurl(ownUser.userpictureurl);

            sendData.setSendState(1);
            sendData.setNewSend(true);
            sendData.setSendTag(UUID.randomUUID().toString());
            sendData.setMessageMode(mode);
            sendData.setPictureUrl(picurl);
        }

        return sendData;
    }

    // Show a timestamp for the first message and after a gap of at least five minutes.
    static boolean shouldShowSendTime(long lastSentTime, long messageSentTime) {
        // The limit is 300000 ms. With the last message at 1000000, a new one at 1299999 gives
        // false and one at 1300000 gives true; a last time of 0 or -1 always gives true.
        return lastSentTime <= 0 || messageSentTime - lastSentTime >= 5 * 60 * 1000;
    }

    /**
     * Returns null for a null or empty tag. Otherwise it returns the cached handler, or creates
     * one bound to handlerListener and caches it.
     */
    ChatHandler getHandlerByTag(String tag) {
        ChatHandler handler = null;
        if (handlerMap != null && !TextUtils.isEmpty(tag)) {
            if (handlerMap.containsKey(tag)) {
                handler = handlerMap.get(tag);
            } else {
                handler = new ChatHandler(this, handlerListener);
                handlerMap.put(tag, handler);
            }
        }
        return handler;
    }

    /**
     * Restores the room from saved history: users, count, looker state, header and messages. The
     * first message is forced to show its time. lastMessageId becomes the first non-system
     * message's id, and unsentMessageId the newest non-system one in state 0. With no history a
     * fresh ChatHistoryData is created. Either way it ends with refreshRoomList to fetch current
     * data.
     */
    void reloadRoom() {
        chatHistory = SocketManager.getInstance().loadChatHistory(roomId);
        if (chatHistory != null) {

            ownUser = chatHistory.getOwnUserData();
            privateUser = chatHistory.getPrivateUserData();

            if (privateUser != null) {
                privateUserId = privateUser.userId;
            }

            if (nameLabel != null) {
                updateUserCount(chatHistory.getUserCount());
            }
            if (isGroupRoom && chatHistory.getOwnUserData() != null) {
                isLooker = chatHistory.getOwnUserData().isLooker();
            }
            // setLooker also writes the looker flag into the saved history and completes a
            // re-entry that resetRoom started.
            setLooker(isLooker, false);

            // The header is added before the messages are shown and removed again when the history
            // holds none.
            addHistoryHeader();

            ArrayList<ChatMessageData> historyData = chatHistory.getMessageList();

            if (historyData != null && !historyData.isEmpty()) {

                if (messageList == null) {
                    messageList = new ArrayList<ChatMessageData>();
                }

                messageList.clear();

                // The saved messages are already in order and replace the list.
                messageList.addAll(0, historyData);

                if (messageList != null && messageList.size() > 0) {
                    final int messageCount = messageList.size();
                    for (int si = 0; si < messageCount; si++) {
                        ChatMessageData mcd = messageList.get(si);
                        if (mcd != null) {
                            if (si == 0) {
                                mcd.setShowSendTime(true);
                            }
                            if (!mcd.isSystemMsg()) {

                                lastMessageId = mcd.getMessageId();
                                break;
                            }
                        }
                    }

                    // Walks back from the end and skips non-system messages whose state is not 0,
                    // so the first match is the newest unsent one.
                    for (int si = messageCount; si > 0; si--) {
                        ChatMessageData mcd = messageList.get(si - 1);
                        if (mcd != null && !mcd.isSystemMsg()) {
                            if (mcd.getSendState() == 0) {
                                unsentMessageId = mcd.getMessageId();
                                break;
                            }
                        }
                    }
                }

                onPullSuccess();
            } else {
                removeHistoryHeader();
            }

            // A history saved more than a day ago, as judged by AppUtils.isOneDayPassed, forgets
            // the unsent message.
            if (AppUtils.isOneDayPassed(chatHistory.getSaveTime(), System.currentTimeMillis())) {

                unsentMessageId = 0;
            }
        } else {
            chatHistory = new ChatHistoryData();
        }
        refreshRoomList();
    }

    /**
     * Writes only when forced or after 20 unsaved appends. The list is copied and sorted by
     * ChatMessageData's natural order. Then up to the last 50 entries are kept, minus sign
     * prompts, and in-flight state 1 is stored as 2. With 70 messages, indexes 69 down to 20 are
     * taken. An empty list saves only the time, and unsavedCount is not reset then.
     */
    void saveHistory(boolean force) {
        if (force || unsavedCount >= 20) {

            if (chatHistory != null && messageList != null && !messageList.isEmpty()) {

                unsavedCount = 0;
                // ArrayList.clone is shallow, so the state change below also reaches the message
                // objects on screen.
                ArrayList<ChatMessageData> messages = (ArrayList<ChatMessageData>) messageList
                        .clone();
                Collections.sort(messages);
                int count = messageList.size();

                chatHistory.setShowMore(true);
                final ArrayList<ChatMessageData> list = new ArrayList<ChatMessageData>();

                if (messages != null) {
                    for (int index = count; index > (count - 50) && index > 0; index--) {
                        ChatMessageData msg = messages.get(index - 1);

                        if (!msg.isSignMsg()) {

                            if (msg.getSendState() == 1) {
                                msg.setSendState(2);
                            }
                            list.add(0, msg);
                        }
                    }
                }
                chatHistory.setMessageList(list);
            }

            if (chatHistory != null) {
                chatHistory.setSaveTime(System.currentTimeMillis());
                SocketManager.getInstance().saveChatHistory(roomId, chatHistory);
            }
        }
    }

    /**
     * Posts what 0 to roomStatusHandler.
     */
    public final void notifyUserChanged() {
        if (roomStatusHandler != null) {
            roomStatusHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Clears users, messages and every per-room id and counter. It sets pendingEnter and reloads
     * from SocketManager's saved history, which is separate from the cleared in-memory copy. It
     * then refreshes the list page matched by ChatRoomActivityFilter when that is a
     * ChatRoomListActivity.
     */
    public final void resetRoom() {
        if (userMap != null) {
            userMap.clear();
        }
        if (messageList != null) {
            messageList.clear();
        }
        isLooker = true;

        lastMessageId = 0;
        needRefresh = false;
        privateUser = null;
        ownUser = null;
        chatHistory = null;

        unsentMessageId = 0;

        unsavedCount = 0;

        removeHistoryHeader();
        pendingEnter = true;
        reloadRoom();

        BaseActivity activity = ActivityStack.getInstance().findActivity(
                new ChatRoomActivityFilter(this));
        if (activity != null && activity instanceof ChatRoomListActivity) {
            ((ChatRoomListActivity) activity).refreshList();
        }
    }

    /**
     * True for a book group room opened by book id whose room id is not known yet.
     */
    private boolean isBookRoomWithoutId() {
        return TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(bookId) && roomType == 0;
    }

    /**
     * Forwarded with what 1 only while bookRoomActive is set, the data has a room id, this screen
     * still lacks one, and the book id equals the resource id as text.
     */
    public final void onBookRoomUpdated(BookRoomData data) {
        if (bookRoomActive && data != null && !TextUtils.isEmpty(data.roomId)) {
            if (isBookRoomWithoutId()) {
                if (bookId.equals("" + data.resId)) {
                    if (bookRoomHandler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = data;
                        bookRoomHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Shown only once the input views exist.
     */
    private void showWizard() {
        if (emojiLayout != null) {

            WizardHelper.show(this, WizardHelper.Wizard.chat_room_add);
        }
    }

    /**
     * Returns true while the emoji pager is visible; otherwise the base class decides.
     */
    @Override
    public boolean onFlingExitExcute() {
        return emojiViewPager != null && emojiViewPager.getVisibility() == View.VISIBLE ? true
                : super.onFlingExitExcute();
    }

    /**
     * signStatus stays -1 when the id is for another room, so such a status is reported as a sign
     * error. A parse failure also reports an error. Success posts what 1 with the message text.
     */
    public final void onSignStatus(JSONObject data) {
        if (signHandler != null) {
            String signMsg = "";
            int signStatus = -1;
            try {
                String roomId = data.getString("roomid");
                if (StringEqualsUtil.equalsNullSafe(ChatRoomActivity.this.roomId, roomId)) {
                    signStatus = data.getInt("signstatus");
                    signMsg = data.getString("signmsg");
                }
            } catch (Exception e) {
                Logger.error(e);
                notifySignError();
                return;
            }

            if (signStatus == -1) {
                notifySignError();
            } else {
                if (signHandler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = signMsg;
                    signHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Posts what 2 with no payload to the sign handler.
     */
    public final void notifySignError() {
        if (signHandler != null) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = null;
            signHandler.sendMessage(msg);
        }
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Request 1000 returns picked images in BitmapLoader.imgItems. Each image becomes its own
     * outgoing picture message (mode 1) with its own handler. Images are skipped while ownUser is
     * unknown.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        if (requestCode == 1000 && BitmapLoader.imgItems != null
                && BitmapLoader.imgItems.size() > 0) {

            for (int i = 0; i < BitmapLoader.imgItems.size(); i++) {

                ChatMessageData sendData = createLocalMessage("", 1,
                        BitmapLoader.imgItems.get(i).path);

                if (sendData != null) {
                    sendData.setBitmap(BitmapLoader.imgItems.get(i).getBitmap());
                    // Each image has its own UUID tag and so its own handler; what 0 carries the
                    // new message.
                    final ChatHandler handler = getHandlerByTag(sendData.getSendTag());
                    if (handler != null) {
                        final Message msg = new Message();
                        msg.what = 0;
                        msg.obj = sendData;
                        handler.sendMessage(msg);
                    }
                }
            }
        }

        // The base class sees every result, including request 1000.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both this method and onRedEnvelopeDetail post what 1, so the callback tells the two apart by
     * the type of obj.
     */
    public final void onRedEnvelopeStatus(JSONObject data) {
        Message msg = redEnvelopeHandler.obtainMessage();
        msg.what = 1;
        msg.obj = JsonUtils.newFromJson(RedEnvelopeStatusData.class, data, false);
        redEnvelopeHandler.sendMessage(msg);
    }

    /**
     * Same what code as the status update, carrying RedEnvelopeDetailsData instead.
     */
    public final void onRedEnvelopeDetail(JSONObject data) {
        Message msg = redEnvelopeHandler.obtainMessage();
        msg.what = 1;
        msg.obj = RedEnvelopeDetailsData.parseData(data);
        redEnvelopeHandler.sendMessage(msg);
    }

    /**
     * In a book room the tabs are rebuilt from the string array with the count on the first:
     * "Chat" with 15 gives "Chat(15)". Each tab gets its own TabSwitchListener. Other group rooms
     * put a positive count in the title. The count is also written back to the cached BookRoomData
     * of a group room with a book id.
     */
    void updateUserCount(int userCount) {

        if (bookId != null && roomType == 0 && tabBarHelper != null) {
            nameLabel.setText(roomName);
            String[] tabTexts = getResources().getStringArray(R.array.chat_room_title);

            TabItem[] tabItems = new TabItem[tabTexts.length];

            for (int i = 0; i < tabTexts.length; i++) {
                String tabText = tabTexts[i];
                if (i == 0) {
                    tabText = tabText + "(" + userCount + ")";
                }

                TextTabContent content = new TextTabContent(tabText);
                content.setTextColor(TintUtils.parseTintList("book_bottomitem_color|main_theme_color"));
                tabItems[i] = tabBarHelper.newTab();
                tabItems[i].setPosition(i);
                tabItems[i].setContent(content);
                tabItems[i].setCallback(new TabSwitchListener());
            }
            tabBarHelper.setTabs(tabItems);
        } else {
            if (isGroupRoom && userCount > 0) {
                nameLabel.setText(getString(R.string.chat_room_usercount_title, roomName,
                        String.valueOf(userCount)));
            } else {
                nameLabel.setText(roomName);
            }
        }

        if (isGroupRoom && !TextUtils.isEmpty(bookId)) {
            BookRoomData roomData = SocketManager.getInstance().getBookRoom(bookId);
            if (roomData != null) {

                roomData.userCount = userCount;
                SocketManager.getInstance().saveBookRoom(roomData);
            }
        }
    }

    /**
     * Status 1 shows a toast, lowers the stored open counter by one without going below zero (3
     * becomes 2, 0 stays 0) and reloads the room. Status -1 zeroes the counter and shows the
     * server message once in a dialog offering recharge or cancel. Other values and a null status
     * do nothing.
     */
    public final void onRedEnvelopeOpenResult(JSONObject data) {
        int openStatus = -1;
        try {
            if (!data.isNull("status")) {
                openStatus = data.getInt("status");
                switch (openStatus) {
                    case 1:
                        ToastUtils.showRes(R.string.send_redpackages_suc_inchatroom);
                        int open = (Integer) SharedPrefsUtil.getPrefValue("RedEnvelopes",
                                "redEnvelopsOpen", 0, int.class);
                        if (open - 1 < 0) {
                            open = 0;
                        } else {
                            open = open - 1;
                        }
                        SharedPrefsUtil.setPrefValue("RedEnvelopes", "redEnvelopsOpen", open,
                                int.class);
                        reloadRoom();
                        break;
                    case -1:
                        String msg = data.getString("message");

                        SharedPrefsUtil.setPrefValue("RedEnvelopes", "redEnvelopsOpen", 0,
                                int.class);

                        if (!redEnvelopeDialogShown) {
                            redEnvelopeDialogShown = true;
                            final BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(
                                    activity);

                            TextView content = new TextView(activity);
                            content.setTextColor(getResources().getColor(R.color.common_black));
                            content.setTextSize(13);
                            content.setGravity(Gravity.CENTER);
                            int verticalPadding = AppUtils.dpToPxRound(20.0F);
                            int horizontalPadding = AppUtils.dpToPxRound(10.0F);
                            content.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                            content.setText(msg);

                            builder.setView(content);
                            builder.setCanceledOnTouchOutside(true);
                            builder.setOnCancelListener(new DialogCancelListener(this));
                            builder.setPositiveButton(R.string.i91pay_recharge,
                                    new LoginDialogClickListener(this));
                            builder.setNegativeButton(R.string.cancel,
                                    new DialogDismissClickListener(this));
                            builder.show();
                        }
                        break;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds nothing to the base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Lets the user drag the visible floating view, with the menu button checked before the room
     * icon. On down it records whether the touch fell inside the view's window bounds, and where
     * the finger and the view started. A move past the touch slop on either axis that began on the
     * view moves it and consumes the event. An up after a drag is consumed so the view's click
     * does not fire. Everything else passes through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ChatDraggableView chatView = null;
        float touchX = event.getX();
        float touchY = event.getY();
        if (chatMenuButton != null && chatMenuButton.getVisibility() == View.VISIBLE) {
            chatView = chatMenuButton;
        } else if (smreaderIcon != null && smreaderIcon.getVisibility() == View.VISIBLE) {
            chatView = smreaderIcon;
        }

        if (chatView == null) {
            return super.dispatchTouchEvent(event);
        } else {

            int location[] = new int[2];
            chatView.getLocationInWindow(location);

            int mLeft = location[0];
            int mTop = location[1];
            int mWidth = chatView.getWidth();
            int mHeight = chatView.getHeight();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchOnView = false;
                dragging = false;
                if ((mLeft <= touchX && mLeft + mWidth >= touchX)
                        && (mTop <= touchY && mTop + mHeight >= touchY)) {
                    touchOnView = true;
                }
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    touchDownX = touchX;
                    touchDownY = touchY;

                    viewStartX = chatView.getX();
                    viewStartY = chatView.getY();
                    break;
                case MotionEvent.ACTION_MOVE:

                    float mMoveX = event.getX();
                    float mMoveY = event.getY();
                    final float dx = mMoveX - touchDownX;
                    final float dy = mMoveY - touchDownY;

                    if ((Math.abs(dx) > ViewConfiguration.getTouchSlop()) ||
                            (Math.abs(dy) > ViewConfiguration.getTouchSlop())) {
                        if (!touchOnView)
                            break;
                    } else {
                        break;
                    }

                    dragging = true;
                    // The new position is the start position plus the finger's movement: a view at
                    // x 100 with the finger going from 150 to 190 moves to 140.
                    dragX = (int) ((mMoveX + viewStartX) - touchDownX);
                    dragY = (int) ((viewStartY + mMoveY) - touchDownY);

                    chatView.setViewNowX(dragX);
                    chatView.setViewNowY(dragY);

                    // Lays the view out at the new spot right away, keeping its size.
                    chatView.layout(dragX, dragY, dragX + mWidth, dragY + mHeight);

                    return true;
                case MotionEvent.ACTION_UP:
                    if (touchOnView) {
                        if (dragging) {
                            touchOnView = false;
                            dragging = false;
                            return true;
                        }
                    }
                    touchOnView = false;
                    dragging = false;
                    break;

            }
            return super.dispatchTouchEvent(event);
        }
    }
}

/*
 * Root bookshelf screen. onCreate stacks header rows above the book grid: a blank view, two head
 * views, a 20dp spacer and the hidden empty-shelf view. It then attaches the adapter and listeners
 * and queues message 0 so the handler loads data. Folder and category browsers open over the grid,
 * and the back key, exitEditMode and the person button close them before leaving edit mode. The
 * firstLoad flag makes the first onResume skip the refresh that later resumes do. A chat helper is
 * started once in onCreate and is driven by the onChat and dispatchChatMessage methods.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookshelf.BookshelfActionDialog;
import com.qd.smreader.bookshelf.SuperBookshelfActivity;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.bookshelf.processor.HeadBackgroundProcessor;
import com.qd.smreader.bookstore.AbstractFloatEntryView;
import com.qd.smreader.bookstore.FloatEntryManager;
import com.qd.smreader.chat.PrivateChatHelper;
import com.qd.smreader.chat.ShareBookManager;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.common.view.MessageReminderView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.mission.MissionHelper;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreaderlib.util.InitSettings;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

import org.json.JSONObject;

public class NewBookshelf extends SuperBookshelfActivity implements View.OnClickListener {
	private final int noneTypeCode = 0;
	private final int folderTypeCode = 2;
	private final int otherTypeCode = 5;
	private final int classifierTypeCode = 6;
	/**
	 * 列表适配器
	 */
	BookshelfAdapter adapter;
	/**
	 * 列表
	 */
	BookshelfGridView gridView;
	private BookshelfHeadView headView;
	private BookshelfHeadView headViewBottom;
	View headContainer;

	private View headSpacer;
	/**
	 * 设置
	 */
	protected ReaderSettings settings;
	BookshelfFolderBrowserView folderBrowser;
	/**
	 * 个人头像
	 */
	ImageView avatar;
	/**
	 * vip标志
	 */
	private ImageView vipCover;
	/**
	 * 未读提醒
	 */
	private View updateCircle;
	/**
	 * 是否为首次加载
	 */
	private boolean firstLoad = true;

	private TextView batchDeleteButton;
	private TextView batchMoveButton;
	private BookshelfClassifierBrowserView classifierBrowser;
	/**
	 * 没有书籍时界面
	 */
	private View noBookView;

	private ScreenSize avatarSize;

	/**
	 * 消息提醒
	 */
	MessageReminderView messageReminder;
	protected Handler handler;
	private BookshelfGridView.HoverCellDrawListener hoverCellDrawListener;
	private BookshelfGridView.EditModeListener editModeChangeListener;
	DragShadowDrawView dragShadowView;
	private View.OnClickListener noBookClickListener;
	private AbstractFloatEntryView floatEntryView;

	/**
	 * The listeners are built here, before onCreate, so they already exist when onCreate wires
	 * them to the grid, the empty-shelf view and the folder browser.
	 */
	public NewBookshelf() {
		handler = new BookshelfHandler(this);
		hoverCellDrawListener = new NewBookshelfShadowListener(this);
		editModeChangeListener = new EditModeChangeListener(this);
		noBookClickListener = new NoBookClickListener(this);
	}

	RelativeLayout titleBar;
	View titleBottomLine;
	LinearLayout editLayout;
	View missionTip;
	View personButton;
	TextView middleTitle;
	HeadBackgroundProcessor dataProcessor;
	TextView finishEditButton;
	FrameLayout floatViewLayout;
	View addButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = ReaderSettings.getInstance();
		// When InitSettings.isInitial is false for the current version name, first launch is
		// turned off and that version name is saved under the smreader_init preferences.
		if (!InitSettings.isInitial(AppGlobalDataManager.getInstance().getVersionName())) {
			settings.setFirstLaunch(false);

			SharedPrefsUtil.setPrefValue("smreader_init", "smreader_initial",
					AppGlobalDataManager.getInstance().getVersionName(), String.class);
		}
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_new_bookshelf);

		disableFlingExit();

		// Avatar bitmaps are scaled to the account background drawable's size minus 1dp per side.
		// For example, 90x90 px with 1dp rounding to 3 px gives 87x87.
		avatarSize = ImageUtils.getDrawableSize(R.drawable.shelf_account_bg);
		avatarSize.height -= AppUtils.dpToPxRound(1.0F);
		avatarSize.width -= AppUtils.dpToPxRound(1.0F);
		avatar = (ImageView) findViewById(R.id.avatar);
		vipCover = (ImageView) findViewById(R.id.vip_cover);
		updateCircle = findViewById(R.id.bookshelf_update_circle);
		missionTip = findViewById(R.id.bookshelf_mission_tip);
		personButton = findViewById(R.id.bookshelf_person_btn);
		editLayout = (LinearLayout) findViewById(R.id.bookshelf_edit_layout);
		batchDeleteButton = (TextView) findViewById(R.id.bookshelf_batch_delete_btn);
		batchDeleteButton.setOnClickListener(this);
		batchMoveButton = (TextView) findViewById(R.id.bookshelf_batch_move_btn);
		batchMoveButton.setOnClickListener(this);
		middleTitle = (TextView) findViewById(R.id.bookshelf_middle_title);

		// Header order sets the vertical layout: blank spacer, headView, headViewBottom, 20dp
		// spacer, then the empty-shelf view.
		gridView = (BookshelfGridView) findViewById(R.id.book_shelf_list);

		headView = new BookshelfHeadView(this);
		headViewBottom = new BookshelfHeadView(this);
		dataProcessor = HeadBackgroundProcessor.getInstance(this);
		File file = new File(StoragePaths.getOrCreateRootDir());
		BookshelfDataManager.getInstance().setRootDir(file);
		dataProcessor.setupHeadViews(headView, headViewBottom, this);
		// 添加顶部空白占位View
		gridView.addHeaderView(new View(this));
		// 添加顶部View
		gridView.addHeaderView(headView);
		// Read after the addHeaderView call that places headView in the grid.
		headContainer = (View) headView.getParent();

		gridView.addHeaderView(headViewBottom);
		// 添加底部空白占位View
		headSpacer = new View(this);
		FrameLayout layout = new FrameLayout(this);
		// The spacer's height comes from the FrameLayout params given here, and the wrapping
		// layout is what gets added as a header.
		layout.addView(headSpacer, FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(20.0F));
		gridView.addHeaderView(layout);

		// 添加无书籍界面
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		noBookView = inflater.inflate(R.layout.bookshelf_nobook, null);
		noBookView.findViewById(R.id.bookshelf_nobook_native).setOnClickListener(noBookClickListener);
		noBookView.findViewById(R.id.bookshelf_nobook_wifi).setOnClickListener(noBookClickListener);
		gridView.addHeaderView(noBookView);
		// Added hidden; setEmptyViewVisibility and setNoBookVisibility toggle it later.
		noBookView.setVisibility(View.GONE);

		adapter = new BookshelfAdapter(this, dataProcessor, StoragePaths.getOrCreateRootDir());
		// The grid is set to three columns here, independent of the count the adapter computes in
		// getColumnCount.
		gridView.setNumColumns(3);
		// 设置Adapter
		gridView.setAdapter(adapter);
		gridView.setMergeable(true);
		gridView.setHierachy("root");
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		gridView.setOnItemLongClickListener(new GridItemLongClickListener(this));
		// 绑定是否为编辑模式的监听器
		gridView.setOnEditModeChangeListener(editModeChangeListener);
		gridView.setHoverCellDrawListener(hoverCellDrawListener);
		// 个人中心
		personButton.setOnClickListener(this);
		messageReminder = (MessageReminderView) findViewById(R.id.messageReminder);
		messageReminder.setOnClickListener(this);
		gridView.setOnScrollListener(new TitleBarScrollListener(this));
		((TextView) findViewById(R.id.bookshelf_middle_title)).setTextColor(getResources().getColor(
				R.color.transparent_common_white));
		titleBar = (RelativeLayout) findViewById(R.id.bookshelf_title);
		titleBottomLine = findViewById(R.id.title_bottom_line);

		android.view.ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
		// Title height is 45dp plus the status bar, so the bar covers the status area under the
		// immersive layout. For example, 90 px plus a 50 px status bar gives 140 px.
		layoutParams.height = AppUtils.dpToPxRound(45.0F) + AppUtils.getStatusBarHeight(this);
		titleBar.setLayoutParams(layoutParams);
		setViewTopColorChange();
		setImmerseLayout(titleBar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.transparent_common_green));

		// 文件夹打开界面
		folderBrowser = (BookshelfFolderBrowserView) findViewById(R.id.bookshelf_folder_browser);
		folderBrowser.setFolderBrowserListener(new NewBookshelfFolderListener(this));
		// 拖拽悬浮图片
		dragShadowView = (DragShadowDrawView) findViewById(R.id.bookshelf_drag_shadow);
		// 分类选择界面
		classifierBrowser = (BookshelfClassifierBrowserView) findViewById(R.id.bookshelf_classifier);
		finishEditButton = (TextView) findViewById(R.id.finish_edit_btn);
		finishEditButton.setOnClickListener(this);
		addSoftKeyboardChangedListener(new NewBookshelfActivityListener(this));
		// 悬浮
		floatViewLayout = (FrameLayout) findViewById(R.id.float_view_layout_bookshelf);
		addButton = findViewById(R.id.bookshelf_add);
		addButton.setOnClickListener(this);
		firstLoad = true;
		// 发送消息加载数据
		handler.sendEmptyMessage(0);
		// The chat helper is created once per activity and its service config loaded here;
		// onChatStart reloads that config before logging in.
		mPrivateChatHelper = new PrivateChatHelper(this);
		mPrivateChatHelper.start();
		mPrivateChatHelper.loadServiceConfig();
		BookshelfItemStatusManager.getInstance().restoreItems();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The first resume after onCreate skips the refresh, because the initial load is already
		// queued. Later resumes refresh the grid and header and start a socket-connect thread.
		if (!firstLoad) {
			// 更新书架界面
			refreshBookshelf();
			if (dataProcessor != null) {
				dataProcessor.refreshHeader();
			}
			new Thread(new SocketConnectRunnable(this)).start();
		}
		firstLoad = false;
		// 文件夹界面数据更新
		folderBrowser.refreshAdapter();
		// Re-enables global sliding, which showFolderBrowser turns off.
		ShuCheng.setSlidingEnabledGlobal(true);
		// 刷新提示信息
		refreshMissionTip();
		// Any previous float entry is stopped, hidden and dropped before FloatEntryManager shows a
		// new one in floatViewLayout.
		if (floatEntryView != null) {
			floatEntryView.clearFloatAnimation();
			floatEntryView.setVisibility(View.GONE);
			floatEntryView = null;
		}
		floatEntryView = FloatEntryManager.getInstance().show(floatViewLayout, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen while in select mode drops edit mode.
		if (BookshelfItemStatusManager.getInstance().isSelectMode()) {
			gridView.exitEditMode();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bookshelf_add:
				// The action dialog opens only when AppUtils.checkFlag accepts this view's hash
				// code with 1000.
				if (AppUtils.checkFlag(v.hashCode(), 1000)) {
					BookshelfActionDialog.getInstance(NewBookshelf.this).show();
				}
				break;
			case R.id.bookshelf_batch_delete_btn: {
				// Needs at least one selected item among the root directory's shelf items;
				// otherwise a toast is shown and nothing else happens.
				if (!BookshelfItemStatusManager.getInstance().hasSelectedItem(BookshelfDataManager
						.getInstance().getBookshelfItems(StoragePaths.getOrCreateRootDir()))) {
					ToastUtils.showRes(R.string.select_books_to_delete_first);
					break;
				}

				String message = getString(R.string.bookshelf_batch_delete_msg);

				StatisticsHelper.recordEvent(this, 10007, "");

				// The deletion itself is left to DeleteConfirmListener on confirm; cancel uses a
				// no-op listener.
				BaseAlertDialog dialog = new BaseAlertDialog.Builder(this).setTitle(R.string.delete_hint)
						.setMessage(message)
						.setPositiveButton(R.string.common_btn_confirm, new DeleteConfirmListener(this))
						.setNegativeButton(R.string.cancel, new NoopDialogClickListener(this)).create();
				dialog.show();

				break;
			}
			case R.id.bookshelf_batch_move_btn: {
				if (!BookshelfItemStatusManager.getInstance().hasSelectedItem(BookshelfDataManager
						.getInstance().getBookshelfItems(StoragePaths.getOrCreateRootDir()))) {
					ToastUtils.showRes(R.string.select_books_to_move_first);
					break;
				}
				// 弹出分类选择菜单
				StatisticsHelper.recordEvent(getApplicationContext(), 10007, "书架管理_移动");
				// Moving opens the category browser, filled from dataProcessor.
				classifierBrowser.loadClassifiers(dataProcessor);
				break;
			}
			case R.id.bookshelf_person_btn: {
				// In select mode the person button acts as an exit from edit mode instead of
				// opening the menu.
				if (BookshelfItemStatusManager.getInstance().isSelectMode()) {
					exitEditMode();
					break;
				}
				Activity parent = getParent();
				// The side menu opens only when the parent activity is the ShuCheng group.
				if (isInShuChengActivityGroup(parent)) {
					ShuCheng group = (ShuCheng) parent;
					group.toggleMenu(true);
				}
				StatisticsHelper.recordEvent(getApplicationContext(), 50000, "书架_点击_个人中心");
				break;
			}
			case R.id.messageReminder:
				StatisticsHelper.recordEvent(getApplicationContext(), 80000, "聊天入口_书架右上角");
				messageReminder.hideReminder();
				// The reminder is hidden before the login check, so it disappears even if login is
				// not completed.
				LoginChecker.getInstance().requireLogin(this, new NewBookshelfLoginListener(this));
				ShareBookManager.getInstance().resetLoad(true);
				break;
			case R.id.finish_edit_btn:
				exitEditMode();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the category browser first, then the folder browser, then edit mode, one
		// step per press. Other keys, and back with nothing open, return false without calling
		// super.
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			consumed = closeClassifierBrowser();
			if (!consumed) {
				consumed = closeFolderBrowser();
			}
			if (!consumed && gridView != null && BookshelfGridView.isEditMode()) {
				gridView.exitEditMode();
				consumed = true;
			}
		}
		return consumed;
	}

	@Override
	protected void onDestroy() {
		// release bookshelfActionDialog
		BookshelfActionDialog.getInstance(NewBookshelf.this).release();

		if (dataProcessor != null) {
			dataProcessor.releaseHeader();
		}
		if (messageReminder != null) {
			messageReminder.release();
		}
		super.onDestroy();
	}

	/**
	 * 聊天相关：用户登录
	 */
	public final void onChatStart() {
		if (mPrivateChatHelper != null) {
			// the service user as the zone config names it now (it may have come after the shelf's start)
			mPrivateChatHelper.loadServiceConfig();
			mPrivateChatHelper.login();
		}
	}

	public final void dispatchChatMessage(JSONObject message) {
		if (mPrivateChatHelper != null) {
			mPrivateChatHelper.joinRoom(message);
		}
	}

	public final void onChatStop() {
		if (mPrivateChatHelper != null) {
			mPrivateChatHelper.notifyJoinFailed();
		}
	}

	public final void onDataChanged() {
		if (dataProcessor != null) {
			// A data change cancels the processor's current load.
			dataProcessor.cancelLoad();
		}
	}

	/** Shows (View.VISIBLE) or hides the empty shelf's import choices. */
	final void setEmptyViewVisibility(int visibility) {
		if (noBookView != null) {
			noBookView.setVisibility(visibility);
		}
	}

	@Override
	public View getIgnoredView() {
		return findViewById(R.id.container);
	}

	/**
	 * 刷新书架
	 */
	@Override
	public final void refreshBookshelf() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 开启多选模式
	 */
	public final void refreshGrid() {
		if (gridView != null) {
			gridView.enterEditMode();
		}
	}

	final void refreshMissionTip() {
		// The tip shows only when MissionHelper reports a new day since the app was last opened.
		boolean tip = MissionHelper.isNewDaySinceOpen();
		if (missionTip != null) {
			missionTip.setVisibility(tip ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 退出多选模式
	 */
	public final void exitEditMode() {
		// 退出移动分类菜单
		closeClassifierBrowser();
		// 退出文件夹视图
		closeFolderBrowser();
		// 离开多选界面
		gridView.exitEditMode();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the folder browser is dragging a grid item, every touch event goes to the root
		// grid and is reported as handled. On ACTION_UP the folder browser is told the root no
		// longer needs to intercept.
		boolean intercept = true;
		// 文件夹内拖动时，将触摸事件转发给书架列表
		if (folderBrowser.isGridEditing()) {
			gridView.dispatchTouchEvent(ev);
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				folderBrowser.setNeedRootIntercept(false);
			}
		} else {
			intercept = super.dispatchTouchEvent(ev);
		}
		return intercept;
	}

	public BookshelfGridView getBookshelfGridView() {
		return gridView;
	}

	private boolean closeFolderBrowser() {
		// Returns true only when the folder browser was open and has now been hidden.
		boolean consumed = false;
		if (folderBrowser.getOpened()) {
			folderBrowser.hide();
			consumed = true;
		}
		return consumed;
	}

	private boolean closeClassifierBrowser() {
		// Returns true only when the category browser was open and has now been hidden.
		boolean consumed = false;
		if (classifierBrowser.getOpened()) {
			classifierBrowser.hide();
			consumed = true;
		}
		return consumed;
	}

	/**
	 * 设置无书状态视图的可见性
	 */
	public final void setNoBookVisibility(int hide) {
		if (noBookView != null) {
			noBookView.setVisibility(hide);
		}
	}

	@Override
	public final void updateAvatar(boolean Circle, Bitmap bitmap, boolean isLogin, boolean isVip) {
		// Avatar and VIP badge change only for a logged-in user. A bitmap is scaled to avatarSize,
		// rounded and tagged false, while a null bitmap clears the image and tags true.
		if (avatar != null && isLogin) {
			if (bitmap != null) {
				// 修改圆角矩形
				Bitmap avatarBitmap = Bitmap.createScaledBitmap(bitmap, avatarSize.width, avatarSize.height, true);
				Bitmap roundedBitmap = ImageUtils.createRoundedBitmap(avatarBitmap, avatarSize.width, avatarSize.height);
				avatar.setImageBitmap(roundedBitmap);
				avatar.setTag(false);
			} else {
				avatar.setImageDrawable(null);
				avatar.setTag(true);
			}
			if (vipCover != null) {
				if (isVip) {
					vipCover.setVisibility(View.VISIBLE);
				} else {
					vipCover.setVisibility(View.GONE);
				}
			}
		}

		// The update dot follows the Circle flag whatever the login state; INVISIBLE keeps its
		// layout space.
		if (updateCircle != null) {
			updateCircle.setVisibility(Circle ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public final void showFolderBrowser(BookshelfItemView target) {
		// Global sliding stays off while the folder is open, until the next onResume turns it back
		// on.
		folderBrowser.loadFolder(target, dragShadowView, editModeChangeListener, dataProcessor);
		ShuCheng.setSlidingEnabledGlobal(false);
	}
}

/*
 * Shows a community page whose content is a StyleLayout loaded from the intent's visit URL. It
 * runs either as its own screen or, inside the ShuCheng activity group, as an inflated root view.
 * onCreate builds the ZoneManager and DataPullover and reads the intent extras, then sets up the
 * views now or later; initViews hands those shared objects to the layout. onResume refreshes a
 * stored check time and the red envelope icon. onDestroy sets the destroyed flag under the same
 * lock initViews takes, then releases the layout, cached views, pending data and reminder.
 */
package com.qd.smreader.zone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.chat.ShareBookManager;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.guide.WizardHelper;
import com.qd.smreader.common.view.MessageReminderView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.PokebookChecker;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreader.zone.search.SearchHelper;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.StyleLayout;
import com.qd.smreader.zone.style.view.SuperStyleView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommunityActivity extends BaseStyleActivity implements View.OnClickListener {
	private DataPullover dataPullover;
	private StyleLayout styleLayout;
	private TextView titleView;
	private MessageReminderView messageReminder;
	private String visitUrl;
	private ViewGroup rootView;
	/**
	 * Set in onDestroy and read in initViews, both under the activity's lock, so a deferred
	 * initViews that runs after destruction does nothing.
	 */
	private boolean destroyed;

	String title;

	boolean fromUsergrade;

	Activity activity;

	ZoneManager styleViewBuilder;

	ImageView redPackageView;

	boolean animationDone = false;

	private DownloadController ndActionProvider = null;

	long startTime = 0;

	WizardHelper.WizardCallback wizardCallback = new CommunityWizardListener(this);

	public static interface Callback {
		public void onResult();
	}

	Callback callback = new RedPackageShareListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// A launch from the user grade page without a logged-in user finishes at once, yet the
		// rest of onCreate still runs after this call.
		if (getIntent().getBooleanExtra("param_key_from_usergrade", false) && !LoginState.isLoggedIn()) {
			finish();
		}
		ndActionProvider = new DownloadController(this);
		// Inside the ShuCheng group the layout is only inflated and kept in rootView, not set as
		// content; standalone it becomes the content view and rootView is looked up from it.
		if (isInShuChengActivityGroup()) {
			rootView = (ViewGroup) View.inflate(this, R.layout.layout_community, null);
		} else {
			setContentView(R.layout.layout_community);
			rootView = (ViewGroup) findViewById(R.id.root_view_id);
		}
		setViewTopColorChange();
		// In the group case this goes through the findViewById override below, so the id is
		// searched under rootView.
		setImmerseLayout(findViewById(R.id.root_view_id));
		destroyed = false;
		this.styleViewBuilder = new ZoneManager();
		dataPullover = new DataPullover();
		ZoneManager.loadZoneConfigIfAbsent(dataPullover, null);
		visitUrl = getIntent().getStringExtra("code_visit_url");
		title = getIntent().getStringExtra("param_key_title");
		fromUsergrade = getIntent().getBooleanExtra("param_key_from_usergrade", false);
		// changeListener is a field initializer, so it is already built when this runs even though
		// it is declared at the end of the class.
		SharedPrefsUtil.addListener(getClass().getName(), changeListener);
		// With the animation extra set, view setup is left to a task posted with a 300 delay
		// value; otherwise the views are set up immediately.
		if (getIntent().getBooleanExtra("start_with_animation", false)) {
			runOnUiThread(new CommunityRefreshTask(this), 300);
		} else
			initViews();
	}

	public final void initViews() {
		// Locks on the activity so this check and the setup cannot interleave with onDestroy
		// setting destroyed.
		synchronized (this) {
			if (destroyed || rootView == null)
				return;
			titleView = (TextView) rootView.findViewById(R.id.style_title);
			// Uses the title from the intent or one stored earlier by setCommunityTitle, which
			// could not show it while titleView was still null.
			showTitle(title);
			messageReminder = (MessageReminderView) findViewById(R.id.messageReminder);
			messageReminder.setOnClickListener(this);
			styleLayout = (StyleLayout) rootView.findViewById(R.id.style_content);
			styleLayout.setCallback(styleClickListener);
			styleLayout.setStyleViewBuilder(styleViewBuilder);
			styleLayout.setDataPullover(dataPullover);
			styleLayout.setFristStyleViewTopPandding(AppUtils.dpToPxRound(0.0F));
			styleLayout.setOnStyleClickListener(styleViewListener);
			styleLayout.loadWithFlag(visitUrl, false);
			redPackageView = (ImageView) rootView.findViewById(R.id.get_redpackage);
			redPackageView.setOnClickListener(new FloatIconClickListener(this));
			if (PokebookChecker.isPokebook()) {
				redPackageView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View findViewById(int id) {
		// Views of a group-hosted instance live only in rootView, not in the window content, so
		// lookups are routed there; before rootView is assigned the normal window lookup is used.
		if (isInShuChengActivityGroup() && rootView != null)
			return rootView.findViewById(id);
		else
			return super.findViewById(id);
	}

	public NdActionHandler getNdActionHandler() {
		return ndActionProvider.getNdActionHandler();
	}

	@Override
	public boolean onFlingExitExcute() {
		finish();
		return true;
	}

	@Override
	public final void onRefreshRequested(boolean animate, boolean reloadRelevance, boolean latchRefresh) {
		super.onRefreshRequested(animate, reloadRelevance, latchRefresh);
		// styleLayout stays null until initViews runs, so a refresh requested earlier reaches only
		// the base class.
		if (styleLayout != null)
			styleLayout.reloadWithLatch(reloadRelevance, latchRefresh, null);
	}

	@Override
	public final void onSignInChanged() {
		super.onSignInChanged();
		if (styleLayout != null)
			styleLayout.notifyAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records the moment this page was shown, as a "yyyy-MM-dd HH:mm:ss" string under PushInfo
		// and circleCheckTime.
		SharedPrefsUtil.setPrefValue("PushInfo", "circleCheckTime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())), String.class);
		// Clears the loading flag that a click on the message reminder sets to true.
		ShareBookManager.getInstance().setLoading(false);
		new CommunityLoadTask(this).execute();
		if (!PokebookChecker.isPokebook()) {
			if (redPackageView != null) {
				// The stored switch defaults to 0 when absent; any positive value shows and
				// animates the icon, while zero or below hides it and stops the animation. This is
				// skipped for Pokebook, where initViews already hid the icon.
				int isOpen = ((Integer) SharedPrefsUtil.getPrefValue("RedEnvelopes",
						"redEnvelopsOpen", 0, int.class)).intValue();
				if (isOpen > 0) {
					redPackageView.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.redevenlopes_anim);
					redPackageView.startAnimation(animation);
				} else {
					redPackageView.clearAnimation();
					redPackageView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void finish() {
		// A group-hosted page with nowhere to go back to is not closed; its name is recorded and
		// BookStoreActivity is started with clear-top instead.
		if (!AbstractActivityGroup.ActivityHelper.canGoBackFromChild(this) && isInShuChengActivityGroup()) {
			AbstractActivityGroup.ActivityHelper.recordActivityName(this);
			AbstractActivityGroup.ActivityHelper.startActivityClearTop(this, BookStoreActivity.class);
		} else {
			super.finish(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		synchronized (this) {
			// Set before anything is released, so a deferred initViews waiting on the lock returns
			// instead of wiring views into a layout being torn down.
			destroyed = true;
		}
		if (styleLayout != null)
			styleLayout.releaseStyleViews();
		if (styleViewBuilder != null) {
			styleViewBuilder.releaseCachedViews();
			styleViewBuilder = null;
		}
		if (dataPullover != null) {
			dataPullover.cancel();
			dataPullover = null;
		}
		if (null != messageReminder) {
			messageReminder.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// a cancelled result for request 59768 is swallowed here
		if (requestCode == 59768 && resultCode == 0) {
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public View getRootView() {
		return rootView;
	}

	public StyleLayout getStyleLayout() {
		return styleLayout;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Activity activity = getParent();
			// When hosted in ShuCheng, the back key is not consumed here and this page is not
			// finished.
			if (activity != null && activity instanceof ShuCheng) {
				return false;
			}
			finish();
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	private StyleLayout.Callback styleClickListener = new CommunityFormListener(this);

	private SuperStyleView.OnStyleClickListener styleViewListener = new CommunityStyleClickListener(this);

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search:
			SearchHelper.startSearch(this, null);
			break;

		case R.id.messageReminder:
			StatisticsHelper.recordEvent(this, 80000, "聊天入口_社区右上角");
			messageReminder.clearReminder();
			// The login check gets a listener bound to this activity; the loading flag is set
			// right after the request and cleared again in onResume.
			LoginChecker.getInstance().requireLogin(this, new LoginChatListener(this));
			ShareBookManager.getInstance().setLoading(true);
			break;

		default:
			break;
		}
	}

	/** Shows the chat entrance, the message reminder at the top right. */
	static void showChatEntrance(CommunityActivity activity) {
		if (activity.messageReminder != null) {
			activity.messageReminder.setVisibility(View.VISIBLE);
		}
	}

	/** Takes the title as the page's own and shows it. */
	static void setCommunityTitle(CommunityActivity activity, String title) {
		// Stores the title first so that, if titleView does not exist yet, initViews can still
		// show it later.
		activity.title = title;
		activity.showTitle(title);
	}

	private void showTitle(String title) {
		// A null or empty title leaves whatever text the title view already has.
		if (titleView != null && !TextUtils.isEmpty(title))
			titleView.setText(title);
	}

	private SharedPrefsUtil.OnPrefChangeListener changeListener = new CommunityPrefListener(this);
}

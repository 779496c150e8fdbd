/*
 * Shows the theme store page: a banner pager and a titled two-column grid of themes, all loaded
 * from the URL passed in the intent. onCreate builds the views and wires the listener classes of
 * this package. loadTheme then sends the request, and PullCallback calls showTheme with the
 * result. Several view fields are package-private because the listeners read them.
 * ThemeScrollListener fades the title bar over the banners, and onStop and onRestart stop and
 * restart banner rotation.
 */
package com.qd.smreader.skin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.netprotocol.NdThemeData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.adapter.BaseAdvAdapter;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.HeaderGridView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.TimerPagerLayout;
import com.qd.smreader.skin.view.ThemeItemView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.view.ListDataAdapter;
import com.qd.smreader.zone.personal.MetaRefreshGroup;

import java.util.List;

public class ThemeHomeActivity extends BaseActivity {

	/**
	 * Package-private so PullCallback and RefreshListener can switch its loading and error states.
	 */
	MetaRefreshGroup refreshGroup;

	HeaderGridView gridView;

	private TimerPagerLayout advPager;

	private ThemeAdapter themeAdapter;

	private AdvAdapter advAdapter;

	private TextView listCaptionView;

	private TextView backButton;

	/**
	 * The divider, banner container, title layout and title view are package-private because
	 * ThemeScrollListener recolors them as the grid scrolls.
	 */
	View dividerLine;

	FrameLayout advContainer;

	RelativeLayout titleLayout;

	TextView titleView;

	private FrameLayout rootLayout;

	private DataPullover dataPullover;

	private String visitUrl;

	private String caption;

	private View stateBarCover;

	/**
	 * Wires the views and listeners, pushes the refresh list below the title bar, then starts the
	 * first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_home);
		dataPullover = new DataPullover();
		visitUrl = getIntent().getStringExtra("code_visit_url");
		themeAdapter = new ThemeAdapter(this);
		rootLayout = (FrameLayout) findViewById(R.id.theme_root);
		titleView = (com.qd.smreader.common.view.TextView) findViewById(R.id.name_label);
		backButton = (com.qd.smreader.common.view.TextView) findViewById(R.id.common_back);
		backButton.setOnClickListener(new BackClickListener(this));
		dividerLine = findViewById(R.id.common_top_bottom_line);
		titleLayout = (RelativeLayout) findViewById(R.id.common_top_title_layout);
		refreshGroup = (MetaRefreshGroup) findViewById(R.id.refreshLayout);
		refreshGroup.setRefreshEnable(true);
		refreshGroup.setMode(3);
		refreshGroup.setOnHeaderViewRefreshListener(new RefreshListener(this));
		stateBarCover = findViewById(R.id.stateBarCover);
		SkinHelper.setBackgroundSkin(this, stateBarCover, R.drawable.statebar_background_alpha);
		gridView = (HeaderGridView) findViewById(R.id.theme_gridview);
		gridView.setNumColumns(2);
		gridView.setOnScrollListener(new ThemeScrollListener(this));
		gridView.setOnItemClickListener(new ThemeItemClickListener(this));
		// The title height includes the status bar height only on KitKat and later; showTheme
		// repeats this formula when there are no banners.
		int titleHeight = AppUtils.isKitKatOrLater()
				? (int) (getResources().getDimension(R.dimen.syt_title_bar_height)
				+ getResources().getDimension(R.dimen.syt_status_bar_height))
				: (int) getResources().getDimension(R.dimen.syt_title_bar_height);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) refreshGroup.getLayoutParams();
		lp.topMargin = titleHeight;
		refreshGroup.setLayoutParams(lp);
		loadTheme();
	}

	final void loadTheme() {
		// Without a visit URL no request is sent, so the page stays empty until a refresh finds
		// one.
		if (dataPullover != null && !TextUtils.isEmpty(visitUrl)) {
			// The cache file name uses the same protocol, request id 1030 and response class as
			// the request itself.
			String cacheKey = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT, 1030, null, null,
					NdThemeData.class);
			dataPullover.submitPullWithTag(DataPullover.Protocol.ACT, 1030,
					UrlUtils.appendDefaultParams(visitUrl.toString()), NdThemeData.class, null,
					cacheKey, new PullCallback(this), true);
		}
	}

	/**
	 * Can run again on each refresh, so the banner and caption headers are built only the first
	 * time. Adding them again would repeat them above the grid.
	 */
	public final void showTheme(NdThemeData themeData) {
		caption = themeData.caption;
		titleView.setText(caption);
		if (advAdapter == null) {
			advAdapter = new AdvAdapter(this);
		}
		// The timer starts here, on the first result; rotation then runs every 5000 ms until
		// onStop.
		if (advPager == null) {
			advContainer = new FrameLayout(this);
			advPager = new TimerPagerLayout(this);
			advPager.setPeriod(5000);
			advPager.startTimer();
			gridView.addHeaderView(advContainer);
			advContainer.addView(advPager);
		}
		// With no banners the pager wraps its content; otherwise it is fixed at 191 dp.
		if (themeData.themeAdvList.isEmpty()) {
			advPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			advPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					AppUtils.dpToPxRound(191.0f)));
		}
		// If the result has no list info, the caption header and the grid items are left as they
		// were.
		if (themeData.themeListInfo != null) {
			if (listCaptionView == null) {
				LinearLayout captionViewContainer = new LinearLayout(this);
				captionViewContainer.setOrientation(LinearLayout.VERTICAL);
				listCaptionView = new com.qd.smreader.common.view.TextView(this);
				listCaptionView.setText(themeData.themeListInfo.title);
				listCaptionView.setTextColor(getResources().getColor(R.color.black));
				listCaptionView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				// The caption row is 33.5 dp tall with a 16.5 dp left indent, followed by a 0.5 dp
				// divider line in the same container.
				final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						AppUtils.dpToPxRound(33.5f));
				lp.leftMargin = AppUtils.dpToPxRound(16.5f);
				captionViewContainer.addView(listCaptionView, lp);
				captionViewContainer.setBackgroundColor(getResources().getColor(R.color.catalog_caption_bg_color));
				View divLine = new View(this);
				divLine.setBackgroundColor(getResources().getColor(R.color.common_div_line));
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(0.5f));
				captionViewContainer.addView(divLine, lineParams);
				gridView.addHeaderView(captionViewContainer);
			} else {
				listCaptionView.setText(themeData.themeListInfo.title);
			}
			if (themeData.themeListInfo.themeInfoList != null) {
				themeAdapter.setItems(themeData.themeListInfo.themeInfoList);
				gridView.setAdapter(themeAdapter);
				themeAdapter.notifyDataSetChanged();
			}
		}
		advAdapter.setDataList(themeData.themeAdvList);
		advPager.setAdapter(advAdapter);
		advAdapter.notifyDataChanged();
		// Without banners the list starts below the title bar; with banners it starts at the top
		int titleHeight = 0;
		// With banners the margin stays 0, so the list starts at the top and the banner sits under
		// the title bar, which ThemeScrollListener keeps see-through until the banner scrolls
		// away.
		if (themeData.themeAdvList.isEmpty()) {
			titleHeight = AppUtils.isKitKatOrLater()
					? (int) (getResources().getDimension(R.dimen.syt_title_bar_height)
					+ getResources().getDimension(R.dimen.syt_status_bar_height))
					: (int) getResources().getDimension(R.dimen.syt_title_bar_height);
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) refreshGroup.getLayoutParams();
		lp.topMargin = titleHeight;
		refreshGroup.setLayoutParams(lp);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes banner rotation stopped in onStop.
		if (advPager != null) {
			advPager.startTimer();
		}
	}

	@Override
	protected void onStop() {
		// Stops banner rotation while hidden; onRestart starts it again.
		if (advPager != null) {
			advPager.stopTimer();
		}
		super.onStop();
	}

	/**
	 * Fills the two-column grid with one ThemeItemView per theme.
	 */
	private static final class ThemeAdapter extends ListDataAdapter<NdThemeData.ThemeInfo> {
		private Context context;
		private int viewMode;

		public ThemeAdapter(Context context) {
			this.context = context;
			viewMode = 2;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new item view on every call; view mode 2 is passed to each bind.
			ThemeItemView view = new ThemeItemView(context);
			NdThemeData.ThemeInfo themeInfo = getItem(position);
			view.bindTheme(themeInfo, position, viewMode);
			// Registers the view with SkinHelper so skin changes reach it.
			SkinHelper.addSkinView(context, view, "nonskinattr", 0);

			return view;
		}
	}

	/**
	 * Supplies the pages of the banner pager from the advert list.
	 */
	final static class AdvAdapter extends BaseAdvAdapter<NdThemeData.ThemeAdvInfo> {
		public AdvAdapter(Context context) {
			super(context);
		}

		@Override
		protected final View createView(int position, final List<NdThemeData.ThemeAdvInfo> dataList) {
			// Each page is a SimpleDraweeView that loads the advert image; the click listener
			// keeps the same list and position to open that advert's href.
			final NdThemeData.ThemeAdvInfo advInfo = dataList.get(position);
			String imgUrl = advInfo.img;
			SimpleDraweeView drawee = new SimpleDraweeView(context);
			drawee.setImageURI(imgUrl);
			drawee.setOnClickListener(new AdvClickListener(this, dataList, position));
			return drawee;
		}
	}
}

/*
 * Shows the font list and applies or pays for a chosen typeface. onCreate fills the adapter with
 * the first page of 10 from FontListLoader and posts message 1000 to MessageHandler when that page
 * is missing or short. The helper listeners in this package write the shared package-private
 * fields (fontList, loadedCount, refreshing, scrollState) and drive loading through handler
 * messages. onUseTypeface starts payment for a font that is not the current typeface.
 * onPaymentFinished then either reloads the list or saves the font in ReaderSettings. The download
 * service is bound in onResume and unbound in onPause.
 */
package com.qd.smreader.setting.color;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.common.ServiceHelper;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.download.BackgroundTask;
import com.qd.smreader.download.DownloadClient;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.download.DownloadManagerService;
import com.qd.smreader.download.DownloadServiceBinder;
import com.qd.smreader.payment.BasePaymentHandler;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.skin.util.TintUtils;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreaderlib.util.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * 字体设置界面
 */
public class TypefaceActivity extends BaseActivity {

    /**
     * 待购买的字体ID
     */
    int pendingFontId = -1;

    /**
     * 字体支付接口
     */
    BasePaymentHandler fontPayment;

    /**
     * 字体文件目录
     */
    String fontDir;

    /**
     * Set to 7040 when the user comes back from request 7040 logged in.
     */
    int requestCode;

    /**
     * 加载的字体数量
     */
    int loadedCount;

    /**
     * 列表控件
     */
    ListView listView;

    /**
     * 字体条目列表
     */
    ArrayList<TypefaceEntity> fontList;

    /**
     * 是否使用字体之后finish掉本界面
     */
    boolean finishOnUse;
    /**
     * 是否正在应用字体
     */
    boolean isSelecting;

    /**
     * 字体列表适配器
     */
    TypefaceAdapter adapter;

    /**
     * 向下滚动刷新布局
     */
    RefreshGroup refreshGroup;

    /**
     * 是否正在进行刷新
     */
    boolean refreshing = false;

    /**
     * 滚动状态
     */
    int scrollState;

    /**
     * 最后一次滚动的时间
     */
    long lastScrollTime;

    /**
     * 下载服务
     */
    DownloadServiceBinder downloadBinder = null;

    /**
     * 下载任务列表
     */
    ArrayList<DownloadData> downloadList;

    /**
     * Pull-down refresh sets refreshing and asks the handler to redraw and then reload.
     */
    private RefreshGroup.RefreshListener refreshListener = new TypefaceRefreshListener(this);

    /**
     * Detects scrolling to the end of the list and grows loadedCount by 10.
     */
    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

    /**
     * 消息事件处理
     */
    Handler handler = new MessageHandler(this);

    /**
     * 下载观察者
     */
    DownloadClient downloadObserver = new TypefaceDownloadListener(this);

    int pendingCount;

    private AdapterView.OnItemClickListener itemClickListener = new TypefaceItemClickListener(this);

    /**
     * 应用字体点击事件
     */
    View.OnClickListener applyClickListener = new TypefaceButtonClickListener(this);

    /**
     * 下载服务绑定回调
     */
    private BackgroundTask downloadCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_typeface_list);

        fontDir = getString(R.string.font) + File.separator;
        // loadedCount starts at 10, one page; ScrollListener adds 10 per further page.
        loadedCount = 0;
        loadedCount += 10;

        isSelecting = false;

        // May return null or fewer than loadedCount entries; the check at the end of onCreate
        // covers both cases.
        fontList = FontListLoader.loadPage(loadedCount, false);

        // When the extra is absent, the screen closes after a font is applied.
        finishOnUse = getIntent().getBooleanExtra("need_finish_at_once", true);

        adapter = new TypefaceAdapter(this);
        adapter.setLimit(loadedCount);
        adapter.setEntities(fontList);
        adapter.setClickListener(applyClickListener);
        adapter.setWifiClickListener(manageClickListener);
        adapter.setShowWifi(getIntent().getBooleanExtra("need_show_wifibtn", true));

        ((com.qd.smreader.common.view.TextView) this.findViewById(R.id.name_label)).setText(R.string.font_style);
        this.findViewById(R.id.common_back).setOnClickListener(backClickListener);

        refreshGroup = (RefreshGroup) this.findViewById(R.id.refreshGroup);
        refreshGroup.setMode(3);
        refreshGroup.hideErrorView();
        refreshGroup.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Pull-to-refresh stays off until message 1500 turns it on.
        refreshGroup.setRefreshEnable(false);
        refreshGroup.setOnHeaderViewRefreshListener(refreshListener);

        listView = (ListView) this.findViewById(R.id.listView);
        listView.setCacheColorHint(this.getResources().getColor(R.color.transparent));
        listView.setSelector(getResources().getDrawable(R.color.transparent));
        listView.setDivider(this.getResources().getDrawable(R.color.transparent));
        listView.setDividerHeight(0);
        listView.setFadingEdgeLength(0);
        listView.setFooterDividersEnabled(true);
        listView.setOnItemClickListener(itemClickListener);

        listView.setOnScrollListener(scrollListener);

        listView.setAdapter(adapter);

        // Example: 4 entries against a loadedCount of 10 posts 1000 to load the page; a null list
        // does the same.
        if ((fontList == null) || (fontList.size() < loadedCount)) {
            handler.sendEmptyMessage(1000);
        }
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.typeface;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new callback is made on each resume; the same instance is passed to unbindAndStop in
        // onPause.
        downloadCallback = new DownloadCallback(this);
        serviceBound = ServiceHelper.getInstance().startAndBindService(getApplicationContext(),
                DownloadManagerService.class, downloadCallback);
    }

    private boolean serviceBound;

    @Override
    protected void onPause() {
        super.onPause();
        // serviceBound holds the result of the last bind, so only a successful bind is undone
        // here.
        if (serviceBound) {
            // The service is stopped only when the download database reports no unfinished
            // downloads.
            ServiceHelper.getInstance().unbindAndStop(getApplicationContext(), // 应用context
                    DownloadManagerService.class, // 需要关闭的服务
                    downloadCallback, // 注册的回调方法
                    !DownloadDatabase.hasUnfinishedDownloads());
        }
    }

    @Override
    protected void onDestroy() {
        FontListLoader.clearCache();
        if (fontList != null) {
            fontList.removeAll(fontList);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {

        super.finish();
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            // 999 is the request code FontManageClickListener uses to open the font-management
            // screen.
            case 999: // 字体管理返回
                reloadFonts();
                break;
            case 7040:
            // A logged-in user gets a fresh first page and a reload; otherwise only the waiting
            // indicator is hidden.
            if (LoginState.isLoggedIn()) {// 用户已登录
                FontListLoader.clearCache();
                FontListLoader.loadPage(10, false);
                requestCode = 7040;
                handler.sendEmptyMessage(1000);
            } else {
                hideWaiting();
            }
        default:
            break;
        }
    }

    private View.OnClickListener backClickListener = new CloseClickListener(this);
    private View.OnClickListener manageClickListener = new FontManageClickListener(this);

    /**
     * Clears FontListLoader's cache, primes the first page of 10 and posts 1000 so MessageHandler
     * reloads; loadedCount keeps its current value.
     */
    public final void reloadFonts() {
        FontListLoader.clearCache();
        FontListLoader.loadPage(10, false);
        handler.sendEmptyMessage(1000);
    }

    /**
     * 更新适配器状态，通知刷新列表
     */
    public final void updateAdapterState() {
        if (handler == null || adapter == null) {
            return;
        }

        // With show-more off, 1500 re-enables pull-to-refresh and show-more; with it on, 1800 only
        // ends the header refresh.
        if (!adapter.isShowMore()) {
            handler.sendEmptyMessage(1500);
        } else {
            handler.sendEmptyMessage(1800);
        }
    }

    /**
     * 开始下载解析
     */
    public final void startDownload(DownloadData item) {
        new TypefaceUnzipThread(this, item).start();
    }

    final void purchaseFont(TypefaceEntity entity) {
        // The font id is recorded before payment starts so onPaymentFinished can store it with the
        // typeface URL.
        pendingFontId = entity.getFontId();

        fontPayment = new TypefacePaymentCallback(this, this, entity);
        fontPayment.setDestineDirectory(fontDir);
        fontPayment.start();
    }

    public final void setSelecting() {
        isSelecting = true;
    }

    /**
     * 字体支付结束后的处理：需要时重新加载列表，否则应用字体
     */
    final void onPaymentFinished(PaymentEntity entity, boolean reloadList) {
        hideWaiting();
        if (reloadList) {
            // On the reload path the pending id is dropped, and the list is requested only when
            // FontListLoader does not already know the entity's URL.
            pendingFontId = -1;
            if (!FontListLoader.exists(entity.getUrl())) {
                try {
                    // Waiting is shown (1300); FontListCallback then stores the list and posts
                    // 1100, which hides it again through 1400.
                    handler.sendEmptyMessage(1300);
                    FontListLoader.requestList(null, loadedCount, new FontListCallback(this));
                } catch (Exception e) {
                    Logger.warn(e);
                }
            }
        } else {
            // Saves the typeface URL together with the pending font id, then redraws the list.
            ReaderSettings.getInstance().setTypeface(entity.getUrl(), pendingFontId);
            adapter.notifyDataSetChanged();
            if (finishOnUse) {
                // -1 is RESULT_OK, telling the caller that a font was applied.
                setResult(-1);
                finish();
            }
        }
    }

    /**
     * 点击使用字体：已在使用则选中，否则进入购买
     */
    final void onUseTypeface(View view) {
        // The clicked view must carry its TypefaceEntity as its tag, and that entity's URL must be
        // non-null, because equals is called on it.
        TypefaceEntity entity = (TypefaceEntity) view.getTag();
        // The radio button is looked up in the clicked view's parent, so both must share that
        // parent.
        RadioButton radioButton = (RadioButton) ((View) view.getParent()).findViewById(R.id.btn_typeface_use_radio);
        radioButton.setBackgroundDrawable(TintUtils.applyTintString(radioButton.getBackground(), "main_theme_color|common_gray"));
        radioButton.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        if (entity.getUrl().equals(ReaderSettings.getInstance().getTypeface())) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
            purchaseFont(entity);
        }
    }
}

/*
 * Builds and fills the bookshelf's top area: a container for a rotating ad form, and a separate
 * panel layout for an announcement with a close button. createView builds the views and calls
 * refreshTopPanel, which reads a cached copy of request 1021 and hands it to FormPullCallback;
 * that callback may call pullOnlineData, whose result goes to AdPullCallback. Both callbacks fill
 * adItems, call addTopFormView for other forms, and call refreshAdForm, which copies adItems into
 * formEntity and shows or hides formContainer. panelLayout is not added to rootLayout; the host
 * gets it through getPanelLayout and drives the ad's auto-turn with resumeAd, pauseAd and stopAd.
 */
package com.qd.smreader.bookshelf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.AdaptConfig;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.home.GuidePopHelper;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.SuperStyleView;
import com.qd.smreader.zone.style.view.form.StyleBookShelfAdFormView;
import com.qd.smreader.zone.style.view.form.StyleLinearScrollingFormView;
import com.qd.smreader.zone.style.view.form.StyleTopTxtFormView;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.util.ArrayList;

/**
 * 原生书架的顶部公告控件  容器
 */
@TargetApi(8)
public final class BookshelfFormPanel
{
    // 父activity
    Activity              activity;
    /**
     * Not assigned within this class; whatever it holds is handed to every form view created here.
     */
    DataPullover          dataPullover;
    // 当前表单panel的布局文件
    RelativeLayout        panelLayout;
    // 广告位控件（容器）
    LinearLayout          formContainer;
    /**
     * Created lazily by showAdForm on the first non-empty ad data, then reused for later updates.
     */
    private StyleBookShelfAdFormView adFormView;
    // 顶部公告控件（容器）
    FormView        topFormView;
    /**
     * The same builder is shared by the top form view and the ad form view.
     */
    ZoneManager        styleViewBuilder;
    // 广告控件的数据
    FormEntity            formEntity  = new FormEntity();
    /**
     * Working list filled by the pull callbacks, which clear it before each successful fill;
     * refreshAdForm copies it into formEntity.
     */
    ArrayList<FormEntity.StyleForm> adItems;
    // 表单一些公用的参数
    Bundle                viewArgs;
    private LinearLayout rootLayout;

    /**
     * Listener objects are created once per panel and keep a back reference to it for reading its
     * fields.
     */
    private View.OnClickListener closeClickListener = new CloseClickListener(this);

    private StyleBookShelfAdFormView.OnBgChangedListener bgChangedListener = new AdBitmapListener(this);

    public static interface FormPanelListener
    {
        void onVisibilityChanged(Boolean visibility);

        void onBitmapChanged(Bitmap bm);
    }

    /**
     * May be null; every use is guarded, and the callbacks read it at the time they fire.
     */
    FormPanelListener listener;

    SuperStyleView.OnStyleClickListener styleClickListener = new StyleClickListener(this);

    /**
     * viewArgs start at item index 0 with damping on. formEntity is the only entity ever handed to
     * the ad view: its style and alignment are set once here, and only its item list changes
     * later.
     */
    public BookshelfFormPanel(Activity activity){
        this.activity = activity;
        styleViewBuilder = new ZoneManager();
        adItems = new ArrayList<FormEntity.StyleForm>();
        viewArgs = new Bundle();
        viewArgs.putInt("item_list_index", 0);
        viewArgs.putBoolean("view_page_support_damping", true);
        formEntity.dataItemList = new ArrayList<FormEntity.StyleForm>();
        formEntity.style = NdDataConst.FormStyle.READ_PROGRESS;
        formEntity.alignType = NdDataConst.AlignType.CENTER;
    }

    /**
     * 拉取书架顶部表单数据：先读本地缓存，缓存过期或失败时再在线拉取
     */
    public final void refreshTopPanel(final boolean showOnline)
    {
        // With showOnline false nothing is requested, so the ad container and close button stay
        // hidden as createView left them.
        if (showOnline)
        {
            String dataUrl = UrlConfig.apiAct1021Url;
            String dataPath = StoragePaths.resolvePath("/download/bookshelf_toppanel/data.dat");
            DataPullover dp = new DataPullover();
            // The same pullover, path and URL go to FormPullCallback, so a follow-up online pull
            // uses the same cache path.
            dp.submitLocalPull(DataPullover.Protocol.ACT, 1021, NdStyleFormData.class, null, dataPath, true,
                    new FormPullCallback(this, dp, dataPath, dataUrl));
        }
    }

    // 创建顶部公告控件并设置数据
    void addTopFormView(FormEntity entity)
    {
        // The top view is created once, from the first entity with a supported style; later
        // entities only reach setData, even if their style differs.
        if (topFormView == null)
        {
            // Any other style creates no view, so that entity is dropped while topFormView stays
            // null.
            if (entity.style == NdDataConst.FormStyle.TOP_TXT)
            {
                topFormView = new StyleTopTxtFormView(activity);
            }
            else if (entity.style == NdDataConst.FormStyle.LINEAR_SCROLLING)
            {
                topFormView = new StyleLinearScrollingFormView(activity);
            }

            // Attaching needs the panel layout that createView inflates.
            if (topFormView != null && panelLayout != null)
            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Keeps the announcement text left of the close button, which is shown only once a
                // top view is attached.
                lp.addRule(RelativeLayout.LEFT_OF, R.id.close);

                View v = panelLayout.findViewById(R.id.close);
                v.setVisibility(View.VISIBLE);

                panelLayout.addView(topFormView, lp);
                panelLayout.setVisibility(View.VISIBLE);
                topFormView.setStyleViewBuilder(styleViewBuilder);
                topFormView.setDataPullover(dataPullover);
                topFormView.setOnStyleClickListener(styleClickListener);

                // Adds a 0.5 dp divider along the bottom of the panel; its background is set
                // through SkinHelper from common_div_line.
                View lineView = new View(activity);
                RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(0.5f));
                lineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                SkinHelper.addSkinView(activity, lineView, "background", R.color.common_div_line);
                panelLayout.addView(lineView, lineParam);
            }
        }
        if (topFormView != null)
        {
            topFormView.setData(entity, viewArgs);
        }
    }

    //  刷新广告数据
    void pullOnlineData(DataPullover pullover, String dataUrl, String dataPath)
    {
        // Default parameters are appended to the URL; the result is handled by a new
        // AdPullCallback.
        pullover.submitPullWithTag(DataPullover.Protocol.ACT, 1021, UrlUtils.appendDefaultParams(dataUrl), NdStyleFormData.class, null, dataPath, new AdPullCallback(this), true);
    }

    void refreshAdForm()
    {
        // Rebuilt from adItems on each call, so the ad view always gets the latest full list.
        formEntity.dataItemList.clear();
        formEntity.dataItemList.addAll(adItems);
        FormEntity showEntity = formEntity;
        // When the list is empty, visibility false is reported and the container hidden on every
        // call. When it is not empty, true is reported only on a change from GONE to VISIBLE, so
        // repeated refreshes do not repeat the callback.
        if(formEntity==null || formEntity.dataItemList==null || formEntity.dataItemList.size()<=0){
            if(listener!=null)listener.onVisibilityChanged(false);
            formContainer.setVisibility(View.GONE);
        }else{
            if(formContainer.getVisibility()==View.GONE){
                formContainer.setVisibility(View.VISIBLE);
                if (listener != null)
                {
                    listener.onVisibilityChanged(true);
                }
            }
        }
        // showAdForm ignores an empty entity, so an existing ad view keeps its last data while the
        // container is hidden.
        showAdForm(showEntity);
    }

    public final View createView()
    {
        rootLayout = new LinearLayout(activity);
        // rootLayout and formContainer are the same LinearLayout; it starts GONE until
        // refreshAdForm finds ad items.
        formContainer = rootLayout;
        formContainer.setVisibility(View.GONE);

        panelLayout = (RelativeLayout) View.inflate(activity, R.layout.panel_broadcast, null);
        View v = panelLayout.findViewById(R.id.close);
        v.setOnClickListener(closeClickListener);
        // The close button stays hidden until addTopFormView attaches a top view.
        v.setVisibility(View.GONE);
        // When keep-on-record mode is enabled, no data is requested at all.
        if (AdaptConfig.getInstance().isKeepOnRecordEnabled())
        {
            refreshTopPanel(false);
        }
        else
        {
            refreshTopPanel(true);
        }
        return rootLayout;
    }

    /**
     * Synchronized on the panel. The first non-empty call creates, wires and attaches the view and
     * then calls setData; later calls use updateData. Exceptions are logged and not rethrown, so a
     * bad item never reaches the pull callbacks.
     */
    private synchronized void showAdForm(FormEntity entity)
    {
        try
        {
            if (entity == null || entity.dataItemList == null || entity.dataItemList.isEmpty())
            {
                return;
            }
            if (adFormView == null)
            {
                adFormView = new StyleBookShelfAdFormView(activity);
                adFormView.setStyleViewBuilder(styleViewBuilder);
                adFormView.setDataPullover(dataPullover);
                adFormView.setOnStyleClickListener(styleClickListener);
                adFormView.setOnBgChangedListener(bgChangedListener);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);

                // Before createView the container is null; the view is then built but not
                // attached.
                if (formContainer != null)
                {
                    formContainer.addView(adFormView, lp);
                }

                adFormView.setData(entity, viewArgs);
            }
            else
            {
                adFormView.updateData(entity);
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    public final void setListener(FormPanelListener listener)
    {
        this.listener = listener;
    }

    /**
     * The guide popup is anchored on the panel layout; this does nothing before createView.
     */
    public final void showGuide()
    {
        if (panelLayout != null)
        {
            GuidePopHelper popHelper = new GuidePopHelper(activity);
            popHelper.showPop(panelLayout, GuidePopHelper.PopType.shelf_community);
        }
    }

    public final View getPanelLayout()
    {
        return panelLayout;
    }

    /**
     * resumeAd, pauseAd and stopAd do nothing until showAdForm has created the ad view.
     */
    public final void resumeAd()
    {
        if (adFormView != null)
        {
            adFormView.startAutoTurn();
        }
    }
    
    public final void pauseAd()
    {
        if (adFormView != null)
        {
            adFormView.stopAutoTurn();
        }
    }

    public final void stopAd()
    {
        if (adFormView != null)
        {
            adFormView.onRelease();
        }
    }

}

/*
 * A RefreshGroup that adds its own error page and a loading overlay as children when it is
 * constructed. showLoadingView disables pull-to-refresh and shows the overlay; hideLoadingView
 * re-enables it and hides the overlay. The first load shows the full loading animation; later
 * loads instead notify the OnLoadListener or show a progress bar. The error page's reload button
 * triggers the same header-refresh listener as a pull-down.
 */
package com.qd.smreader.zone.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.NetDiagnosisActivity;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

/**
 * 通用刷新组件 , Zone
 */
public class MetaRefreshGroup extends RefreshGroup {

    /** 加载视图 */
    private View loadView;
    /** 加载动画背景 */
    private ImageView loadBg;
    /** 进度条 */
    private ProgressBar progressBar;
    /** 加载布局 */
    private View loadingLayout;
    /** 第一次加载 */
    private boolean isFirstLoad = true;
    /**
     * When set, it replaces the progress bar as the indicator for later loads and hears about
     * every load start and end.
     */
    private BaseActivity.OnLoadListener loadListener;
    private View errorPage;

    /**
     * Both short constructors chain to the three-argument one, so every path builds the child
     * views.
     */
    public MetaRefreshGroup(Context context) {
        this(context, null);
    }

    public MetaRefreshGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MetaRefreshGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The children are added during construction, so they exist before any XML children are
        // inflated.
        initView(context);
    }

    private void initView(Context context) {
        // The error page is added before the loading layout, so the loading layout draws on top.
        addErrorPage();
        addLoadView();
    }

    /** 错误页 */
    private void addErrorPage() {
        errorPage = View.inflate(getContext(), R.layout.layout_error, null);
        // Being clickable, the page absorbs touches so they do not reach the content beneath.
        errorPage.setClickable(true);
        Button reloadBtn = (Button)errorPage.findViewById(R.id.reloadbtn);
        reloadBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reload reuses the header refresh listener, so it runs the same code as a
                // pull-down.
                if (null != mOnHeaderViewRefreshListener) {
                    mOnHeaderViewRefreshListener.onRefresh();
                }
            }
        });
        TextView toNetDiagnosisTv = (TextView)errorPage.findViewById(R.id.to_net_diagnosis);
        toNetDiagnosisTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NetDiagnosisActivity.class);
                getContext().startActivity(intent);
            }
        });
        // The error page starts hidden, and super.hideErrorView hides the base class's own error
        // view as well.
        errorPage.setVisibility(View.GONE);
        super.hideErrorView();
        addView(errorPage);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (errorPage != null) {
            // Children inflated from XML are added after the constructor's views, so these calls
            // raise the error page and then the loading layout back above them.
            errorPage.bringToFront();
        }
        if (loadingLayout != null) {
            loadingLayout.bringToFront();
        }
    }

    public void showErrorPage() {
        if (errorPage != null) {
            errorPage.setVisibility(View.VISIBLE);
        }
    }

    public void hideErrorPage() {
        if (errorPage != null) {
            // INVISIBLE keeps the page's layout space, unlike the GONE used at creation.
            errorPage.setVisibility(View.INVISIBLE);
        }
    }

    /** 添加加载背景 */
    private void addLoadView() {
        loadingLayout = View.inflate(getContext(), R.layout.layout_page_loading, null);
        TextView textView = (TextView)loadingLayout.findViewById(R.id.loading_tips);
        AppUtils.setRandomTip(getContext(), textView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The overlay starts 180 dp below the top, converted to whole pixels.
        lp.topMargin = AppUtils.dpToPxRound(180.0F);
        addView(loadingLayout, lp);
        if (loadingLayout != null) {
            loadView = loadingLayout.findViewById(R.id.loadView);
            loadBg = (ImageView)loadingLayout.findViewById(R.id.loadBar);
            ((AnimationDrawable)(loadBg.getBackground())).start();
            // These three lookups fill the fields that showLoadingView toggles.
            progressBar = (ProgressBar)loadingLayout.findViewById(R.id.progressBar);
        }
    }

    /** 显示加载背景 */
    public void showLoadingView() {
        // 加载时屏蔽下拉刷新
        setRefreshEnable(false);
        // 非下拉刷新时显示加载布局
        if (!isHeaderViewRefresh()) {
            // Outside a header refresh, the full overlay is shown.
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            if (loadView != null) {
                // The first load shows the loadView animation with the progress bar hidden; later
                // loads hide loadView and use the listener, or the progress bar when there is
                // none.
                if (!isFirstLoad) {
                    loadView.setVisibility(View.INVISIBLE);
                    if (loadListener != null) {
                        loadListener.onLoadStart();
                    } else {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    loadView.setVisibility(View.VISIBLE);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // During a header refresh the overlay stays hidden; only the listener is told.
            if (loadListener != null) {
                loadListener.onLoadStart();
            }
        }
    }

    /** 隐藏加载背景 */
    public void hideLoadingView() {
        // 加载结束后恢复下拉刷新
        setRefreshEnable(true);
        // Clears the first-load flag, so the next showLoadingView takes the later-load branch
        // unless setFirstLoad(true) is called.
        isFirstLoad = false;
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.INVISIBLE);
        }
        if (loadListener != null) {
            loadListener.onLoadComplete();
        }
    }

    /**
     * 设置是否为首次加载
     */
    public void setFirstLoad(boolean isFirstLoad) {
        // Passing true makes the next showLoadingView show the full loading animation again.
        this.isFirstLoad = isFirstLoad;
    }

    public void setOnLoadListener(BaseActivity.OnLoadListener loadListener) {
        // Passing null restores the progress bar for later loads.
        this.loadListener = loadListener;
    }

}

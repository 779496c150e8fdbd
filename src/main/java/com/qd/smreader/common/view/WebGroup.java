package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

/**
 * A web view inside a pull-to-refresh frame: pulling the page down reloads it.
 */
public class WebGroup extends RefreshGroup {
    /** Asked before the page loads an address; false lets the load go ahead as usual. */
    public interface StateChecker {
        boolean check();
    }

    /** Asked before a reload; true means the listener has handled it. */
    public interface OnReloadListener {
        boolean onReloadRequested();
    }

    /** Reload message for the handler. */
    static final int MSG_RELOAD = 1123;

    InnerWebView webView;
    private final WebGroupHandler handler = new WebGroupHandler(this);

    public WebGroup(Context context) {
        this(context, null);
    }

    public WebGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMode(MODE_HEADER);
        removeFooterView();
        hideErrorView();
        webView = new InnerWebView(context);
        webView.setOnLongClickListener(new WebGroupLongClickListener(this));
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnHeaderViewRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(MSG_RELOAD);
            }

            @Override
            public void onScrollChanged(int offset) {
            }
        });
    }

    public InnerWebView getInnerWebView() {
        return webView;
    }

    public InnerWebView getWebView() {
        return webView;
    }

    public boolean isRefreshing() {
        return isHeaderViewRefresh();
    }

    /** true shows the header refreshing and reloads the page; false puts the header back. */
    public void setHeaderViewRefresh(boolean refresh) {
        if (refresh) {
            doHeaderViewRefresh();
        } else {
            doHeaderViewRefreshComplete();
        }
    }

    /**
     * The page view of the group. It ends the group's refresh when a page is done.
     */
    public class InnerWebView extends WebView {
        private StateChecker loadUrlListener;
        private OnReloadListener reloadListener;

        public InnerWebView(Context context) {
            super(context);
        }

        public void setOnLoadUrlListener(StateChecker listener) {
            this.loadUrlListener = listener;
        }

        public void setOnReloadListener(OnReloadListener listener) {
            this.reloadListener = listener;
        }

        @Override
        public void loadUrl(String url) {
            if (loadUrlListener != null && loadUrlListener.check()) {
                return;
            }
            super.loadUrl(url);
        }

        @Override
        public void reload() {
            if (reloadListener != null && reloadListener.onReloadRequested()) {
                doHeaderViewRefreshComplete();
                return;
            }
            super.reload();
            doHeaderViewRefreshComplete();
        }

        /** The user let the page go on past a certificate error: it shows again. */
        public void onSslProceed() {
            setVisibility(View.VISIBLE);
        }

        @Override
        public boolean canScrollVertically(int direction) {
            return getChildCount() > 0 && getChildAt(0).canScrollVertically(direction);
        }
    }
}

package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.zone.style.view.FormView;
import com.tencent.smtt.sdk.WebView;

/**
 * A server page inside the forms (LOAD_SERVER_PAGE): the first item's address loaded in a web
 * view.
 */
public class StyleLoadServerPageView extends FormView {

    private WebView webView;
    private String loadedUrl;

    public StyleLoadServerPageView(Context context) {
        this(context, null);
    }

    public StyleLoadServerPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.LOAD_SERVER_PAGE;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || !(((FormEntity) data).getStyleForm(0) instanceof FormEntity.StyleForm39)) {
            return;
        }
        FormEntity.StyleForm39 form = (FormEntity.StyleForm39) ((FormEntity) data).getStyleForm(0);
        if (TextUtils.isEmpty(form.href) || form.href.equals(loadedUrl)) {
            return;
        }
        if (webView == null) {
            webView = new WebView(getContext());
            setContentView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        loadedUrl = form.href;
        webView.loadUrl(UrlUtils.appendDefaultParams(form.href));
    }
}

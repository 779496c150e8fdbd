/*
 * Builds the page address for a visit action and shows it either in the calling WebView or through
 * openShuCheng, always returning 0 so the dispatcher counts it as handled.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.UrlParams;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.tencent.smtt.sdk.WebView;

/**
 * ndaction:visit(路径) 拼接设备与会话参数后打开页面
 */
public class VisitNdAction extends NdAction {

    @Override
    protected final int handleView(WebView view, Entity entity, NdActionHandler ndactionHandler) {
        // Base handling runs first; its return value is not used.
        super.handleView(view, entity, ndactionHandler);
        String visitUrl = null;
        String url = UrlParams.extractParenthesized(entity.getUrl());
        // Example: a path p?id=5 becomes searchUrl + p?id=5&mt=4&mobilekey=<device
        // id>&sessionid=<session id>; the path is pasted directly between searchUrl and the &
        // parameters.
        if (url != null && !url.equals("")) {
            String requestUrl = UrlConfig.searchUrl;
            visitUrl = requestUrl + url + "&mt=4&mobilekey=" + BookReader.getDeviceId(ApplicationInit.appContext)
                    + "&sessionid=" + LoginState.getSessionId();
            visitUrl = AppUtils.appendDeviceParams(visitUrl);
        }
        if (!TextUtils.isEmpty(visitUrl)) {
            visitUrl = UrlUtils.appendSignedParams(visitUrl);
            visitUrl = AppUtils.appendDeviceParams(visitUrl);
        }
        // Only a ShowInfoBrowserActivity with a WebView loads in place; other callers, including
        // dispatchUrl with no WebView, open the address through openShuCheng.
        if (view != null && getActivity() instanceof ShowInfoBrowserActivity) {
            view.loadUrl(visitUrl);
        } else {
            AppUtils.openShuCheng(getActivity(), visitUrl);
        }
        return 0;
    }

    @Override
    public final String getActionName() {
        return "visit";
    }
}

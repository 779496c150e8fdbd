/*
 * Opens a signed visit page for GoComicSnsNdAction once the callback reports success. The
 * code_visit_url param stored on the callback is reduced to its parenthesized part and then opened
 * with the owner's activity.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlParams;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.parser.ndb.Callback;

final class ComicSnsVisitCallback extends Callback {
    final GoComicSnsNdAction owner;

    ComicSnsVisitCallback(GoComicSnsNdAction comicSnsNdAction) {
        owner = comicSnsNdAction;
    }

    @Override
    public final void onSuccess(Object obj) {
        // Only Boolean true continues; a null or false result is ignored, and a non-Boolean result
        // throws ClassCastException.
        Boolean result = (Boolean) obj;
        if (result != null && result) {
            String url = (String) getParam("code_visit_url");
            String visitUrl = UrlParams.extractParenthesized(url);
            // Signing is skipped for an empty address.
            if (!TextUtils.isEmpty(visitUrl)) {
                visitUrl = UrlUtils.appendSignedParams(visitUrl);
            }
            AppUtils.openShuCheng(owner.getActivity(), visitUrl);
        }
    }
}

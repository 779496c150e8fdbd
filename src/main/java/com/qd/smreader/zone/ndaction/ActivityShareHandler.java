/*
 * Builds a ShareData from the comma-separated fields of an activityshare action and stores it in a
 * new Bundle on the entity under "share_data". The first five fields are required; fields six to
 * eleven are optional and read by position, so a later field can only be given if all earlier ones
 * are present. Any parse or decode error is logged and leaves the entity's bundle as it was.
 */
package com.qd.smreader.zone.ndaction;

import android.os.Bundle;
import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.share.helper.ShareData;
import com.qd.smreaderlib.util.Logger;

import java.net.URLDecoder;

/**
 * 活动图片分享，至少需要前5个参数
 * Action: activityshare
 * value: "sharetype,title,saytxt,pic_url,url[,encode_url,...]".
 * <p/>
 */
final class ActivityShareHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        if (TextUtils.isEmpty(actionUrl)) return;
        // TextUtils.split keeps trailing empty fields, so "a,b,c,d," still yields five fields, the
        // last one empty.
        final String[] array = TextUtils.split(actionUrl, ",");
        if (array != null && array.length >= 5) {
            try {
                final ShareData data = new ShareData();
                // A non-numeric first field throws here and abandons the whole share, since the
                // bundle is only set at the end.
                data.setShareMode(Integer.parseInt(array[0]));
                data.setTitle(URLDecoder.decode(array[1]));
                data.setSummary(URLDecoder.decode(array[2]));
                data.setImageUrl(UrlUtils.trimQuotes(URLDecoder.decode(array[3])));
                String url = UrlUtils.trimQuotes(URLDecoder.decode(array[4]));
                // An empty target URL leaves ShareData's own target unset rather than storing "".
                if (!TextUtils.isEmpty(url)) {
                    data.setTargetUrl(url);
                }

                if (array.length > 5) {
                    data.setEncodedUrl(UrlUtils.trimQuotes(URLDecoder.decode(array[5])));
                }
                // Share type defaults to 0 when fewer than seven fields are given, so "1,t,s,p,u"
                // gets share type 0.
                if (array.length > 6) {
                    data.setShareType(Integer.parseInt(array[6]));
                } else {
                    data.setShareType(0);
                }

                if (array.length > 7) {
                    data.setExtra(Integer.parseInt(array[7]));
                }

                if (array.length > 8) {
                    data.setSourceLink(URLDecoder.decode(array[8]));
                }

                if (array.length > 9) {
                    data.setTag(URLDecoder.decode(array[9]));
                }

                if (array.length > 10) {
                    data.setCount(Integer.parseInt(array[10]));
                }

                // Only reached when every parse succeeded; the entity never gets a partly filled
                // ShareData.
                Bundle bundle = new Bundle();
                bundle.putSerializable("share_data", data);
                entity.setBundle(bundle);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}

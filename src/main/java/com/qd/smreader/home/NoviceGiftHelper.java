/*
 * Fetches a novice-gift page URL and opens it once for a qualifying user. pullNoviceGiftData sends
 * an ACT 1023 request. On a success reply, PullCallback writes the URL to the "NOVICE_GIFT"
 * preferences under "url". showNoviceGift reads that key and, if the user is logged in and the
 * shelf_community guide has been shown, starts NoviceGiftActivity with it and sets "state" to
 * true. That flag, read through isNoviceGiftClaimed, makes both public methods return at once from
 * then on, so a pull must succeed before a show can do anything.
 */
package com.qd.smreader.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NoviceGiftData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreaderlib.util.Logger;

/**
 * 新人礼库
 */
public final class NoviceGiftHelper
{

    /**
     * 请求数据
     */
    public static void pullNoviceGiftData(Activity activity,DataPullover dataPullover)
    {
        // Nothing is requested once the gift page was opened.
        if(dataPullover == null || isNoviceGiftClaimed())return;

        final String apiUrl = UrlConfig.apiAct1023Url;
        // The cache name is built from the same protocol, id and data class as the request itself.
        String cacheFileName = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT, 1023, null, null, NoviceGiftData.class);
        dataPullover.submitPullWithTag(DataPullover.Protocol.ACT,1023, UrlUtils.appendDefaultParams(apiUrl),
                NoviceGiftData.class,null,
                cacheFileName,new PullCallback(activity),true);
    }

    /**
     * 检测弹出规则
     * */
    public static void showNoviceGift(Activity activity)
    {
        if(isNoviceGiftClaimed())return;

        if (LoginState.isLoggedIn())
        {
            if (GuidePopHelper.isShown(GuidePopHelper.PopType.shelf_community.toString()))
            {
                // The empty default means no successful pull has stored a URL yet, so nothing is
                // shown.
                String url = ApplicationInit.appContext.getSharedPreferences("NOVICE_GIFT", 0).getString("url", "");
                if(!TextUtils.isEmpty(url))
                {
                    Intent intent = new Intent(activity,NoviceGiftActivity.class);
                    intent.putExtra(NoviceGiftActivity.urlKey,url);
                    activity.startActivity(intent);
                    // The flag is set only after the activity is started; until then every call
                    // repeats the checks.
                    SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences("NOVICE_GIFT", 0).edit();
                    editor.putBoolean("state", true);
                    editor.commit();
                }
            }
        }
    }

    /**
     * 回调
     * */
    static final class PullCallback implements PullListener
    {
        private Activity activity;

        public PullCallback(Activity activity)
        {
            this.activity = activity;
        }

        @Override public final void onError(int requestId, int errorCode, DataPullover.RequestOptions options)
        {
            Logger.debug("pullNoviceGiftData error!");
        }

        @Override public final void onPulled(int requestId, Object o, DataPullover.RequestOptions options)
        {
            NoviceGiftData data = (NoviceGiftData)o;

            // Other result states and a null reply leave any stored URL unchanged.
            if (data != null && data.resultState == BaseNdData.RESULT_SUCCSSED)
            {
                String url = data.url;

                SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences("NOVICE_GIFT", 0).edit();
                editor.putString("url", url);
                editor.commit();
                // The URL is committed before this call, so any read of it from here on finds it.
                if(activity != null && activity instanceof ShuCheng)
                {
                    ((ShuCheng)activity).handleResumeGuide(false);
                }
            }
        }
    }

    private static boolean isNoviceGiftClaimed()
    {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("NOVICE_GIFT", 0);
        return preferences.getBoolean("state",false);
    }
}

/*
 * Routes a tapped push notification to the screen named in its payload, then finishes. The
 * "push_custom_content" extra is parsed as JSON, and its "aps_args" value, after zone mark
 * replacement, picks one of three targets. A readbyte ndaction opens the style activity, and any
 * other ndaction goes to NdActionDispatcher with the DownloadController's action handler. Anything
 * else opens ShowInfoBrowserActivity with default parameters added.
 */
package com.qd.smreader.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.DownloadController;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：PushDispatchActivity
 * 类描述： push分发Activity
 */
public class PushDispatchActivity extends BaseActivity {
    
    /**
     * Created in onCreate before the first dispatch, because ndaction routing takes its action
     * handler from here.
     */
    private DownloadController zoneHelper = null;
    
    /**
     * (非 Javadoc) <p>Title: onCreate</p> <p>Description:重载PushDispatchActivity的onCreate函数</p>
     *
     * @param savedInstanceState
     * @see com.qd.smreader.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.error("push:onCreate PushDispatchActivity");
        super.onCreate(savedInstanceState);
        zoneHelper = new DownloadController(this);
        dispatchIntent(getIntent());
    }
    
    /**
     * (非 Javadoc) <p>Title: onNewIntent</p> <p>Description:重载PushDispatchActivity的onNewIntent函数</p>
     *
     * @param intent
     * @see com.qd.smreader.BaseActivity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new push delivered to a running instance is routed the same way as the launching
        // intent.
        dispatchIntent(intent);
    }
    
    /**
     * 根据Intent进行push分发处理
     *
     * @param intent
     */
    private void dispatchIntent(Intent intent) {
        if (intent != null) {
            String pushCustomContent = intent.getStringExtra("push_custom_content");
            if (!TextUtils.isEmpty(pushCustomContent)) {

                String onclickUrl = null;
                try {
                    JSONObject json = new JSONObject(pushCustomContent);
                    // A missing or JSON-null "aps_args" leaves the URL null, and malformed JSON is
                    // only logged, so both cases fall through to finish without starting anything.
                    if (!json.isNull("aps_args")) {
                        onclickUrl = json.getString("aps_args");
                    }
                } catch (JSONException e) {
                    Logger.error(e);
                }
                Logger.error("Push custom onclick url = " + onclickUrl);
                if (!TextUtils.isEmpty(onclickUrl)) {
                	onclickUrl = ZoneManager.replaceZoneMark(onclickUrl);//替换域名
                	// indexOf(...) == 0 is a prefix test. The readbyte prefix must be tested
                	// before the general "ndaction:" one, because it also matches that one.
                	if (onclickUrl.indexOf("ndaction:readbyte") == 0) {
                        Bundle mBundle = new Bundle();
                        // Both the style activity and the browser receive their URL under
                        // "code_visit_url".
                        mBundle.putString("code_visit_url", onclickUrl);
                        Class<? extends android.app.Activity> targetActivity = AppUtils.getStyleActivityClass();

                        // Inside the activity group, the target is started through the group
                        // helper with FLAG_ACTIVITY_NEW_TASK; otherwise it is started as a plain
                        // activity from this one.
                        if (isInShuChengActivityGroup()) {
                            AbstractActivityGroup.ActivityHelper.startActivityForGroup(this, targetActivity, mBundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                            mBundle.putString("activity_name", null);
                        } else {
                            Intent targetIntent = new Intent(this, targetActivity);
                            targetIntent.putExtras(mBundle);
                            startActivity(targetIntent);
                        }
                    } else if (onclickUrl.indexOf("ndaction:") == 0) {
                        NdActionHandler mNdActionHandler = getNdActionHandler();
                        NdActionDispatcher.create(this).dispatch(null, onclickUrl, null, mNdActionHandler, true);
                    } else {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("code_visit_url", UrlUtils.appendDefaultParams(onclickUrl));
                        if (isInShuChengActivityGroup()) {
                            AbstractActivityGroup.ActivityHelper.startActivityForGroup(this, ShowInfoBrowserActivity.class, mBundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            Intent browserIntent = new Intent(this, ShowInfoBrowserActivity.class);
                            browserIntent.putExtras(mBundle);
                            startActivity(browserIntent);
                        }
                    }
                }
            }
        }
        // Runs after every path, including an absent extra or an empty URL, so this activity
        // closes after each intent it handles.
        finish();
    }
    
    /**
     * Returns null until onCreate has created the controller.
     */
    public NdActionHandler getNdActionHandler() {
    	return zoneHelper != null ? zoneHelper.getNdActionHandler() : null;
    }
}

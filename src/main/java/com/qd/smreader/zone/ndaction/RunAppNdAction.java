/*
 * Opens an installed app store so the user can rate this app. The package_name parameter gives a
 * colon-separated list, defaulting to four store packages, and the first installed package wins.
 * The intent either launches that store's main screen or opens a store activity on this app's
 * market page, recording event 50018 first. A toast appears only when none of the listed packages
 * is installed.
 */
package com.qd.smreader.zone.ndaction;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.AppUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class RunAppNdAction extends NdAction
{
	/**
	 * Store package to the activity that opens a detail page. It is used only when the entity
	 * gives no app_detail_act.
	 */
	private static HashMap<String, String> packageActivityMap = new HashMap<String, String>();
	static {
		packageActivityMap.put("com.tencent.android.qqdownloader", "com.tencent.pangu.link.LinkProxyActivity");
		packageActivityMap.put("com.qihoo.appstore", "com.qihoo.appstore.distribute.SearchDistributionActivity");
		packageActivityMap.put("com.xiaomi.market", "com.xiaomi.market.ui.AppDetailActivity");
		packageActivityMap.put("com.baidu.appsearch", "com.baidu.appsearch.UrlHandlerActivity");
		packageActivityMap.put("com.huawei.appmarket", "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity");
	}
	
    @Override
    public final String getActionName()
    {
        return "runapp";
    }

    @Override
    protected final int handleView(WebView wv, Entity entity, NdActionHandler handler)
    {
        return handleEntity(entity, handler, true);
    }

    @Override
    protected final int handleEntity(Entity actionEntity, NdActionHandler handler, boolean hasUI)
    {
    	String packageNames = actionEntity.getParam("package_name");
    	// The flag is true only for the exact value "0", and then the store's own launch screen
    	// opens instead of the detail page.
    	boolean to_launcher = "0".equals(actionEntity.getParam("to_launcher_page"));
    	String detail_activity = actionEntity.getParam("app_detail_act");
    	if (TextUtils.isEmpty(packageNames)) {
    		// The order of this default list is the order of preference.
    		packageNames = "com.tencent.android.qqdownloader:com.baidu.appsearch:com.qihoo.appstore:com.xiaomi.market";
    	}
    	// For example, "a:b" with only b installed counts one missing package, opens b and stops.
    	// ":" splits into an empty array, so the count 0 equals the length 0 and the toast is
    	// shown.
    	String pkgs[] = packageNames.split(":");
    	int not_install_num = 0;
    	for(String packageName : pkgs) {
    		if(!AppUtils.isPackageInstalled(getActivity(), packageName)) {
    			not_install_num++;
    		} else {
    			// If the label lookup fails, the name stays empty and the event label ends with
    			// the underscore.
    			String app_name = "";
				try {
					PackageManager pm = getActivity().getPackageManager();
					ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
					//通过ApplicationInfo获得AppName
					app_name = (String) applicationInfo.loadLabel(getActivity().getPackageManager());
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				Intent intent = new Intent();
    			if(to_launcher) {
					intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
				} else {
					// Component choice order: the explicit app_detail_act first, then the map
					// entry, otherwise only the package is set.
					if(!TextUtils.isEmpty(detail_activity)) {
						intent.setComponent(new ComponentName(packageName, detail_activity));
					} else if (packageActivityMap.get(packageName) != null) {
						intent.setComponent(new ComponentName(packageName, packageActivityMap.get(packageName)));
					} else {
						intent.setPackage(packageName);
					}
					// The market URI points at this app's own package, so the store opens this
					// app's page.
					Uri uri= Uri.parse("market://details?id="+getActivity().getPackageName());  
		            intent.setAction(Intent.ACTION_VIEW);  
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		            intent.addCategory(Intent.CATEGORY_APP_MARKET);  
		            intent.setData(uri);  
				}
    			StatisticsHelper.recordEvent(getActivity(), 50018, "Android给好评跳转渠道_"+app_name);
    			try {
    				getActivity().startActivity(intent);
    			} catch (Exception e) {
    				// Any failure to start the chosen intent falls back to the store's launch
    				// intent.
    				Intent launcherIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
    				getActivity().startActivity(launcherIntent);
    			}
    			// Only the first installed package is opened.
    			break;
    		}
    	}
    	
    	if (not_install_num == pkgs.length) {
    		ToastUtils.showRes(R.string.get_a_app_store);
    	}
    	
        return 0;
    }

}

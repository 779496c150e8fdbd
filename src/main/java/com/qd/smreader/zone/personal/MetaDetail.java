/*
 * Defines the base for personal-zone sub-features, each of which is a subclass named
 * "<code>MetaDetail" in this package and is created by reflection in createMetaDetail. The factory
 * takes the code from the entry's template, or from the entry itself when the template is auto,
 * loads the class and creates it with its no-argument constructor. It then sets the activity and
 * entry and calls onCreate. The host activity passes its lifecycle, menu, key and result events to
 * the overridable hooks, which do nothing or return false by default. Shared helpers count list
 * rows without the load-more footer, add or remove that footer, and show or hide the host's
 * waiting indicator.
 */
package com.qd.smreader.zone.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qd.netprotocol.NdPersonalData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.style.ZoneManager;

import java.util.ArrayList;

/**
 * 
 * 此类是对个人专区的子功能进行统一封装
 *
 */
public class MetaDetail
{
    public static final String CODE_META = "meta";

    /**
     * %1$s is replaced by a template code, so a code "abc" yields the class name
     * com.qd.smreader.zone.personal.abcMetaDetail.
     */
    private static String CLASS_METADATA = "com.qd.smreader.zone.personal.%1$sMetaDetail";

    private static String CODE_DEFAULT_METADATA = NdPersonalData.Entry.Templet.temp2.code;

    public Meta getMeta()
    {
        return Meta.other;
    }

    public enum Meta
    {
        account, message, payment, favorite, ticket, hasten, book_top, leyin, templ1, templ2, other
    }

    protected Activity activity;

    protected DataPullover mMetaDetailPullover;

    protected NdPersonalData.Entry metaEntry;

    /**
     * Rows subtracted from every adapter size in getTotalCount; being static, a change here
     * affects every instance.
     */
    protected static int AMOUNT_MOVE_UP = 0;

    /**
     * Subclasses that override this need to call it, or mMetaDetailPullover stays null.
     */
    protected void onCreate(Bundle savedInstanceState){
    	mMetaDetailPullover = new DataPullover();
    }

    /**
     * Returns null when no user is logged in or the current account is null.
     */
    protected final String getUserId(){
		String userId = null;
		if(LoginState.isLoggedIn()){
			UserAccount user = LoginState.getCurrentUser();
			if(user != null){
				userId = user.getUserId();
			}
		}
		return userId;
	}
    
    public void remuse(){}

    public void skinChanged()
    {
    }

    public void saveInstanceState(Bundle state){}

    public void pause(){}

    public void finish(){}

	public void doRefresh() {}

    public void setFlag(Object obj){}

    public boolean activityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    public boolean keyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    public void destroy(){}

    public boolean createOptionsMenu(Menu menu)
    {
        return false;
    }

    public boolean prepareOptionsMenu(Menu menu)
    {
        return false;
    }

    public boolean optionsItemSelected(MenuItem item)
    {
        return false;
    }

    public View getView()
    {
        return null;
    }
    
    protected int getTotalCount(int size, ListView listView, View loadMoreView)
    {
        // Example: 21 adapter rows with the footer shown and nothing moved up gives 20 data rows.
        int realSize = size - AMOUNT_MOVE_UP;
        if(isFooterShow(listView, loadMoreView))
        {
            realSize -= 1;
        }
        return realSize;
    }
    
    protected void showFooterView(ListView listView, View loadMoreView)
    {
        if(!isFooterShow(listView, loadMoreView))
        {
            // The guard keeps the footer from being added twice; passing false makes the footer
            // row not selectable.
            listView.addFooterView(loadMoreView, null, false);            
        }
    }
    
    protected void hideFooterView(ListView listView, View loadMoreView)
    {
        if(isFooterShow(listView, loadMoreView))
        {
            listView.removeFooterView(loadMoreView);
        }
    }
    
    protected boolean isFooterShow(ListView listView, View loadMoreView)
    {
        // Checks the footer against the footers registered in the list's adapter, so a footer
        // scrolled off screen still counts as shown.
        if(listView != null && loadMoreView != null && listView.indexOfChild(loadMoreView) >= 0)
        {
            return true;
        }
        ListAdapter adapter = listView != null ? listView.getAdapter() : null;
        if(loadMoreView != null && adapter instanceof HeaderViewListAdapter)
        {
            HeaderViewListAdapter wrapper = (HeaderViewListAdapter) adapter;
            int count = wrapper.getCount();
            // Footers sit at the end of the wrapped adapter: with 12 rows and 1 footer only
            // position 11 is checked.
            for(int i = count - wrapper.getFootersCount(); i < count; i++)
            {
                if(wrapper.getView(i, null, listView) == loadMoreView)
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * True for any footer, not just the load-more view.
     */
    protected boolean hasFooter(ListView listView)
    {
    	if(listView != null && listView.getFooterViewsCount() > 0)
    	{
    		return true;
    	}
    	return false;
    }
    
    protected void showWaitting()
    {
        // These waiting helpers only act when the host is a BaseActivity; otherwise they do
        // nothing and isWaitting reports false.
        if(activity != null && activity instanceof BaseActivity)
        {
            ((BaseActivity)activity).showWaiting(false, 1);
        }
    }

    protected void hideWaitting()
    {
        if(activity != null && activity instanceof BaseActivity)
        {
            ((BaseActivity)activity).hideWaiting();
        }
    }
    
    protected boolean isWaitting()
    {
        if(activity != null && activity instanceof BaseActivity)
        {
           return ((BaseActivity)activity).isWaiting();
        }
        return false;
    }

    public final static MetaDetail createMetaDetail(Activity act, NdPersonalData.Entry metaEntry, Bundle savedInstanceState) throws ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // Throws on any thread but the main one, because the new instance's onCreate runs here and
        // works with the activity.
        if (!AppUtils.isMainThread())
        {
            throw new RuntimeException("it's not running in main thread!");
        }

        if (act == null)
        {
            throw new NullPointerException("activity is null!");
        }

        if (metaEntry == null)
        {
            throw new RuntimeException("meta is null!");
        }

        String className = getMetadataClassName(metaEntry);
        if (!TextUtils.isEmpty(className))
        {
            MetaDetail metaDetail = null;
            Class metadataClass = null;
            // Falls back to Class.forName when this class reports no class loader.
            ClassLoader loader = MetaDetail.class.getClassLoader();
            if (loader != null)
            {
                metadataClass = loader.loadClass(className);
            }
            else
            {
                metadataClass = Class.forName(className);
            }

            if (metadataClass != null)
            {
                // Requires an accessible no-argument constructor; a subclass of another type fails
                // here with ClassCastException.
                metaDetail = (MetaDetail) metadataClass.newInstance();
                if (metaDetail != null)
                {
                    // Activity and entry are assigned before onCreate so a subclass can use them
                    // inside onCreate.
                    metaDetail.activity = act;                    
                    metaDetail.metaEntry = metaEntry;                        
                    metaDetail.onCreate(savedInstanceState);
                }
            }
            return metaDetail;
        }
        return null;
    }

    /**
     * 根据Meta从本地metadata源中获取相应的MetaData，默认返回null
     *
     * @param metadata
     * @return
     */
    public static NdPersonalData.Entry getNdPersonalDataEntry(Meta metadata)
    {
        if (metadata != null)
        {
            ArrayList<NdPersonalData.Entry> localMetadataList = MetaDetailHelper.getLocalMetadatas();
            // The enum's declaration order must match the order of the local metadata list:
            // Meta.message (ordinal 1) returns element 1, and any ordinal at or past the list size
            // returns null.
            int metaIndex = metadata.ordinal();
            if (localMetadataList != null && !localMetadataList.isEmpty() && metaIndex < localMetadataList.size())
            {
                return localMetadataList.get(metadata.ordinal());
            }
        }
        return null;
    }

    /**
     * 根据不同的Meta获取相应的功能实现类的classname
     *
     * @param metaEntry
     * @return
     */
    private static String getMetadataClassName(NdPersonalData.Entry metaEntry){
        String className = null;
        String code = CODE_DEFAULT_METADATA;
        if (metaEntry != null)
        {
            // An auto template takes the entry's own code; any other template uses the code fixed
            // for that template.
            if (metaEntry.templet == NdPersonalData.Entry.Templet.auto)
            {
                code = metaEntry.code;
            }
            else
            {
                code = metaEntry.templet.code;
            }
        }
        className = String.format(CLASS_METADATA, code);
        return className;
    }

    public static void metaAction(Activity act, String action, boolean needCheck)
    {
        if(act == null || TextUtils.isEmpty(action)){
        	return;
        }        
        // Zone markers are replaced before parsing, so both the parse and the URL fallback see the
        // expanded action.
        action = ZoneManager.replaceZoneMark(action);
        NdAction.Entity entity = NdAction.Entity.parse(action);
        if(entity != null && "readbyte".equals(entity.getName()))
        {
            // A parsed action named "readbyte" opens the style activity with its URL in
            // "code_visit_url"; every other action, including one that fails to parse, goes to
            // AppUtils.openUrl whole.
            Intent i = new Intent(act, AppUtils.getStyleActivityClass());
            i.putExtra("code_visit_url", entity.getUrl());
            act.startActivity(i);
        }
        else
        {
            AppUtils.openUrl(act, action);
        }
    }
}

/*
 * Loads the zone layout configuration and keeps it in one static field shared by the whole
 * process. It also creates or reuses the views that render zone data. Loading submits a local-file
 * read or a network request through a DataPullover; CacheConfigCallback and NetConfigCallback
 * store the result via setZoneConfig and turn to the other source on error. Each instance keeps
 * its own pool of views: cacheViews adds views whose parent is detached, obtainFormView takes a
 * match back out or builds a new one by reflection, and releaseCachedViews flags and empties the
 * pool.
 */
package com.qd.smreader.zone.style;

import android.content.Context;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdDataConst.ClientFrameType;
import com.qd.netprotocol.NdDataConst.FormStyle;
import com.qd.netprotocol.NdDataConst.HeroAreaType;
import com.qd.netprotocol.NdDataConst.MockType;
import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.form.BookEndShowFormView;
import com.qd.smreader.zone.style.view.form.CalendarFormView;
import com.qd.smreader.zone.style.view.form.HeroAreaFormView;
import com.qd.smreader.zone.style.view.form.HeroAreaMoreFormView;
import com.qd.smreader.zone.style.view.form.HeroAreaMoreInfoFormView;
import com.qd.smreader.zone.style.view.form.MockCatalogFormView;
import com.qd.smreader.zone.style.view.form.MockDetailBottomFormView;
import com.qd.smreader.zone.style.view.form.MockKeyWordFormView;
import com.qd.smreader.zone.style.view.form.MockRectangleFormView;
import com.qd.smreader.zone.style.view.form.MockSquareFormView;
import com.qd.smreader.zone.style.view.form.MockTabBaseFormView;
import com.qd.smreader.zone.style.view.form.MockTabCooperateFormView;
import com.qd.smreader.zone.style.view.form.MockTabFloatRprcoFormView;
import com.qd.smreader.zone.style.view.form.MockTabFlowerEggFormView;
import com.qd.smreader.zone.style.view.form.MockTabHomeFormView;
import com.qd.smreader.zone.style.view.form.MockTabRprcoFormView;
import com.qd.smreader.zone.style.view.form.StyleAccurateSearchView;
import com.qd.smreader.zone.style.view.form.StyleAreaEnterFormView;
import com.qd.smreader.zone.style.view.form.StyleBookShelfAdFormView;
import com.qd.smreader.zone.style.view.form.StyleCommentApproveFormView;
import com.qd.smreader.zone.style.view.form.StyleCommentFormView;
import com.qd.smreader.zone.style.view.form.StyleCommunityFormView;
import com.qd.smreader.zone.style.view.form.StyleCommunityTopicFormView;
import com.qd.smreader.zone.style.view.form.StyleCountDownView;
import com.qd.smreader.zone.style.view.form.StyleDetailHastenFormView;
import com.qd.smreader.zone.style.view.form.StyleDetailHeroFormView;
import com.qd.smreader.zone.style.view.form.StyleDetailWebFormView;
import com.qd.smreader.zone.style.view.form.StyleExchangeItemFormView;
import com.qd.smreader.zone.style.view.form.StyleLinearScrollingFormView;
import com.qd.smreader.zone.style.view.form.StyleLoadServerPageView;
import com.qd.smreader.zone.style.view.form.StyleMakeMoneyTopView;
import com.qd.smreader.zone.style.view.form.StyleMissionItemView;
import com.qd.smreader.zone.style.view.form.StyleMissionRewardsView;
import com.qd.smreader.zone.style.view.form.StyleMissionStepsView;
import com.qd.smreader.zone.style.view.form.StyleNewClassFormView;
import com.qd.smreader.zone.style.view.form.StyleNewSpecialView;
import com.qd.smreader.zone.style.view.form.StyleRankListFormView;
import com.qd.smreader.zone.style.view.form.StyleSignMainPersonalView;
import com.qd.smreader.zone.style.view.form.StyleSpaceFormView;
import com.qd.smreader.zone.style.view.form.StyleSpecialClassFormView;
import com.qd.smreader.zone.style.view.form.StyleSpecialTopicFormView;
import com.qd.smreader.zone.style.view.form.StyleTopImgFormView;
import com.qd.smreader.zone.style.view.form.StyleTopTxtFormView;
import com.qd.smreader.zone.style.view.form.StyleUpPicDownTextFormView;
import com.qd.smreader.zone.style.view.form.StyleVipPackageFormView;
import com.qd.smreader.zone.style.view.form.StyleWeekRecommandFormView;
import com.qd.smreader.zone.style.view.form.StyleWidgetMockFormView;
import com.qd.smreader.zone.style.view.form.StyleWidgetPageFormView;
import com.qd.smreader.zone.style.view.form.StyleWinAdFormView;
import com.qd.smreader.zone.style.view.form.StyleWinMessageFormView;
import com.qd.smreader.zone.style.view.form.StyleWinMixFormView;
import com.qd.smreader.zone.style.view.form.WinEditFormView;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ZoneManager
{

    /**
     * Shared by every instance and by the load callbacks; null until a load stores something, and
     * the getters below return defaults while it is.
     */
    private static NdZoneConfigData zoneConfig;

    /**
     * Pool of detached views owned by this instance: filled by cacheViews, drained by
     * obtainFormView and releaseCachedViews.
     */
    private ArrayList<FormView> cachedViews;

    /**
     * Maps a form style, mock type or hero-area type to the view class built for it; filled on
     * first use in createFormView and only read afterwards.
     */
    private static HashMap<Enum<?>, Class<? extends FormView>> formClassMap;

    /**
     * Used by obtainFormView's first pool search, for every kind.
     */
    private MockTypeMatcher mockTypeMatcher;

    /**
     * Used only by obtainFormView's second pool search, which runs just for DETAIL_HERO.
     */
    private HeroAreaMatcher heroAreaMatcher;

    /**
     * The pool starts empty, and both matchers get the default implementations bound to this
     * instance.
     */
    public ZoneManager()
    {
        cachedViews = new ArrayList<FormView>();
        mockTypeMatcher = new DefaultMockTypeMatcher(this);
        heroAreaMatcher = new DefaultHeroAreaMatcher(this);
    }

    public interface HeroAreaMatcher
    {
        boolean matches(FormView view, Enum<?> dataKind, HeroAreaType heroAreaType);
    }

    public interface MockTypeMatcher
    {
        boolean matches(FormView view, Enum<?> dataKind, MockType mockType);
    }

    /**
     * Uses the fixed cache file download/__zone.cfg resolved by StoragePaths. When the file is
     * missing or forceRenew is set, a new CacheConfigLoader thread submits the local read,
     * deleting the file first if forceRenew is set. Otherwise the read is submitted right here on
     * the caller's thread. Either way a failed read is handed by CacheConfigCallback to a network
     * fetch.
     */
    public static void loadZoneConfig(DataPullover pullover, boolean forceRenew, PullListener<NdZoneConfigData> callback)
    {
        String path = StoragePaths.resolvePath("download/__zone.cfg");
        // For example, with the file present and forceRenew false, no thread is started and
        // loadFromCache runs directly.
        if (new File(path).exists() == false || forceRenew)
        {
            new Thread(new CacheConfigLoader(path, forceRenew, pullover, callback)).start();
        }
        else
        {
            loadFromCache(pullover, path, callback);
        }
    }

    /**
     * Both branches request the config from the network; the file check only picks the thread. A
     * new NetConfigLoader thread is used when the file is missing, and the caller's thread when it
     * exists. On network failure NetConfigCallback copies the bundled asset to the path and reads
     * it.
     */
    public static void loadZoneConfigIfAbsent(DataPullover pullover, PullListener<NdZoneConfigData> callback)
    {
        String path = StoragePaths.resolvePath("download/__zone.cfg");
        if (new File(path).exists() == false)
        {
            new Thread(new NetConfigLoader(path, pullover, callback)).start();
        }
        else
        {
            fetchFromNetwork(pullover, path, callback);
        }
    }

    /**
     * Submits a local read of path as action 1001, decoded into NdZoneConfigData, with a
     * CacheConfigCallback wrapping the caller's listener. With a null pullover nothing is
     * submitted and the listener is not called.
     */
    final static void loadFromCache(DataPullover pullover, String path, PullListener<NdZoneConfigData> callback)
    {
        if (null != pullover) // 从本地读取并返回
        {
            pullover.submitLocalPull(DataPullover.Protocol.ACT, 1001, NdZoneConfigData.class, // 返回类型
                null, // 请求的参数集
                path, // 本地文件路径
                true,
                new CacheConfigCallback(callback, pullover, path));

        }
    }

    /**
     * Builds the URL from the app's channel id and the act=1001 endpoint, and adds the default
     * query parameters through UrlUtils. It submits the request with the cache path, and
     * NetConfigCallback receives the outcome. A null pullover makes this a no-op, as in
     * loadFromCache.
     */
    final static void fetchFromNetwork(DataPullover pullover, String path, PullListener<NdZoneConfigData> callback)
    {
        if (null != pullover)
        {
            String url = UrlUtils.appendDefaultParams(ApplicationInit.channelId + "/Service/Api.ashx?act=1001");
            pullover.submitPullWithTag(DataPullover.Protocol.ACT, 1001, url, NdZoneConfigData.class, null, path, new NetConfigCallback(callback, path, pullover),

            false);
        }
    }

    /**
     * Falls back to ClientFrameType.CLIENT until a config has been stored.
     */
    public static ClientFrameType getClientFrameType()
    {
        if (zoneConfig != null)
            return zoneConfig.clientFrameType;
        else
            return NdDataConst.ClientFrameType.CLIENT;
    }

    /**
     * 专区排版样式配置信息
     * 
     * @return 专区排版样式配置信息
     */
    public static NdZoneConfigData getZoneConfig()
    {
        return zoneConfig;
    }

    /**
     * Called by both load callbacks; storing null returns every getter here to its default.
     */
    public static void setZoneConfig(NdZoneConfigData data)
    {
        zoneConfig = data;
    }

    /**
     * Without a loaded config the text comes back unchanged.
     */
    public static String replaceZoneMark(String origin)
    {
        return zoneConfig != null ? zoneConfig.replaceMark(origin) : origin;
    }

    /**
     * Gives the empty string, not null, when no config is loaded.
     */
    public static String getUrlForKey(String key)
    {
        return zoneConfig != null ? zoneConfig.getUrlByKey(key) : "";
    }

    /**
     * Wraps the given body in braces and parentheses, e.g. "id":5 gives
     * ndaction:readbyte({"id":5}). json is a format argument, so % signs in it stay as they are,
     * and null becomes the text null.
     */
    public static String buildReadByteAction(String json)
    {
        return "ndaction:readbyte" + String.format("({%s})", json);
    }

    /**
     * Prefers a pooled view: first any view the mock-type matcher accepts, then, for DETAIL_HERO
     * only, any view the hero-area matcher accepts. A pooled view that is taken but is no longer
     * recyclable is dropped rather than returned. A new view is built only when both searches give
     * nothing, dataObject is non-null and the call is on the main thread; otherwise the result can
     * be null.
     */
    public final <E> FormView obtainFormView(Context context, E dataObject, Enum<?> dataKind)
    {
        // Needed because OPT_WIDGET_BUTTON views are matched on mock type as well as kind.
        MockType mockType = StyleHelper.getMockType(dataObject);
        FormView targetView = null;
        if (cachedViews != null && !cachedViews.isEmpty())
        {
            for (FormView formView : cachedViews)
            {
                // Views that report isRecycled are skipped; the first match in pool order wins.
                if (formView != null && !formView.isRecycled()
                    && (mockTypeMatcher != null && mockTypeMatcher.matches(formView, dataKind, mockType)))
                {
                    targetView = formView;
                    break;
                }
            }
            // The match leaves the pool before the check below, so a view that fails that check is
            // discarded instead of staying pooled.
            if (targetView != null)
            {
                cachedViews.remove(targetView);
            }
            // 移除后再判断
            if (!isRecyclable(targetView))
            {
                // For example, a pooled view whose parent has gained a parent of its own since
                // caching ends up here and is not reused.
                targetView = null;
            }
        }
        if (targetView == null)
        {
            // The mock matcher already accepts a DETAIL_HERO view on kind alone, so this search
            // only matters when the first one gave nothing usable.
            if (dataKind == NdDataConst.FormStyle.DETAIL_HERO)
            {
                HeroAreaType heroAreaType = StyleHelper.getHeroAreaType(dataObject);
                if (cachedViews != null && !cachedViews.isEmpty())
                {
                    for (FormView formView : cachedViews)
                    {
                        if (formView != null && !formView.isRecycled()
                            && (heroAreaMatcher != null && heroAreaMatcher.matches(formView, dataKind, heroAreaType)))
                        {
                            targetView = formView;
                            break;
                        }
                    }
                    if (targetView != null)
                    {
                        cachedViews.remove(targetView);
                    }
                    // 移除后再判断
                    if (!isRecyclable(targetView))
                    {
                        targetView = null;
                    }
                }
            }
        }
        // Creation needs both conditions, but a pooled view found above is returned whatever the
        // thread or data.
        if (dataObject != null && AppUtils.isMainThread())
        {
            if (targetView == null)
            {
                targetView = createFormView(context, dataKind);
            }
        }
        return targetView;
    }

    /**
     * A new, unpooled view for the entity's kind (a form style or a mock type); null as
     * createFormView gives, or for a null entity.
     */
    public final FormView build(Context context, FormEntity entity, Enum<?> dataKind)
    {
        return entity == null ? null : createFormView(context, dataKind);
    }

    /**
     * Looks dataKind up in formClassMap and calls that class's (Context) constructor by
     * reflection, e.g. FormStyle.COMMENT yields a new StyleCommentFormView(context). Returns null
     * for a null context, a call off the main thread, an unmapped kind, or any reflection failure,
     * which is logged.
     */
    private static FormView createFormView(Context context, Enum<?> dataKind)
    {
        FormView retView = null;
        if (context != null && AppUtils.isMainThread())
        {
            // The map is only filled and read inside the main-thread check, so the lazy fill and
            // every lookup happen on that one thread.
            if (formClassMap == null)
            {
                // Keys come from three enum types; same-named constants of different enums are
                // distinct keys, because enum equality is identity.
                formClassMap = new HashMap<Enum<?>, Class<? extends FormView>>();
                formClassMap.put(FormStyle.WIN_AD, StyleWinAdFormView.class);
                formClassMap.put(FormStyle.TOP_IMG, StyleTopImgFormView.class);
                formClassMap.put(FormStyle.TOP_TXT, StyleTopTxtFormView.class);
                formClassMap.put(FormStyle.WIN_MIX, StyleWinMixFormView.class);
                formClassMap.put(FormStyle.WIN_MESSAGE, StyleWinMessageFormView.class);
                formClassMap.put(FormStyle.WIDGET_PAGE, StyleWidgetPageFormView.class);
                formClassMap.put(FormStyle.DETAIL_WEB, StyleDetailWebFormView.class);
                formClassMap.put(FormStyle.OPT_WIDGET_BUTTON, StyleWidgetMockFormView.class);
                formClassMap.put(FormStyle.COMMENT, StyleCommentFormView.class);
                formClassMap.put(FormStyle.DETAIL_HERO, StyleDetailHeroFormView.class);
                formClassMap.put(FormStyle.DETAIL_HASTEN, StyleDetailHastenFormView.class);
                formClassMap.put(FormStyle.LINEAR_SCROLLING, StyleLinearScrollingFormView.class);
                formClassMap.put(FormStyle.SPACE, StyleSpaceFormView.class);

                // Mock
                formClassMap.put(MockType.TAB_HOME, MockTabHomeFormView.class);
                formClassMap.put(MockType.TAB_COOPERATE, MockTabCooperateFormView.class);
                // TAB_ASSORT, DETAIL_COMMENT_REWARD and PYH_BAR all map to MockTabBaseFormView.
                formClassMap.put(MockType.TAB_ASSORT, MockTabBaseFormView.class);
                formClassMap.put(MockType.DETAIL_RPRCO, MockTabRprcoFormView.class);
                formClassMap.put(MockType.DETAIL_FLOWER_EGG, MockTabFlowerEggFormView.class);
                formClassMap.put(MockType.DETAIL_COMMENT_REWARD, MockTabBaseFormView.class);
                formClassMap.put(MockType.ZERO_SCREEN_RECTANGLE, MockRectangleFormView.class);
                formClassMap.put(MockType.ZERO_SCREEN_SQUARE, MockSquareFormView.class);
                formClassMap.put(MockType.PYH_BAR, MockTabBaseFormView.class);
                formClassMap.put(MockType.CATALOG, MockCatalogFormView.class);
                formClassMap.put(MockType.CALENDAR, CalendarFormView.class);
                formClassMap.put(MockType.KEY_WORD, MockKeyWordFormView.class);
                formClassMap.put(MockType.DETAIL_BOTTOM_BTN, MockDetailBottomFormView.class);
                formClassMap.put(MockType.DETAIL_FLOAT_RPRCO, MockTabFloatRprcoFormView.class);

                // These entries are only reached when a caller passes a HeroAreaType itself as
                // dataKind.
                formClassMap.put(HeroAreaType.HERO, HeroAreaFormView.class);
                formClassMap.put(HeroAreaType.HERO_MORE, HeroAreaMoreFormView.class);
                formClassMap.put(HeroAreaType.HERO_MORE_INFO, HeroAreaMoreInfoFormView.class);

                formClassMap.put(FormStyle.WIN_EDIT, WinEditFormView.class);

                formClassMap.put(FormStyle.COMMENT_APPROVE, StyleCommentApproveFormView.class);

                // 排行榜
                formClassMap.put(FormStyle.RANK_LIST, StyleRankListFormView.class);

                // 社区
                formClassMap.put(FormStyle.COMMUNITY, StyleCommunityFormView.class);

                formClassMap.put(FormStyle.WEEK_RECOMMAND, StyleWeekRecommandFormView.class);
                formClassMap.put(FormStyle.SPECIAL_TOPIC, StyleSpecialTopicFormView.class);
                formClassMap.put(FormStyle.NEW_CLASS, StyleNewClassFormView.class);
                formClassMap.put(FormStyle.SPECIAL_CLASS, StyleSpecialClassFormView.class);
                formClassMap.put(FormStyle.AREA_ENTER, StyleAreaEnterFormView.class);
                formClassMap.put(FormStyle.UP_PIC_DOWN_TEXT, StyleUpPicDownTextFormView.class);

                // 书架广告位
                formClassMap.put(FormStyle.BOOKSHELF_AD, StyleBookShelfAdFormView.class);

                formClassMap.put(FormStyle.NEW_SPECIAL, StyleNewSpecialView.class);

                // 赚钱
                formClassMap.put(FormStyle.MISSION, StyleMakeMoneyTopView.class);

                // 赚钱步骤
                formClassMap.put(FormStyle.MISSION_STEPS, StyleMissionStepsView.class);
                // 搜索
                formClassMap.put(FormStyle.ACCURATE_SEARCH, StyleAccurateSearchView.class);

                // 签到
                formClassMap.put(FormStyle.SIGN_MAIN, StyleSignMainPersonalView.class);

                formClassMap.put(FormStyle.MISSION_ITEM, StyleMissionItemView.class);

                formClassMap.put(FormStyle.EXCHANGE_ITEM, StyleExchangeItemFormView.class);

                formClassMap.put(FormStyle.MISSION_REWARDS, StyleMissionRewardsView.class);
                
                // 倒计时
                formClassMap.put(FormStyle.COUNT_DOWN, StyleCountDownView.class);
                
                formClassMap.put(FormStyle.LOAD_SERVER_PAGE, StyleLoadServerPageView.class);
                
                formClassMap.put(FormStyle.VIP_PACKAGE, StyleVipPackageFormView .class);
                
                
                formClassMap.put(FormStyle.BOOK_END_SHOW, BookEndShowFormView.class);
                
                formClassMap.put(FormStyle.COMMUNITY_TOPIC,StyleCommunityTopicFormView.class);
            }
            // An unmapped kind, null included, gives null here, and the method returns null.
            Class<?> clz = formClassMap.get(dataKind);
            if (clz != null)
            {
                try
                {
                    // getConstructor finds public constructors only, so each mapped class needs a
                    // public constructor taking just a Context.
                    Constructor<?> constructor = clz.getConstructor(new Class[] { Context.class });
                    if (null != constructor)
                    {
                        retView = (FormView) constructor.newInstance(context);
                    }
                }
                catch (SecurityException e)
                {
                    Logger.error(e);
                }
                catch (IllegalArgumentException e)
                {
                    Logger.error(e);
                }
                catch (NoSuchMethodException e)
                {
                    // A missing constructor is logged at debug level, the other failures as
                    // errors; all of them leave retView null.
                    Logger.debug(e);
                }
                catch (InstantiationException e)
                {
                    Logger.error(e);
                }
                catch (IllegalAccessException e)
                {
                    Logger.error(e);
                }
                catch (InvocationTargetException e)
                {
                    Logger.error(e);
                }
            }
        }
        return retView;
    }

    /**
     * A view with no parent at all, such as one never added to a container, is not recyclable.
     */
    private static boolean isRecyclable(FormView formView)
    {
        // 仅当有父视图且父视图已不在布局中时才可回收
        return formView != null && formView.getParent() != null && formView.getParent().getParent() == null;
    }

    /**
     * Pools each given view that passes isRecyclable and skips the rest, nulls included.
     * Duplicates are not checked, so passing the same view twice pools it twice.
     */
    public final void cacheViews(FormView... formViews)
    {
        if (cachedViews != null && formViews != null && formViews.length > 0)
        {
            for (FormView formView : formViews)
            {
                if (isRecyclable(formView))
                {
                    cachedViews.add(formView);
                }
            }
        }
    }

    /**
     * Flags every pooled view through setRecycledFlag, then empties the pool; the list itself is
     * kept, so cacheViews can refill it afterwards.
     */
    public final void releaseCachedViews()
    {
        if (cachedViews != null)
        {
            for (FormView formView : cachedViews)
            {
                if (formView != null)
                {
                    formView.setRecycledFlag();
                }
            }
            cachedViews.clear();
        }
    }
}

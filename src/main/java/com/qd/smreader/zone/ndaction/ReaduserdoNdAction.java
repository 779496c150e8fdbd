/*
 * Handles the "readuserdo" web action, which runs one of many user operations chosen by the
 * numeric readuserdo_type parameter. handleView checks that the type is present and parses as an
 * integer. Five types run at once; every other type is handed to LoginChecker with a
 * UserDoLoginCallback, which later re-enters through doUserAction. performUserDo then does one of
 * three things: sends a DataPullover request whose listener is handed this action, starts an
 * activity for result and registers a named callback in CallbackRegistry, or opens a screen or
 * dialog directly.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.netprotocol.JsonConfigManager;
import com.qd.netprotocol.NdActionData;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.text.CommentActivity;
import com.qd.smreader.bookread.text.HastenActivity;
import com.qd.smreader.bookread.text.ReWardActivity;
import com.qd.smreader.bookread.text.TicketActivity;
import com.qd.smreader.common.CallbackRegistry;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlParams;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.manager.CacheManager;
import com.qd.smreader.newreader.model.sale.SaleDialogManager;
import com.qd.smreader.newreader.model.pay.batch.BatchPayHost;
import com.qd.smreader.newreader.model.pay.DownloadManager;
import com.qd.smreader.newreader.ui.activity.ROCategoryActivity;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.SearchFilterActivity;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.util.Logger;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;

public class ReaduserdoNdAction extends NdAction
{
	/**
	 * Outcome callbacks for the page. It is assigned only through setListener, so it stays null
	 * until a caller sets it.
	 */
	ActionListener listener;

    // 供登录回调执行具体操作
    static void doUserAction(ReaduserdoNdAction action, Activity activity, Entity entity,
            NdDataConst.FrameUserDoType frameUserDoType)
    {
        // Runs with the activity, entity and type captured when handleView deferred the operation
        // behind the login check.
        action.performUserDo(activity, entity, frameUserDoType);
    }

    /**
     * Returns 0 once the type has been accepted and dispatched, either immediately or behind
     * login. Returns -1 when readuserdo_type is empty or is not an integer; in that case nothing
     * runs.
     */
    @Override
    public final int handleView(WebView wv, Entity entity, NdActionHandler handler)
    {
        super.handleView(wv, entity, handler);
        
        int result = -1;
        Activity activity = getActivity();
        final String type = entity.getParam("readuserdo_type");
        // The enum is looked up before the type is validated; the checks below decide whether it
        // is used at all.
        final NdDataConst.FrameUserDoType frameUserDoType = NdDataConst.FrameUserDoType.toFrameUserDoType(type);
        if (!TextUtils.isEmpty(type))
        {
            // 下列类型直接执行，其余类型必须在登录状态下执行
            boolean needCheckLogin = true;
            try
            {
                // The parsed value is discarded; only the exception matters. "12" passes, while
                // "abc", "1.5" or a value beyond the int range such as "99999999999" throws, and
                // the action returns -1.
                Integer.valueOf(type);
            }
            catch (Exception e)
            {
                Logger.debug(e);
                return result;
            }
            // Chapter list, batch purchase, gift sending, PYH and the search filter are exempt
            // from the login requirement.
            if (frameUserDoType == NdDataConst.FrameUserDoType.CHAPTER
					|| frameUserDoType == NdDataConst.FrameUserDoType.BATCH
					|| frameUserDoType == NdDataConst.FrameUserDoType.SEND_GIFT // 赠送礼物
					|| frameUserDoType == NdDataConst.FrameUserDoType.PYH
					|| frameUserDoType == NdDataConst.FrameUserDoType.SEARCH_FILTER
					)
			{
				needCheckLogin = false;
			}
            if (needCheckLogin)
            {
                // The callback keeps this action, the activity, the entity and the type, so the
                // same operation can resume after login.
                LoginChecker.getInstance().requireLogin(activity, new UserDoLoginCallback(this, activity, entity, frameUserDoType));
            }
            else
            {
                performUserDo(activity, entity, frameUserDoType);
            }
            // 0 means dispatched, not finished: for login-gated types the operation may not have
            // run yet.
            result = 0;
        }
        return result;
    }
    
    @Override
    protected final int handleEntity(Entity entity, NdActionHandler handler, boolean hasUI) {
        // Delegates to handleView with no WebView. It always returns 0, even when handleView
        // rejected the type with -1.
        super.handleEntity(entity, handler, hasUI);
        handleView(null, entity, handler);
        return 0;
    }

    /**
     * Every branch builds on readuserdo_url. Each case either returns or breaks, so at most one
     * operation runs per call.
     */
    void performUserDo(Activity context, Entity entity, NdDataConst.FrameUserDoType frameUserDoType)
    {
        Intent intent = null;
        String pyhTitle = entity.getParam("pyh_title");
        String urlAfterType = entity.getParam("readuserdo_url");
        final String finalUrl = urlAfterType;
        String stateType = entity.getParam("state_type");
        switch (frameUserDoType)
        {
            case FLOWER: // 鲜花
            {
                // FLOWER, EGG, COMMEND, PYH_COMMEND and PRAISE all build the same URL. For
                // example, readuserdo_url "u?a=1" with state_type "2" becomes
                // "u?a=1&stateType=2&imei=" followed by the device id. A missing state_type is
                // concatenated as the text "null".
                String url = finalUrl + "&stateType=" + stateType + "&imei=" + BookReader.getDeviceId(ApplicationInit.appContext);
                sendUserDoRequest(frameUserDoType, url);
                return;
            }
            case EGG: // 鸡蛋
            {
                String url = finalUrl + "&stateType=" + stateType + "&imei=" + BookReader.getDeviceId(ApplicationInit.appContext);
                sendUserDoRequest(frameUserDoType, url);
                return;
            }
            // PYH_COMMEND falls through to COMMEND's branch and sends the identical request.
            case PYH_COMMEND:
            case COMMEND: //推荐
            {
                String url = finalUrl + "&stateType=" + stateType + "&imei=" + BookReader.getDeviceId(ApplicationInit.appContext);
                sendUserDoRequest(frameUserDoType, url);
                return;
            }
            case PRAISE: // 点赞
            {
                String url = finalUrl + "&stateType=" + stateType + "&imei=" + BookReader.getDeviceId(ApplicationInit.appContext);
                sendUserDoRequest(frameUserDoType, url);
                return;
            }
            case COMMENT: // 评论
            {
                String commentUrl = entity.getParam("readuserdo_url");
                // A URL containing "&quick=1" posts the comment at once through HttpClient, with
                // default params appended. Any other URL opens CommentActivity in mode 0 with
                // request code 666. readuserdo_url must be present here, because contains on a
                // null value throws.
                if (commentUrl.contains("&quick=1"))
                {
                    commentUrl = UrlUtils.appendDefaultParams(commentUrl);
                    HttpClient.get().url(commentUrl).build().execute(new CommentSuccessCallback(this));
                }
                else
                {
                    intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("ndAction_url", entity.getParam("readuserdo_url"));
                    intent.putExtra("comment_type", 0);
                    context.startActivityForResult(intent, 666);
                    // The handler is registered under the fixed key "comment_callback" and keeps
                    // this action.
                    CallbackRegistry.getInstance().registerCallback("comment_callback", new ReaduserdoActionDataHandler(this));
                }
                return;
            }
            case REWARD: // 打赏
            {
                // Reward flow: ReWardActivity opens with request code 555, and its result handler
                // is registered as "reward_callback".
                intent = new Intent(context, ReWardActivity.class);
                intent.putExtra("ndAction_url", entity.getParam("readuserdo_url"));
                context.startActivityForResult(intent, 555);
                CallbackRegistry.getInstance().registerCallback("reward_callback", new ReaduserdoActionDataHandlerB(this));
                return;
            }
            case PYH_REWARD: 
            case REWARD_COMMENT: // 读后感评论
            {
                // Both types reuse ReWardActivity with reward=false and the PYH title. pyh_tag is
                // added only for PYH_REWARD. They register under the same "reward_callback" key as
                // REWARD, but with a different handler class.
                intent = new Intent(context, ReWardActivity.class);
                intent.putExtra("ndAction_url", entity.getParam("readuserdo_url"));
                intent.putExtra("reward", false);//读后感评论
                intent.putExtra("pyh_title", pyhTitle);
                if(frameUserDoType == NdDataConst.FrameUserDoType.PYH_REWARD){
                	intent.putExtra("pyh_tag", true);
                }
                context.startActivityForResult(intent, 555);
                CallbackRegistry.getInstance().registerCallback("reward_callback", new ReaduserdoActionDataHandlerC(this));
                return;
            }
            case TICKET: // 投票
            {
                // Vote screen: the book id comes from the "id" parameter and the resource type
                // from "res_type".
                intent = new Intent(context, TicketActivity.class);
                intent.putExtra("ndAction_url", entity.getParam("readuserdo_url"));
                intent.putExtra("bookId", entity.getParam("id"));
                intent.putExtra("resType", entity.getParam("res_type"));
                context.startActivityForResult(intent, 555);
                CallbackRegistry.getInstance().registerCallback("ticket_callback", new ReaduserdoActionDataHandlerD(this));
                return;
            }
            case HASTEN: // 催更
            {
                // Same inputs as TICKET, but it opens HastenActivity and registers under
                // "hasten_callback".
                intent = new Intent(context, HastenActivity.class);
                intent.putExtra("ndAction_url", entity.getParam("readuserdo_url"));
                intent.putExtra("bookId", entity.getParam("id"));
                intent.putExtra("resType", entity.getParam("res_type"));
                context.startActivityForResult(intent, 555);
                CallbackRegistry.getInstance().registerCallback("hasten_callback", new ReaduserdoActionDataHandlerE(this));
                return;
            }
            case CHAPTER:
                // The book id here comes from the "bookId" parameter, not "id". A cached book is
                // reused when one exists, otherwise an empty bean is filled from the URL's
                // parameters. Any failure is logged, and no screen opens.
                try {
                    String url = entity.getParam("readuserdo_url");
                    String bookId = entity.getParam("bookId");
                    CollectedBookBean bean = CacheManager.getInstance().loadBook(bookId);
                    if (bean == null) {
                        bean = new CollectedBookBean();
                    }
                    UrlParams.parseCollectedBook(bean, url);
                    intent = new Intent(getActivity(), ROCategoryActivity.class);
                    intent.putExtra("bookBean", bean);
                    intent.putExtra("siteFlag", 1);
                    intent.putExtra("from", "readuserdo");
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    Logger.error(e);
                    return;
                }
                break;
            case BATCH:
                String url = entity.getParam("readuserdo_url");
                BatchPayHost host = null;
                // When the current activity implements BatchPayHost it becomes DownloadManager's
                // host. Otherwise the host is cleared before the sale dialog opens.
                if (getActivity() instanceof BatchPayHost) {
                    host = (BatchPayHost)getActivity();
                }
                if (host != null) {
                    DownloadManager.getInstance().setBatchPayHost(host);
                } else {
                    DownloadManager.getInstance().clearBatchPayHost();
                }
                SaleDialogManager.getDialog().setSource(url).showSaleDialog(url, getActivity(), null);
                return;
            case REVERT_COMMENT: // 回复帖子(帖子)
            case PYH_COMMENT: // 回复读后感
            case REVERT_REVERT: // 回复帖子(评论)
                // All three reply types open CommentActivity in mode 1, passing the replied-to
                // user's nick name and the PYH title. pyh_tag is added only for PYH_COMMENT.
                intent = new Intent(context, CommentActivity.class);
                intent.putExtra("ndAction_url", entity.getParam("readuserdo_url"));
                intent.putExtra("comment_type", 1);
                intent.putExtra("ndAction_username", entity.getParam("nick_name")); // 回复评论的用户名
                intent.putExtra("pyh_title", pyhTitle); // 回复的读后感标题
                if(frameUserDoType == NdDataConst.FrameUserDoType.PYH_COMMENT){
                	intent.putExtra("pyh_tag", true);
                }
                context.startActivityForResult(intent, 555);
                CallbackRegistry.getInstance().registerCallback("replay_comment_callback", new ReaduserdoActionDataHandlerF(this));
                return;
            case FAVORITE: // 收藏
                // Favorites add stateType but, unlike the flower/egg group, no imei.
                sendUserDoRequest(frameUserDoType, finalUrl + "&stateType=" + stateType);
                return;
            case SGIN_IN: // 签到
            {
                // For sign-in, state_type travels as the "sort" parameter; when it is absent the
                // URL is sent unchanged.
                if (stateType != null) {
                    sendUserDoRequest(frameUserDoType, finalUrl + "&sort=" + stateType);
                } else {
                    sendUserDoRequest(frameUserDoType, finalUrl);
                }
                return;
            }
            case FEEDBACK: // 反馈
            {
                // The parameter key "conent" is read as written and sent as the multipart field
                // "content". If building the body throws, data stays null and the post is still
                // submitted.
                String content = entity.getParam("conent");
                byte[] data = null;
                try {
                    MultipartBody.MultipartPart part = new MultipartBody.MultipartPart("content", content);
                    data = MultipartBody.buildBody(part);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String feedbackUrl = finalUrl;
                int protocolId = 7001;
                DataPullover commentPuller = new DataPullover();
                feedbackUrl = UrlUtils.appendDefaultParams(feedbackUrl);
                commentPuller.submitPost(DataPullover.Protocol.ACT, protocolId, feedbackUrl, NdActionData.class,
                        null, null, new ReadUserDoStatusListener(this), data);
                return;
            }
            case AUTO_PAY: // 自动支付
            {
                // auto_action_url is appended with no separator, so any "&" it needs must already
                // be part of that value.
                sendUserDoRequest(frameUserDoType, finalUrl + entity.getParam("auto_action_url"));
                return;
            }
            case SEND_GIFT: // 赠送礼物
            {
            	// The toast is queued only when there is an activity, at 130 dp. The gift request
            	// is sent either way.
            	if(context!=null){
            		ToastUtils.enqueueText(context.getString(R.string.send_gift_hint), Gravity.CENTER_HORIZONTAL, AppUtils.dpToPxRound(130f), Toast.LENGTH_SHORT);
            	}
                
                DataPullover pullover = new DataPullover();
                String url3 = finalUrl + "&imei=" + BookReader.getDeviceId(ApplicationInit.appContext);
                pullover.submitPullWithTag(DataPullover.Protocol.ACT, 7001, UrlUtils.appendDefaultParams(url3),
						NdActionData.class,
						null, null, new DataPulloverErrorListener(this), true);
                return;
            }
            case PYH: // 读后感推荐
            {
                // The multipart body carries the "conent" value as PYHsectionIds plus the device
                // id. If building fails, postData stays null and the post still goes out.
                byte[] postData = null;
                try
                {
                    String conent = entity.getParam("conent");
                    MultipartBody.MultipartPart sectionIdsPart = new MultipartBody.MultipartPart("PYHsectionIds", conent);
                    MultipartBody.MultipartPart imeiPart = new MultipartBody.MultipartPart("imei", BookReader.getDeviceId(ApplicationInit.appContext));
                    postData = MultipartBody.buildBody(sectionIdsPart, imeiPart);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                DataPullover commentPuller = new DataPullover();
                String postUrl = UrlUtils.appendDefaultParams(finalUrl);
                commentPuller.submitPost(DataPullover.Protocol.ACT, 7001, postUrl, NdActionData.class,
                        null, null, new ReadUserDoLogListener(this), postData);
                return;
            }
            case SEARCH_FILTER: // 搜索分类
            {
                // The entity's bundle is copied before "url" is added, so the entity's own bundle
                // is left unchanged. Request code 151486 identifies the result.
                intent = new Intent(context, SearchFilterActivity.class);
                Bundle dataBundle = entity == null ? null : entity.getBundle();
                if (dataBundle != null) {
                    dataBundle = new Bundle(dataBundle);
                } else {
                    dataBundle = new Bundle();
                }
                dataBundle.putString("url", finalUrl);
                intent.putExtras(dataBundle);
                context.startActivityForResult(intent, 151486);
                return;
            }
            case DOWNLOAD_ALL_FREE:
            {
                // An empty or missing URL skips the free download entirely.
                String bookUrl = entity.getParam("readuserdo_url");
                if (!TextUtils.isEmpty(bookUrl)) {
                    DownloadManager.getInstance().downloadAllFree(bookUrl);
                }
                return;
            }
            case COMICS:// 漫画书
                // Uses only the first entry of the "cartoonInfo" config array. A missing or empty
                // array, or a JSON error, means no screen opens.
                intent = new Intent(context, ShowInfoBrowserActivity.class);
                JSONArray infoArray = (JSONArray) JsonConfigManager.getInstance().get("cartoonInfo");
                if (infoArray != null && infoArray.length() > 0) {
                    try {
                        intent.putExtra("cartoon_pages", true);
                        intent.putExtra("code_visit_url",
                                infoArray.getJSONObject(0).getString("url"));
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REPORT_COMMENTS:// 举报
            {
                // The report is sent to readuserdo_url as is, with only the default params added
                // later.
                sendUserDoRequest(frameUserDoType, finalUrl);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final String getActionName()
    {
        return "readuserdo";
    }


    public final void setListener(ActionListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Success and failure callbacks, each receiving the parsed NdActionData.
     */
    public interface ActionListener
    {
        void onSuccess(final NdActionData nsd);
        void onFailure(final NdActionData nsd);
    }
    
    
    
    /**
     * Shared request path for the simple operations. It appends default params, pulls NdActionData
     * on protocol 7001, and gives the result listener this action together with the operation
     * type.
     */
    private void sendUserDoRequest(NdDataConst.FrameUserDoType frameUserDoType, String url) {
        DataPullover puller = new DataPullover();
        puller.submitPullWithTag(DataPullover.Protocol.ACT, 7001, UrlUtils.appendDefaultParams(url),
				NdActionData.class,
				null, null, new ReadUserDoResultListener(this, frameUserDoType), true);

    }
}

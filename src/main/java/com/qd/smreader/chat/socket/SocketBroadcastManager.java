/*
 * Receives chat-socket events as broadcasts and forwards each one to the single Activity this
 * receiver was built for. onReceive parses the "params" extra as JSON and switches on its
 * "actionid". It calls a handler only when the activity has the type that action targets, while a
 * few actions also update the SocketManager singleton for any activity. Action 20011 nests a
 * second switch on "orginactionid", whose values are compared with the request ids
 * SocketRequestBuilder uses. Once params parse and the action is handled or ignored,
 * SocketManager.updateActiveTime() runs; any exception before that skips it.
 */
package com.qd.smreader.chat.socket;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.AboutActivity;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.chat.ChatMoreDetailActivity;
import com.qd.smreader.chat.ChatRoomActivity;
import com.qd.smreader.chat.ChatRoomListActivity;
import com.qd.smreader.chat.ChatUserDetailActivity;
import com.qd.smreader.chat.PrivateChatHelper;
import com.qd.smreader.chat.data.BookRoomData;
import com.qd.smreader.chat.data.ShareBookResult;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.share.ShareChatRoom;
import com.qd.smreader.zone.SearchActivity;
import com.qd.smreader.zone.account.ShowResultActivity;
import com.qd.smreaderlib.util.JsonUtils;
import com.qd.smreaderlib.util.Logger;

import org.json.JSONObject;

/**
 * Each instance is tied to one activity, and that activity's runtime type alone decides which
 * handlers an event can reach.
 */
public class SocketBroadcastManager extends BroadcastReceiver
{
    /**
     * This is the only target of dispatched events; while it is null, onReceive returns without
     * parsing anything.
     */
    private Activity activity;
    private IntentFilter intentFilter;

    public SocketBroadcastManager(Activity activity)
    {
        this.activity = activity;
        intentFilter = new IntentFilter();
        // The filter matches this one action string, so a sender must use exactly this action for
        // the broadcast to reach onReceive through it.
        intentFilter.addAction("com.qd.smreader.chat.socket.SocketBroadcastManager");
    }

    /**
     * Returns the same filter instance built in the constructor on every call.
     */
    public final IntentFilter getIntentFilter()
    {
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent broadcast)
    {
        // The whole event is a JSON string in the "params" extra; a missing or empty extra is
        // dropped, and the active time is not updated.
        String params = broadcast.getStringExtra("params");

        if (this.activity != null && !TextUtils.isEmpty(params))
        {
            try
            {
                // Malformed JSON throws here and lands in the outer catch, so updateActiveTime is
                // skipped for this broadcast.
                JSONObject json = new JSONObject(params);
                // getInt throws when actionid is absent or not numeric, which also ends in the
                // outer catch.
                int action = json.getInt("actionid");

                switch (action)
                {
                    case 20001:
                    { // 新房间
                        // roomid is read before the activity type is checked, so an event without
                        // it throws even when the current activity would ignore it.
                        String roomId = json.getString("roomid");
                        
                        if (this.activity instanceof ChatRoomActivity)
                        {
                            ((ChatRoomActivity) this.activity).notifyMessageAdded(roomId);
                        }
                        else if (this.activity instanceof ChatMoreDetailActivity)
                        {
                            ((ChatMoreDetailActivity) this.activity).refreshRoom(roomId);
                        }
                        
                        break;
                    }
                    case 20002:
                    { // 房间级别变化
                        String roomId = json.getString("roomid");
                        
                        if (this.activity instanceof ChatMoreDetailActivity)
                        {
                            ((ChatMoreDetailActivity) this.activity).refreshRoom(roomId);
                        }
                        
                        break;
                    }
                    case 20003:
                    { // 房间信息
                        if (this.activity instanceof ChatRoomActivity)
                        {
                            ((ChatRoomActivity) this.activity).onRoomInfoReceived(json);
                        }
                        
                        break;
                    }
                    case 20004:
                    {
                        if (this.activity instanceof NewBookshelf)
                        {
                            // On the bookshelf the room list is stored in SocketManager instead of
                            // being passed to the activity; ChatRoomListActivity receives the raw
                            // JSON itself.
                            SocketManager.getInstance().saveChatRoomsFromJson(json);
                        }
                        else if (this.activity instanceof ChatRoomListActivity)
                        {
                            ((ChatRoomListActivity) this.activity).onRoomListReceived(json);
                        }
                        break;
                    }
                    case 20005:
                    { // 专门返回用户被踢出之类的房间事件
                        if (this.activity instanceof ChatRoomActivity)
                        {
                            ((ChatRoomActivity) this.activity).onRoomEvent(json);
                        }
                        
                        break;
                    }
                    case 20006:
                    { // 房间在线人数更新
                        // The online-count update is mapped to BookRoomData and saved in
                        // SocketManager for every activity type; only a ChatRoomActivity also gets
                        // the callback.
                        BookRoomData roomData = (BookRoomData) JsonUtils.newFromJson(BookRoomData.class, json, false);
                        SocketManager.getInstance().saveBookRoom(roomData);
                        
                        if (this.activity instanceof ChatRoomActivity)
                        {
                            ((ChatRoomActivity) this.activity).onBookRoomUpdated(roomData);
                        }
                        
                        break;
                    }
                    case 20008:
                    {
                        if (this.activity instanceof ChatRoomActivity)
                        {
                            ((ChatRoomActivity) this.activity).onMessageReceived(json);
                        }
                        
                        break;
                    }
                    case 20009:
                    { // 通知新私信消息
                        if (this.activity instanceof ChatUserDetailActivity)
                        {
                            ((ChatUserDetailActivity) this.activity).onPrivateMessage(json);
                        }
                        else if (this.activity instanceof NewBookshelf)
                        {
                            ((NewBookshelf) this.activity).dispatchChatMessage(json);
                        }  
                        else if(this.activity instanceof AboutActivity){
                        	((AboutActivity) this.activity).handleChatMessage(json);
                        }
                        else if (this.activity instanceof BaseActivity)
                        {   
                            // BaseActivity is tested last in this else-if chain, so the three
                            // activity types above take the message first. Any other BaseActivity
                            // passes it to its private chat helper, and when getmPrivateChatHelper
                            // returns null the message is dropped.
                            PrivateChatHelper helper = ((BaseActivity)this.activity).getmPrivateChatHelper();
                            if (helper != null)
                            {
                                helper.joinRoom(json);
                            }
                        }
                        break;
                    }
                    // 断连接，断连接状态改为0
                    case 20010:
                    {
                        // The running flag is cleared before the activity check, so this happens
                        // whatever the activity is. If reading "message" then throws, the flag
                        // stays cleared but the outer catch skips updateActiveTime.
                        SocketManager.getInstance().setRunning(false);
                        
                        if (activity instanceof ChatRoomActivity)
                        {           
                            String message = json.getString("message");
                            ChatRoomActivity roomActivity = (ChatRoomActivity)activity;
                            
                            // An empty message clears the running state without any dialog;
                            // otherwise ShowResultActivity opens with dialogId 4 and the message
                            // text.
                            if (!TextUtils.isEmpty(message))
                            {
                                Intent intent = new Intent(roomActivity, ShowResultActivity.class);
                                intent.putExtra("dialogId", 4);
                                intent.putExtra("message", message);
                                roomActivity.startActivity(intent);
                            }
                        }
                        
                        break;
                    }
                    case 20011:
                    {
                        // This inner try keeps errors in the nested handling local: they are
                        // logged, the outer break is reached and updateActiveTime still runs,
                        // unlike failures elsewhere in this switch.
                        try
                        {
                            // The values are compared with request action ids used in
                            // SocketRequestBuilder, for example 10001 for the ping and 10006 for a
                            // sent message.
                            int origin = json.getInt("orginactionid");
                            
                            switch (origin)
                            {
                                case 10001: //断连接,断连接状态改为0
                                {
                                    SocketManager.getInstance().setRunning(false);
                                    break;
                                }
                                case 10003:
                                {
                                    String roomId = json.getString("roomid");

                                    // A ChatRoomActivity and a ChatMoreDetailActivity react
                                    // differently to the same 10003 origin: the first gets
                                    // notifyMessageRemoved and the second gets onRoomEntered with
                                    // the room id.
                                    if (this.activity instanceof ChatRoomActivity)
                                    {
                                        ((ChatRoomActivity) this.activity).notifyMessageRemoved(roomId);
                                    }
                                    else if (this.activity instanceof ChatMoreDetailActivity)
                                    {
                                        ((ChatMoreDetailActivity)this.activity).onRoomEntered(roomId);
                                    }

                                    break;
                                }
                                case 10004:
                                {
                                    String roomId = json.getString("roomid");
                                    
                                    if (this.activity instanceof ChatMoreDetailActivity)
                                    {
                                        ((ChatMoreDetailActivity) this.activity).refreshRoom(roomId);
                                    }
                                    
                                    break;
                                }
                                case 10005:
                                    // Here roomid is read only inside the type check, so other
                                    // activities ignore a 10005 event that lacks it.
                                    if (this.activity instanceof ChatRoomActivity)
                                    {
                                        String roomId = json.getString("roomid");
                                        ((ChatRoomActivity) this.activity).onRoomUpdated(roomId);
                                    }

                                    break;
                                case 10006:
                                {
                                    if (this.activity instanceof ChatRoomActivity)
                                    {
                                        // These are the two values buildSendMessageRequest writes
                                        // as clientsign1 and clientsign2 (room id and send tag);
                                        // together with state 1 they tell the chat room which
                                        // outgoing message changed.
                                        String clientSign1 = json.getString("clientsign1");
                                        String clientSign2 = json.getString("clientsign2");

                                        ((ChatRoomActivity) this.activity).onSendStateChanged(clientSign1,
                                                clientSign2, 1);
                                    }

                                    break;
                                }
                                case 10009:
                                {
                                    if (this.activity instanceof ChatRoomListActivity)
                                    {
                                        ((ChatRoomListActivity) this.activity).onRoomListFailed();
                                    }
                                    
                                    break;
                                }                                
                                case 10010:
                                { 
                                    // The first matching branch wins, so an activity gets at most
                                    // one of these three callbacks.
                                    if (this.activity instanceof ChatUserDetailActivity)
                                    {
                                        ((ChatUserDetailActivity) this.activity).onUserDetailFailed();
                                    }
                                    // 收到停止指令时 处理回话列表。
                                    else if(this.activity instanceof NewBookshelf){
                                        ((NewBookshelf) this.activity).onChatStop();
                                    }
                                    //关于我室页面一些数据的刷新
                                    else if(this.activity instanceof AboutActivity) {
                                        ((AboutActivity) this.activity).refreshChat();
                                    }
                                    
                                    break;
                                }
                                case 10011:
                                {
                                    if (this.activity instanceof ChatRoomActivity)
                                    {
                                        String roomId = json.getString("roomid");
                                        ((ChatRoomActivity) this.activity).notifyHistoryLoaded(roomId);
                                    }
                                    
                                    break;
                                }
                                case 10012:
                                {
                                    if (this.activity instanceof ChatRoomActivity)
                                    {
                                        ((ChatRoomActivity) this.activity).notifySignError();
                                    }
                                    
                                    break;
                                }
                                // Other origin ids are ignored, but updateActiveTime still runs
                                // after them.
                                default:
                                    break;
                            }
                        }
                        catch (Exception e)
                        {
                            Logger.error(e);
                        }
                        
                        break;
                    }
                    case 20013:
                    {
                        if (activity instanceof ChatRoomActivity)
                        {
                            ((ChatRoomActivity)activity).onSignStatus(json);    
                        }
                        break;
                    }
                    case 20014:
                    {// 举报返回
                        // getBoolean runs for every activity, so a missing "issucceed" throws into
                        // the outer catch even where no toast would appear; only ChatRoomActivity
                        // shows the success or already-reported text.
                        if (json.getBoolean("issucceed"))
                        {
                            if (this.activity instanceof ChatRoomActivity)
                            {
                                ToastUtils.showRes(R.string.chat_user_report_success);
                            }
                        }
                        else
                        {
                            if (this.activity instanceof ChatRoomActivity)
                            {
                                ToastUtils.showRes(R.string.msg_already_reported);
                            }
                        }
                        
                        break;
                    }
                    case 20015:
                    {// 店长推荐
                        // 20015 and 20022 both reach onRecommendReceived, which gets only the JSON
                        // and not the action id.
                        if (this.activity instanceof ChatMoreDetailActivity)
                        {
                            ((ChatMoreDetailActivity)this.activity).onRecommendReceived(json);
                        }
                            
                        break;
                    }
                    case 20017:
                    {// 群列表
                        // The whole reply is written through the error logger before it is routed.
                        Logger.error(json);
                        
                        if (this.activity instanceof ShareChatRoom)
                        {
                            ((ShareChatRoom)this.activity).onRoomListLoaded(json);
                        }
                        
                        break;
                    }
                    case 20018:
                    {// 分享结果 同时用于bookmark分享
                        if (this.activity instanceof ShareChatRoom)
                        {
                            ((ShareChatRoom) this.activity).onShareResult(json);
                        }
                        else if (this.activity instanceof SearchActivity)
                        {
                            SearchActivity searchActivity = (SearchActivity) this.activity;
                            // The reply is mapped onto ShareBookResult; a successful share closes
                            // the search screen and a failed one leaves it open.
                            ShareBookResult result = (ShareBookResult) JsonUtils.newFromJson(
                                    ShareBookResult.class, json, false);
                            
                            if (result.isSucceed)
                            { // share bookmark success
                                searchActivity.finish();
                            }
                        }
                        
                        break;
                    }
                    case 20019:
                    {// 发红包 
                        if (activity instanceof ChatRoomActivity)
                        {
                            ((ChatRoomActivity)activity).onRedEnvelopeStatus(json);
                        }                           
                        
                        break;
                    }
                    case 20020:
                    {// 拆红包详情
                        if (activity instanceof ChatRoomActivity)
                        {
                            ((ChatRoomActivity)activity).onRedEnvelopeDetail(json);
                        }
                        
                        break;
                    }     
                    case 20022:
                    {// 周统计推荐
                        if (this.activity instanceof ChatMoreDetailActivity)
                        {
                            ((ChatMoreDetailActivity)this.activity).onRecommendReceived(json);
                        }                            
                        break;
                    }
                    case 20023:
                    {//拆红包
                        if (activity instanceof ShareChatRoom)
                        {
                            ((ShareChatRoom)activity).onRedEnvelopeResult(json);
                        }
                        // This is a separate if, not an else-if, so an activity of both types
                        // would get both red-envelope callbacks.
                        if (activity instanceof ChatRoomActivity)
                        {
                            ((ChatRoomActivity)activity).onRedEnvelopeOpenResult(json);
                        }
                        break;
                    }
                    // Unknown action ids fall through to the active-time update below, just like
                    // handled ones.
                    default:
                        break;
                }
                
                // 更新所有消息 更新心跳机制中 最后一条消息时间
                SocketManager.getInstance().updateActiveTime();
            }
            catch (Exception e)
            {
                // An exception from a missing key, a wrong type or a handler ends here, so
                // updateActiveTime is not reached for this broadcast.
                Logger.error(e);
            }
        }
    }
}

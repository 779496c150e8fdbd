/*
 * Builds the JSON text of each request the chat socket sends, with one static method per action.
 * Every builder makes a fresh JSONObject, calls fillCommonFields with its action id (10001 to
 * 10018, 10022, 10023, or a caller-given id for red envelopes), adds its own fields and returns
 * toString(). A JSONException is only printed, so the caller still gets whatever fields were put
 * before it. Several of these ids come back in SocketBroadcastManager under "orginactionid".
 */
package com.qd.smreader.chat.socket;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.util.Logger;

import java.util.Locale;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class SocketRequestBuilder extends SocketConfig
{
    /**
     * Puts the fields every request carries: action id, session id, the ts/sign pair, version data
     * and device id. Builders call it first on an empty object; any JSONException goes to the
     * calling builder.
     */
    private static void fillCommonFields(final JSONObject json, final int actionId)
            throws JSONException
    {
        json.put("actionid", actionId);
        json.put("sessionid", LoginState.getSessionId());

        // sign 为随机下标处密钥的MD5
        int ts = AppUtils.randomDigit();
        // ts is sent as is and also picks the UrlConfig.hashKeys entry whose MD5 hex becomes
        // "sign", so both must come from the same draw. hashKeys needs an entry for every value
        // randomDigit can return, because an out-of-range index throws an unchecked exception that
        // the builders' JSONException catches do not stop.
        json.put("ts", ts);
        json.put("sign", DigestUtils.md5Hex(UrlConfig.hashKeys[ts]));

        json.put("appversion", ApplicationInit.versionName);
        // Integer.parseInt("4") stores the number 4, not the string, so platformtype is numeric in
        // the JSON.
        json.put("platformtype", Integer.parseInt("4"));
        json.put("ver", UrlConfig.appVersionCode);
        json.put("imei", BookReader.getDeviceId(ApplicationInit.appContext));
    }
    
    /**
     * 获取心跳
     */
    public static String buildPingRequest()
    {
        JSONObject json = new JSONObject();
        
        try
        {
            // A ping holds only the common fields; a 20011 reply with origin 10001 makes
            // SocketBroadcastManager clear the running flag.
            fillCommonFields(json, 10001);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    
    public static String buildPongRequest()
    {
        JSONObject json = new JSONObject();
        try
        {
            // A pong holds only the common fields, with action id 10002.
            fillCommonFields(json, 10002);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json.toString();
    }
    
    /**
     * 进入房间
     * 
     * @param roomId 房间id
     * @return json
     */
    public static String buildEnterRoomRequest(final String roomId)
    {
        JSONObject json = new JSONObject();
        
        try
        {
            fillCommonFields(json, 10003);

            // A 20011 reply with origin 10003 sends this room id back to the chat room or detail
            // screen.
            json.put("roomid", roomId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    
    /**
     * @param roomId 房间id
     * @return json
     */
    public static String buildRoomTypeRequest(final String roomId, final int roomtype)
    {
        JSONObject json = new JSONObject();
        
        try
        {
            fillCommonFields(json, 10004);
            
            json.put("roomid", roomId);
            json.put("roomtype", roomtype);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    
    /**
     * 同步消息
     * 
     * @param roomId 房间id
     * @return json
     */
    public static String buildSyncRequest(final String roomId, final int roomType, final long lastMessageId)
    {
        JSONObject json = new JSONObject();
        
        try
        {
            fillCommonFields(json, 10005);
            
            json.put("roomid", roomId);
            json.put("roomtype", roomType);
            // lastmessageid is passed through unchanged; nothing here checks it against the room.
            json.put("lastmessageid", lastMessageId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    
    /**
     * 发送消息  sign1: roomid sign2: sendtag
     * 
     * @param roomId 房间id
     * @return json
     */
    public static String buildSendMessageRequest(final String roomId, final int roomType
    		, final String message, final String sign2, final int msgMode,
    		final String msgMagic, final String ext, final String md5)
    {
        JSONObject json = new JSONObject();
        
        try
        {
            fillCommonFields(json, 10006);
            
            json.put("roomid", roomId);
            json.put("roomtype", roomType);
            json.put("message", message);
            json.put("sendtag", sign2);
            // The room id and send tag are each written twice, as roomid/sendtag and as
            // clientsign1/clientsign2; SocketBroadcastManager reads the clientsign pair back from
            // a 20011 reply with origin 10006 to update that message's send state.
            json.put("clientsign1", roomId);
            json.put("clientsign2", sign2);
            json.put("messagemode", msgMode);
            // JSONObject.put with a null value removes the key, so a null msgMagic, ext or md5 is
            // left out of the request, not sent as null.
            json.put("picturemsg", msgMagic);
            json.put("pictureext", ext);
            json.put("picturemd5", md5);
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return  json.toString();
    }
    
    /**
     * @param resId 资源id
     * @return json
     */
    public static String buildResourceRequest(final String resId)
    {
        JSONObject json = new JSONObject();
        
        try
        {
            fillCommonFields(json, 10007);
            
            // Long.parseLong throws for a null or non-numeric id, and the broad catch below takes
            // it; for resId "abc" the JSON holds only the common fields, with neither resid nor
            // roomtype.
            json.put("resid", Long.parseLong(resId));
            // roomtype is always 0 for resource requests.
            json.put("roomtype", 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    
    /**
     * 退出房间
     * 
     * @param roomId 房间id
     * @return json
     */
    public static String buildLeaveRoomRequest(final String roomId)
    {
        JSONObject json = new JSONObject();
        
        try
        {
            fillCommonFields(json, 10008);
            
            json.put("roomid", roomId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    
    public static String buildRoomListRequest()
    {
        JSONObject json = new JSONObject();
        try
        {
            // A 20011 reply with origin 10009 reaches ChatRoomListActivity.onRoomListFailed.
            fillCommonFields(json, 10009);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json.toString();
    }
    
    public static String buildUserDetailRequest(final long userid)
    {
        JSONObject json = new JSONObject();
        
        try
        {
            fillCommonFields(json, 10010);
            
            json.put("userid", userid);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    
    public static String buildMessagePullRequest(final String roomId, final long messageId)
    {
        JSONObject json = new JSONObject();
        
        try
        {
            fillCommonFields(json, 10011);
            
            json.put("roomid", roomId);
            json.put("messageid", messageId);
            
            // gotomessageid is always 0 here; only messageid varies between calls.
            json.put("gotomessageid", 0L);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    
    public static String buildRoomInfoRequest(final String roomId, final int roomType)
    {
        JSONObject json = new JSONObject();
        
        try
        {
            fillCommonFields(json, 10012);
            
            json.put("roomid", roomId);
            json.put("roomtype", roomType);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    
    public static String buildPushBindRequest(final int isOpen)
    {
    	JSONObject json = new JSONObject();
    	
    	try
    	{
    		fillCommonFields(json, 10013);
    		json.put("isopen", isOpen);
    		
    		String[] bindInfo = new String[3];
    		// The three push ids come from the PUSH_BIND_INFO preferences. A key that was never
    		// stored reads as an empty string, so all three fields are always present.
    		SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("PUSH_BIND_INFO", Context.MODE_PRIVATE);
    		bindInfo[0] = preferences.getString("PUSH_APP_ID", "");
    		bindInfo[1] = preferences.getString("PUSH_USER_ID", "");
    		bindInfo[2] = preferences.getString("PUSH_CHANNEL_ID", "");
    		
    		json.put("pushappid", bindInfo[0]);
    		json.put("pushuserid", bindInfo[1]);
    		json.put("pushchannelid", bindInfo[2]);
    	}
    	catch (JSONException e)
    	{
    		e.printStackTrace();
    	}
    	
    	return json.toString();
    }
    
    public static String buildOnlineListRequest()
    {
        JSONObject json = new JSONObject();
        try
        {
            fillCommonFields(json, 10014);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json.toString();
    }
    
    public static String buildMessageOperationRequest(final String roomId, final int roomType,
            final long messageOwnerUserId, final long messageId, final int operationtag)
    {
        JSONObject json = new JSONObject();
        
        try
        {
            fillCommonFields(json, 10015);
            
            // operationtype is fixed at 1; the kind of operation varies only through operationtag.
            json.put("operationtype", 1);
            json.put("roomid", roomId);
            json.put("roomtype", roomType);
            json.put("messageowneruserid", messageOwnerUserId);
            json.put("messageid", messageId);
            json.put("operationtag", operationtag);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    
    public static String buildMessagePageRequest(final String roomId, final int start, final int counts)
    {
    	 JSONObject json = new JSONObject();
         
         try
         {
             fillCommonFields(json, 10016);
             
             json.put("roomid", roomId);
             // startindex and count are sent as given, with no range check, so the caller owns
             // paging bounds.
             json.put("startindex", start);
             json.put("count", counts);
         }
         catch (JSONException e)
         {
             e.printStackTrace();
         }
         
         return json.toString();
    }
    
    
    public static String buildRoomFlagRequest()
    {
    	JSONObject json = new JSONObject();
        
        try
        {
            fillCommonFields(json, 10017);
            
            // roomflag is always 11; the method takes no parameters to vary it.
            json.put("roomflag", 11);                    
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    
    /**
     * 分享相关群 或 个人
     * 
     * @param roomId     聊天组 id
     * @param bookId    书id
     * @param bookName  书名
     * @param shareTxt 分享的文字
     * @return json
     */
    public static String buildShareRequest(final String roomId, final String bookId, final String bookName, final String shareTxt)
    {
    	JSONObject json = new JSONObject();
    	
    	try
    	{
    		fillCommonFields(json, 10018);
    		
    		json.put("roomid", roomId);
    		json.put("bookid", bookId);
    		json.put("bookname", bookName);
    		json.put("sharemsg", shareTxt);
    	}
    	catch (JSONException e)
    	{
    		e.printStackTrace();
    	}
    	
    	return json.toString();
    }
    
    /**
     * 拆红包
     */
    public static String buildRedEnvelopeRequest(final long redId, final String signTag, final String roomId, final int actionId) 
    {
        JSONObject json = new JSONObject();
        
        try
        {
            // Unlike the other builders, the action id comes from the caller, so this one body of
            // redid, sendtag and roomid serves every red-envelope action.
            fillCommonFields(json, actionId);
            
            json.put("redid", redId);
            json.put("sendtag", signTag);
            json.put("roomid", roomId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return json.toString();
    }

    /**
     * Returns true only for "1" or for "true" in any letter case: "TRUE" gives true, while "yes"
     * or "0" gives false. A null value fails the first test, then toLowerCase throws, which is
     * logged and yields false.
     */
    public static boolean parseBoolean(final String value)
    {
        try
        {
            return "1".equals(value) || "true".equals(value.toLowerCase(Locale.getDefault()));
        }
        catch (Exception e)
        {
            Logger.error("$$  [parseBoolean]: " + value);
        }
        return false;
    }
    
    /**
     * 消息列表
     */
    public static String buildListRequest(final int start, final int count)
    {
        JSONObject json = new JSONObject();
        
        try
        {
            fillCommonFields(json, 10022);
            
            // Same paging shape as buildMessagePageRequest but without a room id, under action
            // 10022.
            json.put("startindex", start);
            json.put("count", count);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    
    /**
     * 消息
     */
    public static String buildRoomMessageRequest(final String roomId, final String signTag)
    {
        JSONObject json = new JSONObject();
        
        try
        {
            fillCommonFields(json, 10023);
            
            json.put("sendtag", signTag);
            json.put("roomid", roomId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    

}

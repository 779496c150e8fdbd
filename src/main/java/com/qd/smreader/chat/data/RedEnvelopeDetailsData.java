/*
 * Turns a red-envelope detail JSON object into this class. parseData first copies matching keys
 * into the public fields with JsonUtils.fillFieldsFromJson, then parseExtraData builds gainUsers
 * from the "gainusers" array, filling one RedPackageUser per element in the same way. A null JSON
 * object gives a null result.
 */
package com.qd.smreader.chat.data;

import com.qd.smreaderlib.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包包详细情况
 */
public final class RedEnvelopeDetailsData extends AbstractRedEnvelopData {
    /**
     * One entry of gainUsers, filled from one element of the "gainusers" array.
     */
    public static final class RedPackageUser implements Serializable {
        public String nickName;
        public String userPictureUrl;
        public String itemDesc;
        public String getTime;
        public boolean isMax;
        public int giftNum;
        
    }
    
    /**
     * 得到几元阅币
     */
    public String gainItemValue;
    /**
     * 得到的阅币格式描述
     */
    public String gainItemFormat;
    /**
     * 得到几个红包
     */
    public String tips;
    /**
     * 得到红包数
     */
    public int gainCount;
    /**
     * 总数
     */
    public int totalCount;
    /**
     * 赠送的礼品数
     */
    public int gainGiftNum;
    /**
     * 分享链接
     */
    public String shareUrl;
    /**
     * 分享按钮文字
     */
    public String shareBtnTxt;
    
    /**
     * Stays null when "gainusers" is absent, is not an array, is empty, or fails before its first
     * element.
     */
    public List<RedPackageUser> gainUsers;
    
    public static RedEnvelopeDetailsData parseData(final JSONObject json) {
        RedEnvelopeDetailsData data = null;
        if (json != null) {
            data = new RedEnvelopeDetailsData();
            // The object returned by fillFieldsFromJson is cast back and replaces the new
            // instance, so later steps work on whatever that call returns.
            data = (RedEnvelopeDetailsData) JsonUtils.fillFieldsFromJson(
                    data, json, false, true);
            // This runs after the field fill, so gainUsers is always built from the array here and
            // not left to the generic fill.
            parseExtraData(data, json);
        }
        return data;
    }
    
    private static void parseExtraData(final RedEnvelopeDetailsData data,
            final JSONObject json) {
        if (json != null) {
            try {
                // getJSONArray throws JSONException when the key is missing or is not an array,
                // and the catch below then leaves gainUsers null.
                JSONArray users = json.getJSONArray("gainusers");
                if (users != null && users.length() > 0) {
                    data.gainUsers = new ArrayList<RedPackageUser>();
                    for (int i = 0; i < users.length(); i++) {
                        // If element i is not an object, the exception leaves the users already
                        // added in the list, so the list can be shorter than the array.
                        JSONObject jsonUser = users.getJSONObject(i);
                        RedPackageUser user = new RedPackageUser();
                        JsonUtils.fillFieldsFromJson(user, jsonUser, false,
                                true);
                        data.gainUsers.add(user);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

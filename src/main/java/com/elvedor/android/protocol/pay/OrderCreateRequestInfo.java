/*
 * Builds an order-creation request: the constructor sets action ID 120006 on both the request and
 * its header, and attaches a content object that captures device identifiers and the current
 * user's login token when it is created. Callers fill in the remaining order fields and may switch
 * the action with setActionID. The content's toString serializes every field to a JSON object of
 * string values.
 */
package com.elvedor.android.protocol.pay;

import com.elvedor.android.app.UserInfo;
import com.elvedor.android.protocol.base.BaseRequestInfo;
import com.elvedor.android.util.Deviceinfo;
import com.qd.smreaderlib.util.JsonUtils;

import org.json.JSONObject;

public class OrderCreateRequestInfo extends BaseRequestInfo<OrderCreateRequestInfo.OrderCreateContent> {
    public int PayType = 0;
    public int PayID = 0;

    public OrderCreateRequestInfo() {
        this.Content = new OrderCreateContent();

        ActionID = 120006;
        // The header and the request must carry the same action ID, and setActionID keeps them in
        // step when it is changed later.
        RequestHeader.mActionID = 120006;
    }

    public void setActionID(int actionID) {
        ActionID = actionID;
        RequestHeader.mActionID = actionID;
    }

    /**
     * The order's body; PayType is the content's own (RequestContent's), set by the caller.
     */
    public class OrderCreateContent extends RequestContent {

        public String LoginToken = "";
        /**
         * Field initializers run before the constructor body, so the device values are read once
         * per content object, when the request is built.
         */
        public String MAC = Deviceinfo.getPhoneMac();
        public String IMEI = Deviceinfo.getPhoneIMEI();
        public String IMSI = Deviceinfo.getPhoneIMSI();

        public OrderCreateContent() {
            // Copies the token held at construction, so a later login that replaces UserInfo's
            // token is not seen by this object.
            LoginToken = UserInfo.getInstance().mLoginToken;
        }

        @Override
        public String toString() {
            String showaction = null;
            String key = "";
            // Each pair is put into the JSON object as text, so a comma inside any value, such as a
            // URL or remark, stays in that value.
            try {
                // On a failure the exception is printed and null is returned.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("LoginToken", key + LoginToken);
                jsonObject.put("MAC", key + MAC);
                jsonObject.put("IMEI", key + IMEI);
                jsonObject.put("IMSI", key + IMSI);
                // Prefixing the empty key makes every value a JSON string: a PayType of 3 is sent
                // as "3", not 3, and a null field becomes "null".
                jsonObject.put("PayType", key + PayType);
                jsonObject.put("PayId", key + PayId);
                jsonObject.put("UserID", key + UserID);
                jsonObject.put("UserName", key + UserName);
                jsonObject.put("MerchandiseID", key + MerchandiseID);
                jsonObject.put("MerchandiseName", key + MerchandiseName);
                jsonObject.put("CooperatorOrderSerial", key + CooperatorOrderSerial);
                jsonObject.put("CardNumber", key + CardNumber);
                jsonObject.put("CardPassword", key + CardPassword);
                jsonObject.put("PhoneNumber", key + PhoneNumber);
                jsonObject.put("BankCode", key + BankCode);
                jsonObject.put("CheckPayPassword", key + CheckPayPassword);
                jsonObject.put("PayPassword", key + PayPassword);
                jsonObject.put("OrderMoney", key + OrderMoney);
                jsonObject.put("ReturnUrl", key + ReturnUrl);
                jsonObject.put("NotifyUrl", key + NotifyUrl);
                jsonObject.put("ExtInfo", key + ExtInfo);
                jsonObject.put("IPAddress", key + IPAddress);
                jsonObject.put("Remark", key + Remark);
                showaction = jsonObject.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return showaction;
        }
    }

}

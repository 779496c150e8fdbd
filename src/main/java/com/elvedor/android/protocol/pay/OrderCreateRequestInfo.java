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
        RequestHeader.mActionID = 120006;
    }

    /**
     * Keeps the header in step with ActionID, which the constructor sets to 120006 by default.
     */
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
         * MAC, IMEI and IMSI are read once, when the content object is built.
         */
        public String MAC = Deviceinfo.getPhoneMac();
        public String IMEI = Deviceinfo.getPhoneIMEI();
        public String IMSI = Deviceinfo.getPhoneIMSI();

        public OrderCreateContent() {
            // The token is copied when the content is built, so a later login does not update this
            // request.
            LoginToken = UserInfo.getInstance().mLoginToken;
        }

        @Override
        public String toString() {
            String showaction = null;
            String key = "";
            // Pairs are joined by commas before parsing, so a comma inside any value, such as a
            // URL or remark, would split that pair.
            key = key + "LoginToken:" + LoginToken + "," + "MAC:" + MAC + "," + "IMEI:" + IMEI + "," + "IMSI:" + IMSI + "," + "PayType:" + PayType + ","
                    + "PayId:" + PayId + "," + "UserID:" + UserID + "," + "UserName:" + UserName + "," + "MerchandiseID:" + MerchandiseID + ","
                    + "MerchandiseName:" + MerchandiseName + "," + "CooperatorOrderSerial:" + CooperatorOrderSerial + "," + "CardNumber:" + CardNumber
                    + "," + "CardPassword:" + CardPassword + "," + "PhoneNumber:" + PhoneNumber + "," + "BankCode:" + BankCode + ","
                    + "CheckPayPassword:" + CheckPayPassword + "," + "PayPassword:" + PayPassword + "," + "OrderMoney:" + OrderMoney + "," + "ReturnUrl:"
                    + ReturnUrl + "," + "NotifyUrl:" + NotifyUrl + "," + "ExtInfo:" + ExtInfo + "," + "IPAddress:" + IPAddress + "," + "Remark:" + Remark;
            try {
                // On a parse failure the exception is printed and null is returned.
                JSONObject jsonObject = JsonUtils.parseKeyValues(key, ",");
                showaction = jsonObject.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return showaction;
        }
    }

}

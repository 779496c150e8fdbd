package com.elvedor.android.protocol;

/**
 * The pay centre's replies: whether it worked and its error, a payment's next step, an account.
 */
public class ProtocolData {

    public static class BaseProtocalData {
        public boolean result;
        public String errorMsg;
    }

    /** A payment's next step: a page to open, or an SMS to send (receiver and message). */
    public static class PayEntity extends BaseProtocalData {
        public String JumpUrl;
        public String Receiver;
        public String Message;
    }

    public static class UserAccountEntity extends BaseProtocalData {
        public long UserID;
        public String UserName;
        public String LoginToken;
        public int CurrentVipLevel;
        public String AccountTotalMoney;
        public int AvoidPasswordStatus;
        public String AvoidPasswordMoney;
        public int PayPasswordStatus;
        public int OpenAccountStatus;
    }
}

package com.elvedor.android.protocol.pay;

import android.graphics.Bitmap;

import com.elvedor.android.protocol.base.BaseContent;

/**
 * What a payment is for and who pays: the app and merchant, the item, the user, the pay channel
 * and the order's details. The app fills it and hands it to i91pay.pay.
 */
public class RequestContent extends BaseContent {
    private static final long serialVersionUID = 1L;

    public boolean IsInnerNet;
    public long AppID;
    public long MerchantID;
    public long MerchandiseID;
    public String MerchandiseName;
    public String Ver;
    public String Chlid;
    public String WeiXinAppId;
    public String L10n;
    public String parserVer;
    public int AppServerVer;
    public String AppClientVer;
    public String BuyItemInfo;
    public int rechargeInterfaceType;
    public String rechargeTip;
    public String CooperatorOrderSerial;
    public long UserID;
    public String UserName;
    public String LoginToken;
    public String NickName;
    public String PandaCoins;
    public String GiftCoins;
    public transient Bitmap UserVipLevelBitmap;
    public transient Bitmap UserHeadImgBitmap;
    public String RequestUserInfoUrl;
    public float[] ColorMatrix;
    public String PackageName;
    public int PayType;
    public int PayId;
    public String CardNumber;
    public String CardPassword;
    public String PhoneNumber;
    public String BankCode;
    public int CheckPayPassword;
    public String PayPassword;
    public String OrderMoney;
    public String ReturnUrl;
    public String NotifyUrl;
    public String ExtInfo;
    public String IPAddress;
    public String Remark;
}

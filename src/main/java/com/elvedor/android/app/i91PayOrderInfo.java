package com.elvedor.android.app;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * The order being paid: merchant and item, the cooperator's serial, the user and how the pay
 * screens show them.
 */
public class i91PayOrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long MerchantID;
    public long MerchandiseID;
    public String MerchandiseName;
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
}

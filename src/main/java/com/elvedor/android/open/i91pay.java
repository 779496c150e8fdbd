/*
 * Starts a payment flow through the static pay method. It stores the caller's context and
 * callback, presets a canceled result, copies request fields into shared singletons and PayConst
 * settings, and then asks PayRequestManager to create an order. All state is static, so only one
 * flow is tracked at a time, and each accepted call overwrites the previous callback and result.
 * The getters and setResult give access to the stored callback, code and message.
 */
package com.elvedor.android.open;

import android.content.Context;

import com.elvedor.android.app.PayOrderInfoManager;
import com.elvedor.android.app.i91PayOrderInfo;
import com.elvedor.android.protocol.base.DeviceInfo;
import com.elvedor.android.protocol.base.PayConst;
import com.elvedor.android.protocol.pay.PayRequestManager;
import com.elvedor.android.protocol.pay.RequestContent;

public class i91pay {
	public static int REQUEST_CODE_CREATEORDER = 9111;
	public static int REQUEST_CODE_RUN91PAY = 9113;
	public static String PACKAGE_NAME = "com.elvedor.android.app";
	
	public static interface ResultCode {
		int Success = 0;
		int Canceled = 1;
		int Failed = -1;
		int LoginFailed = 2;
	}
	
	private static IPayCallback mCallback = null;
	private static Context mContext = null;
	private static RequestContent mRequestContent = null;
	
	/**
	 * Starts as Failed until pay presets Canceled; after that it changes only when setResult is
	 * called.
	 */
	private static int mResultCode = ResultCode.Failed;
	private static String mErrorMsg = "";
	
	public static boolean pay(Context context, RequestContent content,
			IPayCallback cb) {
		// A null argument returns false before any static state changes, so the earlier callback
		// and result stay in place.
		if (context == null || content == null || cb == null)
			return false;
		mCallback = cb;
		mContext = context;
		
		// Resets the result on each accepted call, so a code left from an earlier payment is not
		// carried over unless setResult replaces it.
		setResult(ResultCode.Canceled, "user canceled");
		PayConst.setNetType(content.IsInnerNet);
        requestCreateOrder(context, content);
		// A true return only means the order request was started, not that the payment succeeded.
		return true;
	}
	
	/**
	 * Fills DeviceInfo, the shared order info and the PayConst settings before calling
	 * createOrder, so these values are already set when the order request runs.
	 */
	private static void requestCreateOrder(final Context context, RequestContent requestContent) {
		i91pay.mRequestContent = requestContent;
        DeviceInfo.getInstance().AppServerVer = requestContent.AppServerVer;
        DeviceInfo.getInstance().AppClientVer = requestContent.AppClientVer;
        DeviceInfo.getInstance().BuyItemInfo = requestContent.BuyItemInfo;
		// The order info object is shared and updated field by field, so any field not assigned
		// here keeps its value from an earlier request.
		i91PayOrderInfo payOrderInfo = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
        payOrderInfo.MerchantID = requestContent.MerchantID; 
        payOrderInfo.MerchandiseID = requestContent.MerchandiseID;  
        payOrderInfo.MerchandiseName = requestContent.MerchandiseName;
        payOrderInfo.CooperatorOrderSerial = requestContent.CooperatorOrderSerial;
        payOrderInfo.UserID = requestContent.UserID;
        payOrderInfo.UserName = requestContent.UserName;
        payOrderInfo.LoginToken = requestContent.LoginToken;
        payOrderInfo.NickName = requestContent.NickName;
        payOrderInfo.PandaCoins = requestContent.PandaCoins;
        payOrderInfo.GiftCoins = requestContent.GiftCoins;
        payOrderInfo.UserVipLevelBitmap = requestContent.UserVipLevelBitmap;
        payOrderInfo.UserHeadImgBitmap = requestContent.UserHeadImgBitmap;
        payOrderInfo.RequestUserInfoUrl = requestContent.RequestUserInfoUrl;
        payOrderInfo.ColorMatrix = requestContent.ColorMatrix;
        payOrderInfo.PackageName = requestContent.PackageName;
        PayConst.APPID = requestContent.AppID;
        PayConst.MERCHANTID = requestContent.MerchantID; 
        PayConst.MERCHANDISEID = requestContent.MerchandiseID;  
        PayConst.VER = requestContent.Ver;
        PayConst.MERCHANDISENAME = requestContent.MerchandiseName;
        PayConst.CHANNELID = requestContent.Chlid;
        PayConst.WEIXINAPPID = requestContent.WeiXinAppId;
        PayConst.L10n = requestContent.L10n;
        PayConst.PARSER_VER = requestContent.parserVer;
        PayRequestManager.getInstance().createOrder(i91pay.mRequestContent, context, true);
	}
	
	public static IPayCallback getCallback() {
		return mCallback;
	}
	
	public static int getResultCode() {
		return mResultCode;
	}
	
	public static String getErrorMsg() {
		return mErrorMsg;
	}
	
	/**
	 * Sets the code and message together, so the two always describe the same outcome.
	 */
	public static void setResult(int resultCode, String errorMsg) {
		mResultCode = resultCode;
		mErrorMsg = errorMsg;
	}
	
	public static interface ILoginCallback {
        public void onCallback(int ret, String desc, Object data);
    }
	public static interface IPayCallback {
		public void onPayCallback(int ret, String desc);
	}
}

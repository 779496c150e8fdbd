/*
 * Collects a phone number, picks a pay channel for it, and sends either a recharge request or an
 * order-creation request, depending on UserInfo.RechargeFlag. Responses come back through two
 * listeners that are registered on LoginResponseManager's response handler in onResume and cleared
 * in onPause. A successful PayEntity opens either a web view or the SMS pay screen, both started
 * for result with request code 1000. onActivityResult passes the needQuitOrNot flag back to the
 * caller and decides whether this screen finishes.
 */
package com.elvedor.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.handyreader.R;
import com.elvedor.android.protocol.ProtocolData;
import com.elvedor.android.protocol.base.ResponseHandler;
import com.elvedor.android.protocol.login.LoginResponseManager;
import com.elvedor.android.protocol.pay.OrderCreateRequestInfo;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.elvedor.android.protocol.pay.PayRequestManager;
import com.elvedor.android.protocol.pay.RechargeRequestInfo;
import com.elvedor.android.protocol.pay.configs.Category;
import com.elvedor.android.protocol.pay.configs.Channel;
import com.elvedor.android.util.MResource;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.SharedPrefsUtil;

public class PaySmsRechargeActivity extends PayBaseActivity {
	/**
	 * Intent extra keys for the amount (read as a double), the coin text and the screen title;
	 * initData reads them once at creation.
	 */
	public static final String RECHARGE_MOENY = "recharge_money";
	public static final String RECHARGE_COIN  = "recharge_coin";
	public static final String RECHARGE_TITLE = "recharge_title";
	private TextView           mConsumeTextView;
	private TextView           mCoinTextView;
	private EditText           mPhoneNumberEditText;
	private TextView           mNextTextView;
	Channel                    mPayChannel;
	/**
	 * Starts as the last saved number and then follows every edit through the text watcher, so the
	 * click handler and the request builders read this field rather than the EditText.
	 */
	String                     mPhoneNumberString  = "";
	/**
	 * Stays 0.0 when the intent lacks the extra.
	 */
	private double             mRechargeMoney      = 0.0;
	private String             mRechargeCoin;
	private String             mRechargeTitle;
	private Category           mCategory;
	private com.qd.smreader.common.view.TextView mTipTextView;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_pay_sms_recharge);
		showBackBtn();
		initData();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume so responses to a request sent from this screen reach its
		// listeners.
		LoginResponseManager.getInstance().getResponseHandler().setRechargeRegisterListener(mOnRechargeListener);
		LoginResponseManager.getInstance().getResponseHandler().setCreateOrderRegisterListener(mOnCreateOrderListener);
	}
	
	@Override
	protected void onPause() {
		// Cleared before super.onPause, so these listeners stay unregistered while another screen
		// is in front.
		LoginResponseManager.getInstance().getResponseHandler().setRechargeRegisterListener(null);
		LoginResponseManager.getInstance().getResponseHandler().setCreateOrderRegisterListener(null);
		super.onPause();
	}
	
	private void initData(){
		// Reads the same prefs file and key that the click handler writes, so the number entered
		// last time reappears; gives an empty string when nothing is saved.
		mPhoneNumberString = (String)SharedPrefsUtil.getPrefValue("91PayConfig", "lastphonenumber", "", String.class);
		Intent intent = getIntent();
		if(intent != null){
			mRechargeMoney = intent.getDoubleExtra(RECHARGE_MOENY, 0);
			mRechargeCoin  = intent.getStringExtra(RECHARGE_COIN);
			mRechargeTitle = intent.getStringExtra(RECHARGE_TITLE);
			mCategory = PayConfigParser.getInstance().getSellphoneRechargeCategory();
		}
	}
	
	private void initView(){
		setTitle(mRechargeTitle);
		mConsumeTextView = (TextView) findViewById(R.id.consume_value_text);
		// Concatenating a double keeps its decimal part; an amount of 10 shows as "10.0" followed
		// by the suffix.
		mConsumeTextView.setText(mRechargeMoney + "元");
		mCoinTextView = (TextView) findViewById(R.id.coin_text);
		mCoinTextView.setText(mRechargeCoin);
		mNextTextView = (TextView) findViewById(R.id.pay_sms_next);
		mPhoneNumberEditText = (EditText) findViewById(R.id.phonenumber_edittext);
		mPhoneNumberEditText.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable editable) {
			}
			public void beforeTextChanged(CharSequence sequence, int start,int count, int after) {
			}
			public void onTextChanged(CharSequence sequence, int start,int before, int count) {
				// Fires on every edit, including the setText call below, so a prefilled number
				// also runs the button check.
				mPhoneNumberString = sequence.toString();
				updateButtonByPhoneNum();
			}
		});
		// Comes after the watcher is attached so the button state is computed for the restored
		// number; an empty saved number leaves the field and the layout's button state untouched.
		if (!TextUtils.isEmpty(mPhoneNumberString)) {
			mPhoneNumberEditText.setText(mPhoneNumberString);
		}
		
		mNextTextView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The button is normally enabled only for valid numbers, but an empty number is
				// still rejected here with a toast.
				if (TextUtils.isEmpty(mPhoneNumberString)) {
					ToastUtils.showStyled(getString(MResource.getIdByName(getApplication(),"string", "i91pay_phone_empty")));
					return;
				}
				// Saved before the channel lookup, so a number with no matching channel is still
				// remembered.
				SharedPrefsUtil.setPrefValue("91PayConfig", "lastphonenumber", mPhoneNumberString, String.class);
				mPayChannel = PayConfigParser.getInstance().getSellphonePayChannel(mPhoneNumberString);
				if (mPayChannel != null) {
					// Dispatches on the channel's name; a name that matches none of the three
					// strings sends no request and shows nothing.
					if (mPayChannel.name.equals("移动支付")) {
						doChinaMobilePay();
					}else if(mPayChannel.name.equals("电信支付")){
						doTeleComPay();
					}else if(mPayChannel.name.equals("联通支付")){
						doUniComPay();
					}
				}else{
					ToastUtils.showStyled(getString(MResource.getIdByName(getApplication(),"string", "i91pay_channel_info_error")));
				}
			}
		});
		mTipTextView = (com.qd.smreader.common.view.TextView)findViewById(R.id.smspayhint);
		mTipTextView.setText(getString(R.string.i91pay_sms_recharge_step1_hint));
	}
	
	final void updateButtonByPhoneNum(){ 
		// Needs exactly 11 characters and an operator name other than the unknown label; a
		// 10-digit number stays disabled whatever its prefix.
		if ((mPhoneNumberString.length() == 11) && !TextUtils.equals(getOperatorByPhoneNumber(mPhoneNumberString), "未知")) {
			mNextTextView.setEnabled(true);
		}else{
			mNextTextView.setEnabled(false);
		}
	}
	
	/**
	 * Shows a wait cursor that either listener hides when the response arrives. RechargeFlag
	 * selects a recharge request keyed by amount and phone, or an order request that copies
	 * merchandise and user fields from PayOrderInfoManager.
	 */
	private void doRequest(int payType,int payid){
		showWaitCursor(getString(MResource.getIdByName(getApplication(), "string", "i91pay_wait_for_request_data")));
		if (UserInfo.getInstance().RechargeFlag) {
			RechargeRequestInfo requestInfo = new RechargeRequestInfo();
			requestInfo.Content.PayId = payid;
			requestInfo.Content.PayType = payType;
			requestInfo.Content.Amount = mRechargeMoney;
			requestInfo.Content.PhoneNumber = mPhoneNumberString;
			PayRequestManager.getInstance().requestRechargeResult(requestInfo, this);
		}else{
			i91PayOrderInfo orderInfo = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
			OrderCreateRequestInfo requestInfo = new OrderCreateRequestInfo();
			requestInfo.Content.PayId = payid;
			requestInfo.Content.PayType = payType;
			requestInfo.Content.MerchandiseID = orderInfo.MerchandiseID;
			requestInfo.Content.MerchandiseName = orderInfo.MerchandiseName;
			requestInfo.Content.CooperatorOrderSerial = orderInfo.CooperatorOrderSerial;
			// The order amount is the double as text, so 10 becomes "10.0". The afterDoRequest
			// call below gets the value cast to int instead, so 10.5 becomes "10".
			requestInfo.Content.OrderMoney = String.valueOf(mRechargeMoney);
			requestInfo.Content.PhoneNumber = mPhoneNumberString;
			requestInfo.Content.UserName = orderInfo.UserName;
			requestInfo.Content.UserID = orderInfo.UserID;
			PayRequestManager.getInstance().requestCreateOrder(requestInfo);
		}
		// Runs right after the request is sent, for both branches, without waiting for the
		// response.
		PayConfigParser.getInstance().afterDoRequest("5", String.valueOf((int)mRechargeMoney));
	}
	
	private String getOperatorByPhoneNumber(String phoneNumber){
		// Maps the number to an operator type, then maps that type to a display name;
		// updateButtonByPhoneNum compares this name with the unknown label.
		int operatorType = PayConfigParser.getInstance().getSimOperatorByNumber(phoneNumber);
		String operatorName = PayConfigParser.getInstance().getOperatorNameByType(operatorType);
		return operatorName;
	}
	
	/**
	 * All three pay methods have the same body: each parses the chosen channel's payType and payId
	 * strings as ints, so the channel data decides the request, not which method runs.
	 */
	final void doChinaMobilePay(){
		doRequest(Integer.parseInt(mPayChannel.payType),Integer.parseInt(mPayChannel.payId));
	}
	
	final void doTeleComPay(){
		doRequest(Integer.parseInt(mPayChannel.payType),Integer.parseInt(mPayChannel.payId));
	}
	
	final void doUniComPay(){
		doRequest(Integer.parseInt(mPayChannel.payType),Integer.parseInt(mPayChannel.payId));
	}
	
	final void gotoSmsPay(ProtocolData.PayEntity entity){
		// A non-empty JumpUrl opens the web view at that URL; otherwise the local SMS pay screen
		// gets the receiver and message from the entity.
		if (null != entity.JumpUrl && !TextUtils.isEmpty(entity.JumpUrl)) {
			Intent webViewIntent = new Intent(this,WebViewActivity.class);
			webViewIntent.putExtra("title", getString(MResource.getIdByName(getApplication(), "string", "i91pay_sms_pay_title")));
			webViewIntent.putExtra("url", entity.JumpUrl);
			webViewIntent.putExtra("needQuitOrNot", mNeedQuitWhenFinish);
			this.startActivityForResult(webViewIntent, 1000);
		}else{
			Intent smsPayIntent = new Intent(this,i91PayCenterSmsPayActivity.class);
			// The order number is the user name in recharge mode and the cooperator order serial
			// otherwise, matching the branch taken in doRequest.
			if (UserInfo.getInstance().RechargeFlag) {
				smsPayIntent.putExtra("payordernumber",UserInfo.getInstance().mUserName);
			}else{
				smsPayIntent.putExtra("payordernumber",PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().CooperatorOrderSerial);
			}
			smsPayIntent.putExtra("paymoney",mRechargeMoney);
			// The merchandise name and id come from PayOrderInfoManager in both modes.
			smsPayIntent.putExtra("paymerchandise",PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().MerchandiseName);
			smsPayIntent.putExtra("payphonenumber",mPhoneNumberString);
			smsPayIntent.putExtra("paymerchandiseid",PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().MerchandiseID);
			smsPayIntent.putExtra("paysmsreceiver",entity.Receiver);
			smsPayIntent.putExtra("paysendmessage",entity.Message);
			smsPayIntent.putExtra("needQuitOrNot", mNeedQuitWhenFinish);
			this.startActivityForResult(smsPayIntent, 1000);
		}
	}
	
	/**
	 * Hides the wait cursor first, then handles three cases. A PayEntity with result true goes to
	 * gotoSmsPay. A failed PayEntity or a BaseProtocalData has its errorMsg toasted. Anything else
	 * is cast to an Integer error code for showResponseInfo.
	 */
	private ResponseHandler.OnRechargeListener mOnRechargeListener = new ResponseHandler.OnRechargeListener() {

		@Override
		public void OnRecharge(Object obj) {
			hideWaitCursor();
			if (obj instanceof ProtocolData.PayEntity) {
				ProtocolData.PayEntity payEntity = (ProtocolData.PayEntity) obj;
				if (true == payEntity.result) {
					gotoSmsPay(payEntity);
				} else {
					ToastUtils.showStyled(payEntity.errorMsg);
				}
			} else if (obj instanceof ProtocolData.BaseProtocalData) {
				ToastUtils.showStyled(((ProtocolData.BaseProtocalData) obj).errorMsg);
			} else {
				Integer errorcode = (Integer) obj;
				showResponseInfo(errorcode);
			}
		}
	};
	
	/**
	 * Handles order-creation responses the same way as the recharge listener, so both request
	 * paths in doRequest end in gotoSmsPay on success.
	 */
	private ResponseHandler.OnCreateOrderListener mOnCreateOrderListener = new ResponseHandler.OnCreateOrderListener() {
		@Override
		public void OnCreateOrder(Object obj) {
			hideWaitCursor();
			if (obj instanceof ProtocolData.PayEntity) {
				ProtocolData.PayEntity payEntity = (ProtocolData.PayEntity) obj;
				if (true == payEntity.result) {
					gotoSmsPay(payEntity);
				} else {
					ToastUtils.showStyled(payEntity.errorMsg);
				}
			} else if (obj instanceof ProtocolData.BaseProtocalData) {
				ToastUtils.showStyled(((ProtocolData.BaseProtocalData) obj).errorMsg);
			} else {
				Integer errorcode = (Integer) obj;
				showResponseInfo(errorcode);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child screen can only switch the quit flag on; a false or missing extra keeps the
		// current mNeedQuitWhenFinish.
		if (data != null ) {
			boolean needQuitOrNot = data.getBooleanExtra("needQuitOrNot", false);
			if(needQuitOrNot){
				mNeedQuitWhenFinish = needQuitOrNot;
			}
		}
		// When quitting, RESULT_OK is returned with needQuitOrNot set to true. An Intent is
		// created if the child returned none, so the caller always receives the flag.
		if (mNeedQuitWhenFinish) {
			if (data == null) {
				data = new Intent();
			}
			data.putExtra("needQuitOrNot", true);
			setResult(Activity.RESULT_OK, data);
			finish();
		} else {
			// Without the quit flag, this screen finishes only when the child reported RESULT_OK;
			// any other result leaves it open so the user can try again.
			if (RESULT_OK == resultCode) {
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

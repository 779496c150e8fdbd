/*
 * Singleton that turns a JSON pay configuration into payment categories, channels, amount limits,
 * operator number rules, tips and per-app version flows, then answers the pay screens' queries
 * from them. requestConfig registers a listener and asks LoginRequestManager for the dynamic key;
 * the response string goes to parseConfigJson, which falls back to the bundled payconfig.json
 * asset when the string is empty. Query methods pick the flow string for this package and version
 * code, split it on commas and look up categories by those ids, filtering out ones whose required
 * app or SIM is missing. The last chosen category and amount are stored in the "91PayConfig"
 * preferences, and a preference listener raises lastPayCategoryChanged when the stored category
 * changes.
 */
package com.elvedor.android.protocol.pay;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.elvedor.android.encrypt.Base64;
import com.elvedor.android.protocol.base.ResponseHandler;
import com.elvedor.android.protocol.login.LoginRequestManager;
import com.elvedor.android.protocol.login.LoginResponseManager;
import com.elvedor.android.protocol.pay.configs.AmountLimit;
import com.elvedor.android.protocol.pay.configs.Category;
import com.elvedor.android.protocol.pay.configs.Channel;
import com.elvedor.android.protocol.pay.configs.Merchandise;
import com.elvedor.android.protocol.pay.configs.PayAmount;
import com.elvedor.android.protocol.pay.configs.TMobile;
import com.elvedor.android.protocol.pay.configs.VersionPayConfigFlow;
import com.elvedor.android.util.Deviceinfo;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.platform.pkg.PackageUtils;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.ListUtils;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreaderlib.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayConfigParser {

	public static final String CONFIG_ASSET_CACHE = "payconfig.json";
	
	public String LocalKey = "";

	private static final String KEY_Configs = "Configs";
	private static final String KEY_CommonConfig = "CommonConfig";
	private static final String KEY_Merchandise = "Merchandise";
	private static final String KEY_TMobile = "TMobile";
	private static final String KEY_Tip = "Tip";
	private static final String KEY_AppList_Android = "AppList_Android";

	private static final String LAST_PAY_CATEGORY = "lastpaycategory"; // 上一次充值-- 支付方式code

	private static final String LAST_PAY_MONEY = "lastpaymoney"; // 上一次充值-- 充值金额

	/**
	 * Registers the preference listener under the class name; if the package lookup fails,
	 * versionCode stays null and later version matching finds no exact entry.
	 */
	private PayConfigParser() {
		SharedPrefsUtil.addListener(getClass().getName(), mListener);

		// 初始化版本号
		packageName = ApplicationInit.appContext.getPackageName();
		try {
			versionCode = ApplicationInit.appContext.getPackageManager().getPackageInfo(packageName, 0).versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static PayConfigParser mInstance;

	/**
	 * Creates the single instance lazily with a double check, so only one is built when two
	 * threads race past the first null test.
	 */
	public static PayConfigParser getInstance() {
		if (mInstance == null) {
			synchronized (PayConfigParser.class) {
				if (mInstance == null) {
					mInstance = new PayConfigParser();
				}
			}
		}
		return mInstance;
	}

	private String packageName; // 包名

	private String versionCode; // 版本号

	private Map<String, Category> mCategoryMap; // 支付方式列表

	private Map<String, Channel> mChannelMap; // 支付渠道列表

	private PayAmount mPayAmount; // 充值金额限制

	private Merchandise mMerchandise; // 虚拟币信息

	private TMobile mTMobile; // 电信三网号码规则

	/**
	 * Tip texts keyed by category id; getTipFromConfigFlow reads the id at the end of a flow
	 * string.
	 */
	private JSONObject mTipObj;

	/**
	 * Set by mListener when the stored last category changes; only setLastPayCategoryChanged
	 * clears it.
	 */
	boolean lastPayCategoryChanged;

	/**
	 * Per package-name key, the version flows sorted by ascending numeric version; each flow is a
	 * comma-separated list of category ids.
	 */
	private Map<String, List<VersionPayConfigFlow>> configFlowMap;

	/**
	 * Becomes true only after a parse completes without throwing; it is never reset.
	 */
	private boolean mParseFinished;

	/**
	 * Always returns true on success; any malformed JSON throws out of this method instead.
	 * Missing sections leave their fields as they were, and the category and channel maps are
	 * added to or overwritten, never cleared, so repeated parses accumulate entries.
	 */
	public boolean parseConfigJson(String configBase64) throws JSONException {
		String test_payconfigjson;
		if (!TextUtils.isEmpty(configBase64)) {
			test_payconfigjson = new String(Base64.decode(configBase64));
		} else {
			// An empty or null input means no server config was received, so the packaged asset is
			// read instead.
			test_payconfigjson = JsonUtils.readAssetText(ApplicationInit.appContext, CONFIG_ASSET_CACHE);
		}
		JSONObject settings = new JSONObject(test_payconfigjson);
		// getJSONObject throws when "Configs" is missing, so the parse fails before any field is
		// touched.
		JSONObject configs = settings.getJSONObject(KEY_Configs);
		Iterator<String> keyiter = configs.keys();
		while (keyiter.hasNext()) {
			String key = keyiter.next();
			if (key.equals(KEY_CommonConfig)) {
				JSONObject obj = configs.getJSONObject(key);
				parseCommonConfig(obj);
			}
			if (key.equals(KEY_Merchandise)) {

				JSONObject obj = configs.getJSONObject(key);
				parseMerchandise(obj);
			}
			if (key.equals(KEY_TMobile)) {
				JSONObject key_tMobile = configs.getJSONObject(key);
				// The whole object is lowercased as text, keys and values alike, before being
				// mapped onto TMobile fields; Payment, Merchandise and each category, channel and
				// limit are lowercased the same way.
				mTMobile = (TMobile) JsonUtils.newFromJson(TMobile.class,
						new JSONObject(key_tMobile.toString().toLowerCase()), false);
			}
			if (key.equals(KEY_Tip)) {
				mTipObj = configs.getJSONObject(key);
			}
		}
		mParseFinished = true;
		return true;
	}

	private void parseCommonConfig(JSONObject obj) throws JSONException {
		Iterator<String> keyiter = obj.keys();
		while (keyiter.hasNext()) {
			String key = keyiter.next();
			if (key.equals("Payment")) {
				mPayAmount = (PayAmount) JsonUtils.newFromJson(PayAmount.class,
						new JSONObject(obj.getJSONObject(key).toString().toLowerCase()), false);
			}
			if (key.equals(KEY_AppList_Android)) {
				// The map is rebuilt whenever an AppList_Android section is seen, so flows from an
				// earlier parse are dropped.
				configFlowMap = new HashMap<String, List<VersionPayConfigFlow>>();

				JSONObject appListAndroidJSONObject = obj.getJSONObject(key);

				Iterator<String> iterator = appListAndroidJSONObject.keys();
				while (iterator.hasNext()) {
					String apikey = iterator.next();
					JSONObject versionConfigObject = appListAndroidJSONObject.getJSONObject(apikey);
					List<VersionPayConfigFlow> versionPayConfigFlows = new ArrayList<VersionPayConfigFlow>();
					Iterator<String> configIterator = versionConfigObject.keys();
					// The list is stored before it is filled, so the map sees the entries as they
					// are inserted below.
					configFlowMap.put(apikey, versionPayConfigFlows);
					while (configIterator.hasNext()) {
						String versionKey = configIterator.next();
						VersionPayConfigFlow versionPayConfigFlow = new VersionPayConfigFlow();
						versionPayConfigFlow.versionCode = versionKey;
						versionPayConfigFlow.configFlow = versionConfigObject.getString(versionKey);
						if (versionPayConfigFlows.size() == 0) {
							versionPayConfigFlows.add(versionPayConfigFlow);
						} else {
							// Insertion sort on numeric version. i ends at the first entry with a
							// larger version, or at the list size when none is larger, so the
							// newest key ends up last. Every version key must be an
							// integer string, or parseInt throws.
							int i = 0;
							for (VersionPayConfigFlow configFlow : versionPayConfigFlows) {
								int configVersion = Integer.parseInt(configFlow.versionCode);
								int versionCode = Integer.parseInt(versionKey);
								if (configVersion > versionCode) {
									break;
								}
								i++;
							}
							// For stored versions 10 and 30, key 20 stops i at 1, giving 10, 20,
							// 30; an equal version is placed after its twin because only a
							// strictly larger one stops the loop.
							versionPayConfigFlows.add(i, versionPayConfigFlow);
						}

					}

				}
			}
		}
	}

	/**
	 * The top-level merchandise fields are mapped first; ChannelList then yields one Category per
	 * key, and each category's Channel object yields one Channel per type.
	 */
	private void parseMerchandise(JSONObject obj) throws JSONException {
		mMerchandise = (Merchandise) JsonUtils.newFromJson(Merchandise.class,
				new JSONObject(obj.toString().toLowerCase()), false);
		if (obj.has("ChannelList")) {
			JSONObject objChannelList = obj.getJSONObject("ChannelList");
			Iterator<String> keyiter = objChannelList.keys();
			while (keyiter.hasNext()) {
				String key = keyiter.next();
				if (mCategoryMap == null) {
					mCategoryMap = new HashMap<String, Category>();
				}
				Category tmpCategory = new Category();
				// The category is stored under its ChannelList key before its fields are filled
				// from the lowercased JSON.
				mCategoryMap.put(key, tmpCategory);
				JSONObject channelobj = objChannelList.getJSONObject(key);

				tmpCategory = (Category) JsonUtils.fillFieldsFromJson(tmpCategory,
						new JSONObject(channelobj.toString().toLowerCase()), false, true);
				// Needs code or codeType filled in by the line above, since the icon is chosen
				// from them.
				setPayChannelResIdByCode(tmpCategory);

				if (channelobj.has("Channel")) {
					if (mChannelMap == null) {
						mChannelMap = new HashMap<String, Channel>();
					}
					List<String> tmpChannelType = new ArrayList<>();
					tmpCategory.channelTypes = tmpChannelType;
					JSONObject channeltypeobj = channelobj.getJSONObject("Channel");
					Iterator<String> channeltypeiter = channeltypeobj.keys();
					while (channeltypeiter.hasNext()) {
						String type = channeltypeiter.next();
						tmpChannelType.add(type);
						JSONObject typeobj = channeltypeobj.getJSONObject(type);
						Channel channel = new Channel();
						channel.dependency = tmpCategory.code;
						// Channels are keyed by category key and type joined with a comma, e.g.
						// "3" and type "1" give "3,1", the same form
						// getChannelByCategoryCodeAndPayType builds.
						mChannelMap.put(key + "," + type, channel);
						channel = (Channel) JsonUtils.fillFieldsFromJson(channel,
								new JSONObject(typeobj.toString().toLowerCase()), false, true);

						// Each AmountLimit array item becomes one AmountLimit in array order; a
						// channel without the key keeps amountLimits as the fill left it.
						if (typeobj.has("AmountLimit")) {
							List<AmountLimit> tmpAmountLimit = new ArrayList<>();
							channel.amountLimits = tmpAmountLimit;
							JSONArray limitArray = typeobj.getJSONArray("AmountLimit");
							for (int i = 0; i < limitArray.length(); i++) {
								JSONObject limitObj = limitArray.getJSONObject(i);
								AmountLimit limit = (AmountLimit) JsonUtils.fillFieldsFromJson(new AmountLimit(),
										new JSONObject(limitObj.toString().toLowerCase()), false, true);
								tmpAmountLimit.add(limit);
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Resolves the flow for this app's package and version and returns the tip for its last
	 * category id, or "" when none applies.
	 */
	public String getTip() {
		return getTipFromConfigFlow(getConfigFlow(packageName, versionCode));
	}

	/**
	 * A package name absent from configFlowMap is replaced by a default key chosen from the
	 * SMMainStyle setting: "2" uses default_majia, "4" or "5" default_lite, anything else default.
	 * Returns null when no flows were parsed or the key has an empty list.
	 */
	private VersionPayConfigFlow getConfigFlow(String packageName, String versionCode) {
		VersionPayConfigFlow versionPayConfigFlow = null;
		if (configFlowMap != null) {
			if (!configFlowMap.containsKey(packageName)) {
				String mainSytle = AppGlobalDataManager.getInstance().getConfig("SMMainStyle");
				if (mainSytle.equals("2")) {
					packageName = "default_majia";
				} else if (mainSytle.equals("4") || mainSytle.equals("5")) {
					packageName = "default_lite";
				} else {
					packageName = "default";
				}
			}
			List<VersionPayConfigFlow> versionPayConfigFlows = configFlowMap.get(packageName);
			if(versionPayConfigFlows != null && versionPayConfigFlows.size()>0) {
				// When no entry's version equals versionCode the loop runs to the end and j is the
				// last index, so the newest flow is used; with 10, 20, 30 stored, "20" picks index
				// 1 and "25" picks index 2.
				int j = -1;
				for (VersionPayConfigFlow versionPayConfigFlow1 : versionPayConfigFlows) {
					j++;
					if (versionPayConfigFlow1.versionCode.equals(versionCode)) {
						break;
					}
				}
				versionPayConfigFlow = versionPayConfigFlows.get(j);
			}
		}

		return versionPayConfigFlow;
	}

	private String getTipFromConfigFlow(final VersionPayConfigFlow configFlow) {
		String tip = "";
		if (configFlow != null && !TextUtils.isEmpty(configFlow.configFlow)) {
			String[] splitIds = configFlow.configFlow.split(",");
			if (splitIds != null && splitIds.length > 0) {
				// For a flow "3,11,15" the tip key is "15"; a key absent from mTipObj throws, is
				// caught, and tip stays "".
				String keyId = splitIds[splitIds.length - 1];
				try {
					tip = mTipObj != null ? mTipObj.getString(keyId) : tip;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		return tip;
	}

	/**
	 * Builds the category list in flow order, skipping ids with no parsed category and those
	 * failing isValidateCategoryCode. The last used category is moved to the front, e.g. flow
	 * "3,11,5" with last "5" gives 5, 3, 11 when all pass.
	 */
	public List<Category> getValidateCategories() {
		String lastCategory = getLastPayCategory();
		List<Category> tmpCategories = new ArrayList<>();

		VersionPayConfigFlow versionPayConfigFlow = getConfigFlow(packageName, versionCode);
		if (versionPayConfigFlow != null && !TextUtils.isEmpty(versionPayConfigFlow.configFlow)) {
			String[] splitIds = versionPayConfigFlow.configFlow.split(",");
			if (splitIds != null && splitIds.length > 0) {
				for (String categoryId : splitIds) {

					Category category = mCategoryMap != null ? mCategoryMap.get(categoryId) : null;
					if (category == null) continue;
					// codeType, when present, is what the install checks use; otherwise the plain
					// code is checked.
					String checkId = TextUtils.isEmpty(category.codeType) ? category.code : category.codeType;
					if (isValidateCategoryCode(checkId)) {
						if (category.code.equals(lastCategory)) {
							tmpCategories.add(0, category);
						} else {
							tmpCategories.add(category);
						}
					}

				}
			}
		}

		return tmpCategories;
	}

	// ///////PAY 逻辑////////////////

	private void setPayChannelResIdByCode(Category category) {
		// A codeType that does not parse as an integer falls back to code; if code is not numeric
		// either, the second parseInt throws out of the parse.
		int code;
		try {
			code = !TextUtils.isEmpty(category.codeType)
					? Integer.parseInt(category.codeType)
					: Integer.parseInt(category.code);
		} catch (Exception e) {
			code = Integer.parseInt(category.code);
		}

		// Codes not listed leave category.res unchanged.
		switch (code) {
			case 3:
			case 16:
				category.res = R.drawable.pay_item_icon_big_alipay;
				break;
			case 5:
				category.res = R.drawable.pay_item_icon_big_phone;
				break;
			case 6:
				category.res = R.drawable.pay_item_icon_big_bank;
				break;
			case 11:
			case 17:
				category.res = R.drawable.pay_item_icon_big_wechat;
				break;
			case 12:
				category.res = R.drawable.pay_item_icon_big_bestpay;
				break;
			case 15:
				category.res = R.drawable.pay_item_icon_big_qq;
				break;
		}
	}

	/**
	 * The channel's own rate wins, then the merchandise default; 1 only when neither exists. Both
	 * strings must be integers.
	 */
	public int getRateOfChannel(Channel channel) {
		if (channel != null && !TextUtils.isEmpty(channel.rate)) {
			return Integer.parseInt(channel.rate);
		} else if (mMerchandise != null) {
			return Integer.parseInt(mMerchandise.defaultRate);
		}
		return 1;
	}

	public String getUnitOfChannel(Channel channel) {
		if (channel != null && !TextUtils.isEmpty(channel.unit)) {
			return channel.unit;
		} else if (mMerchandise != null) {
			return mMerchandise.defaultUnit;
		}
		return "";
	}

	public String getMerchandiseName() {
		if (mMerchandise != null) {
			return mMerchandise.name;
		}
		return AppUtils.getAppContext().getResources().getString(R.string.label_coin);
	}

	public Channel getChannelByCategoryCode(String categoryCode) {
		List<Category> categories = getValidateCategories();
		if (ListUtils.isEmpty(categories)) return null;
		for (Category category : categories) {
			if (categoryCode.equals(category.codeType) || categoryCode.equals(category.code)) {
				return getInstance().getValidateChannelFromCategory(category);
			}
		}
		return null;
	}

	public Channel getChannelByCategoryCodeAndPayType(String categoryCode, String payType) {
		return mChannelMap != null ? mChannelMap.get(categoryCode + "," + payType) : null;
	}

	public double getMaxAmountLimit() {
		// Without a parsed Payment section there is no upper limit; the minimum below defaults to
		// 1.
		return mPayAmount != null ? Double.parseDouble(mPayAmount.maxAmount) : Double.MAX_VALUE;
	}

	public double getMinAmountLimit() {
		return mPayAmount != null ? Double.parseDouble(mPayAmount.miniAmount) : 1;
	}

	/**
	 * The three patterns are tried in order mobile, Unicom, Telecom, and String.matches needs the
	 * whole number to match; the first hit wins, and -1 means no match or no rules.
	 */
	public int getSimOperatorByNumber(String number) {
		if (mTMobile != null && !TextUtils.isEmpty(number)) {
			if (!TextUtils.isEmpty(mTMobile.chinaMobile) && number.matches(mTMobile.chinaMobile)) {// 移动
				return 46000;
			}
			if (!TextUtils.isEmpty(mTMobile.uniCom) && number.matches(mTMobile.uniCom)) {// 联通
				return 46001;
			}
			if (!TextUtils.isEmpty(mTMobile.telCom) && number.matches(mTMobile.telCom)) {// 电信
				return 46003;
			}

		}
		return -1;
	}

	/**
	 * Any value not listed, and 46000 or 46002, gives the mobile label; these labels must equal
	 * channel names for getSellphonePayChannel to find a channel.
	 */
	public String getOperatorNameByType(int operator) {
		String operatorName = "移动支付";
		switch (operator) {
			case -1:
				operatorName = "未知";
				break;
			case 46000:
			case 46002:// 中国移动
				operatorName = "移动支付";
				break;
			case 46003: // 中国电信
				operatorName = "电信支付";
				break;
			case 46001: // 中国联通
				operatorName = "联通支付";
				break;
			default:
				break;
		}
		return operatorName;
	}

	public Category getSellphoneRechargeCategory() {
		// Looks up ChannelList key "5" directly, without the install and SIM checks in
		// getValidateCategories.
		return mCategoryMap != null ? mCategoryMap.get("5") : null;// code=5为话费支付
	}

	/**
	 * Maps the number to an operator label, then returns the first phone-bill channel whose
	 * configured name equals that label exactly; a number matching no rule looks for a channel
	 * named "未知".
	 */
	public Channel getSellphonePayChannel(String phoneNumber) {
		String needPayChannelName = getOperatorNameByType(getSimOperatorByNumber(phoneNumber));

		Category category = getSellphoneRechargeCategory();
		if (category != null && category.channelTypes != null) {
			for (String type : category.channelTypes) {
				Channel channel = getChannelByCategoryCodeAndPayType(category.code, type);
				if (channel.name.equals(needPayChannelName)) {
					return channel;
				}
			}
		}

		return null;
	}

	public boolean isParseFinished() {
		return mParseFinished;
	}

	/**
	 * Each call replaces the listener on the shared response handler. The reply is parsed
	 * asynchronously; parse errors are printed and isParseFinished keeps its previous value.
	 */
	public void requestConfig() {
		String parserVersion = AppGlobalDataManager.getInstance().getParserVersion();

		mOnGetDynamicKeyListener = new ResponseHandler.OnGetDynamicKeyListener() {
			@Override
			public void onGetDynamicKey(Object obj) {
				// A null or non-String reply becomes "", which makes parseConfigJson use the
				// bundled asset.
				final String res = (obj != null) ? ((obj instanceof String) ? (String) obj : "") : "";
				try {
					PayConfigParser.getInstance().parseConfigJson(res);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		LoginResponseManager.getInstance().getResponseHandler()
				.setOnGetDynamicKeyListener(mOnGetDynamicKeyListener);

		LoginRequestManager.getInstance().
				requestGetDynamicKey(UrlConfig.baseChannelId,
						UrlConfig.channelId, parserVersion,
						UrlConfig.appVersionCode + "", ApplicationInit.deviceId, AppUtils.getLanguageCode());
	}

	private ResponseHandler.OnGetDynamicKeyListener mOnGetDynamicKeyListener;

	public void setLastPayCategory(String categoryCode) {
		SharedPrefsUtil.setPrefValue("91PayConfig", LAST_PAY_CATEGORY, categoryCode, String.class);
	}

	public String getLastPayCategory() {
		return (String) SharedPrefsUtil.getPrefValue("91PayConfig", LAST_PAY_CATEGORY, "", String.class);
	}

	public String getLastPayMoney() {
		return (String) SharedPrefsUtil.getPrefValue("91PayConfig", LAST_PAY_MONEY, "", String.class);
	}

	public void setLastPayMoney(String money) {
		SharedPrefsUtil.setPrefValue("91PayConfig", LAST_PAY_MONEY, money, String.class);
	}

	/**
	 * 记录本次充值的支付方式和金额
	 * 
	 * @param categoryCode
	 *            支付方式code
	 * @param amount
	 *            金额
	 */
	public void afterDoRequest(String categoryCode, String amount) {
		setLastPayMoney(amount);
		setLastPayCategory(categoryCode);
	}

	/** 首次默认打开选择 20 块钱 **/
	public String getInitialSelectedMoney() {
		// A stored amount from an earlier afterDoRequest wins; an empty or missing value gives
		// "20".
		String jine = getLastPayMoney();
		if (jine == null || TextUtils.equals(jine, "")) return "20";
		return jine;
	}

	/** 返回payconfig.json 文件内容 **/
	public String getConfigBase64Content() {
		// Returns the raw asset text as read, or the fixed text "xx-xx" when the read yields null.
		String content = JsonUtils.readAssetText(ApplicationInit.appContext, CONFIG_ASSET_CACHE);
		if (content == null) content = "xx-xx";
		return content;
	}

	public boolean isLastPayCategoryChanged() {
		return lastPayCategoryChanged;
	}

	public void setLastPayCategoryChanged(boolean lastPayCategoryChanged) {
		this.lastPayCategoryChanged = lastPayCategoryChanged;
	}

	/**
	 * Only reacts to the last-category key in "91PayConfig", and only when the value actually
	 * differs.
	 */
	private SharedPrefsUtil.OnPrefChangeListener mListener = new SharedPrefsUtil.OnPrefChangeListener() {

		@Override
		public void onSharePrefValueChanged(String filename, String key, Object oldValue, Object newValue,
				boolean autoCommit) {
			if (filename.equals("91PayConfig") && key.equals(LAST_PAY_CATEGORY)) {
				if (!oldValue.equals(newValue)) {
					lastPayCategoryChanged = true;
				}
			}

		}
	};

	/**
	 * Walks the category's channel types in order and keeps a running candidate. A type with
	 * viewType "3" and no package name becomes the candidate; one whose package is installed is
	 * returned at once; one whose package is missing is skipped, keeping the previous candidate.
	 * Any other type replaces the candidate, so the last surviving one is returned, e.g. types A
	 * (viewType "1") then B (viewType "3", app missing) give A. Null or empty channelTypes give
	 * null.
	 */
	public Channel getValidateChannelFromCategory(Category category) {
		Channel channel = null;
		List<String> channelTypes = category.channelTypes;
		if (channelTypes != null && channelTypes.size() > 0) {
			Channel channel2 = null;
			for (String type : channelTypes) {
				channel = PayConfigParser.getInstance().getChannelByCategoryCodeAndPayType(category.code, type);
				if ("3".equals(channel.viewType)) {
					if (TextUtils.isEmpty(channel.packageName)) {
						channel2 = channel;
						continue;
					} else if (PackageUtils.isInstalled(channel.packageName)) {
						return channel;
					}
					// 未安装则保留上一个渠道
					channel = channel2;
				}
				channel2 = channel;

			}
			channel = channel2;
		}

		return channel;
	}

	/**
	 * @param codeType
	 * @return true 可用， false不可用
	 */
	public boolean isValidateCategoryCode(String codeType) {
		return isValidateCategoryCode(codeType, false);
	}

	/**
	 * @param codeType
	 * @param showError
	 *          提醒
	 * @return true 可用， false不可用
	 */
	public boolean isValidateCategoryCode(String codeType, boolean showError) {
		// Each rule below rejects one code when its required app or SIM is missing, showing a
		// toast only when showError is true; codes with no rule pass.
		if (codeType.equals("15") && !PackageUtils.isInstalled("com.tencent.mobileqq")) {
			if (showError) ToastUtils.showRes(R.string.label_install_qq_first);
			return false;
		}
		if (codeType.equals("11") || codeType.equals("17")) {// 微信支付
			if (!PackageUtils.isInstalled("com.tencent.mm")) {
				if (showError) ToastUtils.showRes(R.string.weixin_uninstall);
				return false;
			}
		}

		if (codeType.equals("98")) {
			if (!PackageUtils.isInstalled("com.android.vending")) {
				if (showError) ToastUtils.showRes(R.string.label_install_google_play_first);
				return false;
			}
		}
		// Code "5", the phone-bill method, is rejected when the device reports exactly one SIM
		// operator and it is -1.
		int[] simOperators = Deviceinfo.getSimOperators();
		if (codeType.equals("5") && simOperators.length == 1 && simOperators[0] == -1) {
			if (showError) ToastUtils.showRes(R.string.label_get_phone_exception);
			return false;
		}

		return true;
	}
}

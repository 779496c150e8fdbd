/*
 * Static helpers that build request URLs for several server endpoints, fetch each response over
 * HTTP, read the whole body with readBytes and wrap it in a protocol data object, returning null
 * on most failures. Plug-in lists are cached in static fields. getPlugInCenter refetches the
 * center list when it is empty or older than 14 days, and copies its type 1 and type 3 entries
 * into the PDF and listen caches that getPlugInDataOnly and hasSingleData read; clearPlugInTmp
 * resets all of them. Successful book appraisals are saved to AppraisedDatabase, where
 * getAppraisedInfo finds them by path and file size until they expire. Sign-in time and the
 * channel-report state live in SharedPreferences, so needSignIn and pullPartyData keep their state
 * across restarts.
 */
package com.qd.netprotocol;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qd.http.okhttp.HttpClient;
import com.qd.netprotocol.BaseNdData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.bookread.text.AppraisedDatabase;
import com.qd.smreader.bookread.text.AppraisedInfo;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.newreader.utils.CloseUtils;
import com.qd.smreader.AdaptConfig;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.crypto.SignHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.codec.digest.DigestUtils;

public class NdDataHelper {

	private static final String SESSIONSIGNCONFUSION = "SIGN_SALT_PLACEHOLDER";

	public static String[] BookNames = {};
	
	/**
	 * Cached plug-in lists: the center list plus the single-entry PDF (type 1) and listen (type 3)
	 * lists split from it; lastUpdateTime is when the center list was last fetched, and 0 forces a
	 * refetch.
	 */
	private static NdPlugInData ndCenterData;
	private static NdPlugInData ndPdfData = null;
	private static NdPlugInData ndListenData = null;
	private static long lastUpdateTime;
	/**
	 * 14 days in milliseconds (1000 * 60 * 60 * 24 * 14 = 1,209,600,000); used as the expiry for
	 * saved appraisal records and for the plug-in center cache.
	 */
	public static final long OUT_DATE_MILLIS = 1000L * 60 * 60 * 24 * 14;
	
	/**
	 * Reads in 1024-byte chunks until read returns -1 and returns everything read; an empty stream
	 * gives an empty array. The stream is not closed here, so each caller closes it in its own
	 * finally block.
	 */
	public static byte[] readBytes(InputStream input) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = 0;
		while ((length = input.read(buffer)) != -1) {
			baos.write(buffer, 0, length);
		}
		return baos.toByteArray();
	}

	/**
	 * Returns the saved appraisal for this path and the file's current length, or null when there
	 * is none or it is more than OUT_DATE_MILLIS old. A changed file size misses the saved record,
	 * and a missing file looks up length 0. Database errors are logged and also give null.
	 */
	public static AppraisedInfo getAppraisedInfo(String path) {
		AppraisedInfo record = null;
		AppraisedDatabase database = new AppraisedDatabase(ApplicationInit.appContext);
		try {
			database.open();
			File file = new File(path);
			record = database.find(path, file.length());
			if(null != record){
				if((System.currentTimeMillis() - record.appraiseTime)>OUT_DATE_MILLIS){
					record = null;
				}
			}
		} catch (Exception ex) {
			Logger.debug(ex);
		} finally {
			database.close();
		}
		return record;
	}

	public static NdBookInfoData appraiseBookInfo(String filePath, String chapterName, String chapterValue) {
		NdBookInfoData data = null;
		try {
			// Empty or null arguments become "" so the File, URL and multipart building below
			// never see null.
			if(TextUtils.isEmpty(filePath)){
				filePath = "";
			}
			if(TextUtils.isEmpty(chapterName)){
				chapterName = "";
			}
			if(TextUtils.isEmpty(chapterValue)){
				chapterValue = "";
			}
			File file = new File(filePath);
			String fileName = file.getName();
			// The book name is the file name minus its last extension: "novel.v2.txt" becomes
			// "novel.v2", and a name with no dot is used whole.
			int id = fileName.lastIndexOf('.');
			String bookName = fileName;
			if(id != -1){
				bookName = fileName.substring(0, id);
			}
			long fileSize = file.length();
			StringBuffer url = new StringBuffer();
			url.append(UrlUtils.appendDefaultParams("http://books.example/appraisal/service/AppraiseNovel.aspx"));
			url.append("&bookName=").append(URLEncoder.encode(bookName));
			InputStream is = HttpClient.getInstance().post(MultipartBody.buildBody(
					new MultipartBody.MultipartPart("chaptername",URLEncoder.encode(chapterName)),
					new MultipartBody.MultipartPart("chaptercontent",URLEncoder.encode(chapterValue))))
					.url(url.toString()).build().execute().body().byteStream();
			if (is != null) {
				byte[] bytes;
				try {
					bytes = readBytes(is);
				} finally {
					CloseUtils.closeQuietly(is);
				}
				data = new NdBookInfoData(bytes);
				// Only a successful result with both a book id and a name is saved, together with
				// the file size and the current time, so that getAppraisedInfo can return it for
				// the next 14 days; a failed save is only logged.
				if (data.resultState == BaseNdData.RESULT_SUCCSSED && !TextUtils.isEmpty(data.bookId) && !TextUtils.isEmpty(data.bookName)) {
					AppraisedInfo record = new AppraisedInfo(filePath, fileSize, data.bookId, data.bookName, data.resType, System.currentTimeMillis());
					AppraisedDatabase database = new AppraisedDatabase(ApplicationInit.appContext);
					try {
						database.open();
						database.save(record);
					} catch (Exception ex) {
						Logger.debug(ex);
					} finally {
						database.close();
					}
				}
			}
		}catch (Exception ex) {
			// Any failure in the request or in parsing makes the method return null, even when a
			// response object had already been built.
			data = null;
		}
		return data;
	}

	/**
	 * Sends the content as a GET query with the session id; content is URL-encoded, and bookId and
	 * type are appended as given. Exceptions are swallowed, so null covers both no stream and any
	 * error.
	 */
	public static NdRequiredData shareToBookShop(String bookId, String type, String content) {
		NdRequiredData data = null;
		try {
			StringBuffer url = new StringBuffer();
			url.append(UrlConfig.pandaCommentUrl).append("?qt=2001");
			url.append("&sessionid=").append(LoginState.getSessionId());
			url.append("&id=").append(bookId);
			url.append("&type=").append(type);
			url.append("&mt=4");
			url.append("&content=").append(URLEncoder.encode(content));
			InputStream input = DownloadManager.create(DownloadFactory.HttpType.get).openStream(url.toString());
			if (input != null) {
				byte[] bytes;
				try {
					bytes = readBytes(input);
				} finally {
					CloseUtils.closeQuietly(input);
				}
				data = new NdRequiredData(bytes);
			}
		} catch (Exception ex) {
		}
		return data;
	}

	/**
	 * Type 0 selects the Qt1001 base URL and type 2 the Qt1002 base URL. The sign is computed over
	 * mt, ts, the user id, the salt constant and hashKeys[ts], in that order, so the same ts
	 * appears both in the query and as the index into hashKeys. zoneType is sent as piti only when
	 * it is non-zero.
	 */
	public static String getInterfaceUrl(int type, int zoneType, int pageIndex, int pageCount) {
		StringBuffer url = null;
		switch (type) {
			case 0:
				url = new StringBuffer(UrlConfig.pandaPlugInQt1001Url);
				break;
			case 2:
				url = new StringBuffer(UrlConfig.pandaPlugInQt1002Url);
				break;
		}
		int mt = 4;
		url.append("&mt=");
		url.append(mt);
		int ts = AppUtils.randomDigit();
		url.append("&ts=");
		url.append(ts);
		url.append("&sessionid=");
		url.append(AppUtils.getUserId());
		url.append("&sign=");
		SignHelper signHelper = new SignHelper();
		StringBuffer sb = new StringBuffer();
		sb.append(Integer.toString(mt)).append(Integer.toString(ts));
		sb.append(AppUtils.getUserId()).append(SESSIONSIGNCONFUSION).append(UrlConfig.hashKeys[ts]);
		url.append(signHelper.sign(sb.toString()));
		url.append("&pi=");
		url.append(pageIndex);
		url.append("&ps=");
		url.append(pageCount);
		if(zoneType!=0){
			url.append("&piti="+zoneType);
		}
		return UrlUtils.appendDefaultParams(url.toString());
	}

	/**
	 * Types 1 and 3 return their cached list and fetch it only when hasSingleData finds it
	 * missing; the fetch uses request type 0 with the plug-in type as zoneType, for example type 1
	 * requests Qt1001 with piti=1. A failed fetch stores null, so the next call tries again. Any
	 * other type returns null.
	 */
	public static NdPlugInData getPlugInDataOnly(final int type) {
		NdPlugInData data = null;
		switch (type) {
			case 1:
				if (!hasSingleData(type)) {
					ndPdfData = getPlugInData(0, type, 1, 10);
				}
				data = ndPdfData;
				break;
			case 3:
				if (!hasSingleData(type)) {
					ndListenData = getPlugInData(0, type, 1, 10);
				}
				data = ndListenData;
				break;
		}
		return data;
	}

	/**
	 * 是否有对应类型的单个数据
	 * 
	 * @param type
	 *            数据类型
	 */
	public static boolean hasSingleData(final int type) {
		// Cached data counts only when it exists, its result state is success and its list is
		// non-empty; any type other than 1 or 3 gives false.
		boolean hasData = false;
		switch (type) {
			case 1:
				if (ndPdfData != null && ndPdfData.getResultState() == BaseNdData.RESULT_SUCCSSED && ndPdfData.getDataList() != null && ndPdfData.getDataList().size() > 0) {
					hasData = true;
				}
				break;
			case 3:
				if (ndListenData != null && ndListenData.getResultState() == BaseNdData.RESULT_SUCCSSED && ndListenData.getDataList() != null && ndListenData.getDataList().size() > 0) {
					hasData = true;
				}
				break;
		}
		return hasData;
	}

	public static NdPlugInData getPlugInCenter() {
		// lastUpdateTime is set before the fetch, but a failed fetch leaves hasCenterDataTmp
		// false, so the next call fetches again regardless of the time.
		if (!hasCenterDataTmp() || System.currentTimeMillis() - lastUpdateTime > OUT_DATE_MILLIS) {
			lastUpdateTime = System.currentTimeMillis();
			ndCenterData = getPlugInData(0, 0, 1, 10);
			if (hasCenterDataTmp()) {
				// The sub-caches are created when absent so they can be filled in place; a
				// sub-cache whose type is absent from the new center list keeps its old contents.
				ndPdfData = (ndPdfData == null ? new NdPlugInData() : ndPdfData);
				ndListenData = (ndListenData == null ? new NdPlugInData() : ndListenData);
				// Each type 1 or type 3 entry replaces the matching cache with a one-element list
				// and copies the center's result state, so when a type appears more than once the
				// last entry wins.
				for (int i = 0; i < ndCenterData.getDataList().size(); i++) {
					switch (ndCenterData.getDataList().get(i).getType()) {
						case 1:
							ndPdfData.setResultState(ndCenterData.getResultState());
							List<NdPlugInData.PlugInData> listData = new ArrayList<NdPlugInData.PlugInData>();
							listData.add(ndCenterData.getDataList().get(i));
							ndPdfData.setDataList(listData);
							break;
						case 3:
							ndListenData.setResultState(ndCenterData.getResultState());
							List<NdPlugInData.PlugInData> listListenData = new ArrayList<NdPlugInData.PlugInData>();
							listListenData.add(ndCenterData.getDataList().get(i));
							ndListenData.setDataList(listListenData);
							break;
					}
				}
			}
		}
		return ndCenterData;
	}

	/**
	 * 是否有插件中心缓存数据
	 */
	public static boolean hasCenterDataTmp() {
		return ndCenterData != null && ndCenterData.getResultState() == BaseNdData.RESULT_SUCCSSED && ndCenterData.getDataList() != null && ndCenterData.getDataList().size() > 0;
	}

	/**
	 * 清除插件中心缓存数据
	 */
	public static void clearPlugInTmp() {
		// Zeroing lastUpdateTime and nulling ndCenterData both make the next getPlugInCenter call
		// fetch again.
		lastUpdateTime = 0;
		ndCenterData = null;
		ndListenData = null;
		ndPdfData = null;
	}

	public static NdPlugInData getTypefaceList(int pageIndex, int pageCount) {
		// Request type 2 uses the Qt1002 URL, and zoneType 0 means no piti parameter is sent.
		return getPlugInData(2, 0, pageIndex, pageCount);
	}

	/**
	 * Returns the parsed list only when its result state is success, otherwise null. Only
	 * IOException is caught and logged; other runtime exceptions reach the caller.
	 */
	private static NdPlugInData getPlugInData(int type, int zoneType, int pageIndex, int pageCount) {
		NdPlugInData data = null;
		String url = getInterfaceUrl(type, zoneType, pageIndex, pageCount);
		try {
			InputStream npIn = DownloadManager.create(DownloadFactory.HttpType.get).openStream(url);
			if (npIn != null) {
				byte[] bytes;
				try {
					bytes = readBytes(npIn);
				} finally {
					CloseUtils.closeQuietly(npIn);
				}
				NdPlugInData ndData = new NdPlugInData(bytes);
				if (ndData.getResultState() == BaseNdData.RESULT_SUCCSSED) {
					data = ndData;
				}
			}
		} catch (IOException e) {
			Logger.error(e);
			data = null;
		}
		return data;
	}
	
	/**
	 * Uses the same sign layout as getInterfaceUrl, but with LoginState's session id in place of
	 * the user id, both in the sessionid parameter and in the signed string. Page index and size
	 * are fixed at 1 and 10. Returns null unless the result state is success.
	 */
	public static NdPurchaseData getPurchaseData(String itemId) {
		NdPurchaseData data = null;
		StringBuffer url = new StringBuffer(UrlConfig.pandaPlugInQt1003Url);
		int mt = 4;
		url.append("&mt=").append(mt);
		url.append("&ts=");
		int ts = AppUtils.randomDigit();
		url.append(ts);
		url.append("&sessionid=").append(LoginState.getSessionId());
		url.append("&sign=");
		SignHelper signHelper = new SignHelper();
		StringBuffer sb = new StringBuffer();
		sb.append(Integer.toString(mt)).append(Integer.toString(ts));
		sb.append(LoginState.getSessionId()).append(SESSIONSIGNCONFUSION).append(UrlConfig.hashKeys[ts]);
		url.append(signHelper.sign(sb.toString()));
		url.append("&pi=").append(1);
		url.append("&ps=").append(10);
		url.append("&itemid=").append(itemId);
		try {
			InputStream ins = DownloadManager.create(DownloadFactory.HttpType.get).openStream(url.toString());
			if (ins != null) {
				byte[] bytes;
				try {
					bytes = readBytes(ins);
				} finally {
					CloseUtils.closeQuietly(ins);
				}
				NdPurchaseData tmp = new NdPurchaseData(bytes);
				if (tmp.resultState == BaseNdData.RESULT_SUCCSSED) {
					data = tmp;
				}
			}
		} catch (IOException e) {
			Logger.error(e);
		}
		return data;
	}
	
	private static final String LAST_SIGN_TIME = "lastSignTime";

	/**
	 * Default returned by getLastSignTime when nothing has been stored yet.
	 */
	private static long lastSignTime = -1L;

	public static void setLastSignTime(final long time) {
		// commit writes the value synchronously, so getLastSignTime sees it at once.
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("setting", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(LAST_SIGN_TIME, time);
		editor.commit();
	}

	public static long getLastSignTime() {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("setting", 0);
		return sp.getLong(LAST_SIGN_TIME, lastSignTime);
	}

	/**
	 * Signing in stores the current time; clearing stores 0, a date that never equals today, so
	 * needSignIn returns true again.
	 */
	public static void setUserSignState(boolean hasSign) {
		long time = 0;
		if (hasSign) {
			time = System.currentTimeMillis();
		}
		setLastSignTime(time);
	}

	/**
	 * Compares calendar days in the default time zone, not a 24-hour gap: a sign-in at 23:59 no
	 * longer counts at 00:01 the next day. With no stored time the default -1 formats to a 1969 or
	 * 1970 date, so sign-in is needed.
	 */
	public static boolean needSignIn() {
		boolean needSignIn = true;
		Date now = new Date(System.currentTimeMillis());
		Date nowSignTime = new Date(getLastSignTime());
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		String todayValue = format.format(now);
		String lastDateValue = format.format(nowSignTime);
		if (todayValue.equals(lastDateValue)) {
			needSignIn = false;
		}
		return needSignIn;
	}
	
	public static NdPushData getPushData(int tagId) {
		try {
			int ts = AppUtils.randomDigit();
			StringBuffer sbMD5 = new StringBuffer();
			sbMD5.append("4").append(ts);
			sbMD5.append(AppUtils.getUserId()).append("SIGN_SALT_PLACEHOLDER").append(UrlConfig.hashKeys[ts]);
			// Same sign input layout as the other requests, with mt fixed at "4", but hashed here
			// with DigestUtils.md5Hex instead of SignHelper.
			String sign = DigestUtils.md5Hex(sbMD5.toString());
			StringBuffer url = new StringBuffer();
			url.append(UrlUtils.appendDefaultParams(UrlConfig.pandaCommentQt5001Url));
			// branch=1 is added only when AdaptConfig reports that flag as enabled.
			if(AdaptConfig.getInstance().isChinaMobileMmEnabled()){
				url.append("&branch=1");
			}
			url.append("&ts=").append(ts);
			url.append("&id=").append(tagId);
			url.append("&sign=").append(sign);
			InputStream is = DownloadManager.create(DownloadFactory.HttpType.get).openStream(url.toString());
			if (is != null) {
				byte[] bytes;
				try {
					bytes = readBytes(is);
				} finally {
					CloseUtils.closeQuietly(is);
				}
				// Unlike getPlugInData, the result state is not checked, so a parsed error
				// response is still returned; null means no stream or an exception.
				NdPushData data = new NdPushData(bytes);
				return data;
			}
		} catch (Exception ex) {
			Logger.debug(ex);
		}
		return null;
	}
	
	private static final String CHANGE_PARTY_TYPE = "type";
	private static final String CHANGE_PARTY_HASSEND = "hasSend";
	
	/**
	 * Saving a channel also resets hasSend to false, so pullPartyData reports the new channel
	 * once.
	 */
	public static void setChangeParty(int channel) {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("change_party", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(CHANGE_PARTY_TYPE, channel);
		editor.putBoolean(CHANGE_PARTY_HASSEND, false);
		editor.commit();
	}
	
	public static int getChangeParty() {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("change_party", 0);
		// -1 means no channel has been stored, and pullPartyData skips negative values.
		return sp.getInt(CHANGE_PARTY_TYPE, -1);
	}
	
	public static void setChangePartyStatue(boolean isSend) {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("change_party", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(CHANGE_PARTY_HASSEND, isSend);
		editor.commit();
	}
	
	public static boolean getChangePartyStatue() {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("change_party", 0);
		return sp.getBoolean(CHANGE_PARTY_HASSEND, false);
	}
	
	public static void pullPartyData(int party) {
		// Sends only for a non-negative channel that has not been reported yet. Success marks it
		// as sent, so later calls do nothing; onError stores nothing, so a later call retries.
		if(party >= 0 && !getChangePartyStatue()){
			DataPullover pullover = new DataPullover();
			StringBuffer url = new StringBuffer(UrlConfig.apiAct7001Type34Url);
			url.append("&channel=").append(party);
			pullover.submitPullWithTag(DataPullover.Protocol.ACT, 7001, UrlUtils.appendDefaultParams(url.toString()),
					NdActionData.class, null, null, new PullListener<NdActionData>() {
						@Override
						public void onPulled(final int tag, final NdActionData data, final DataPullover.RequestOptions options) {
							setChangePartyStatue(true);
						}

						@Override
						public void onError(final int tag, final int errorCode, final DataPullover.RequestOptions options) {
						}
					}, true);
		}
	}

}

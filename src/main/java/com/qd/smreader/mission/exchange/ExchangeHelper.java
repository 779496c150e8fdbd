/*
 * Static helpers for the exchange flow. pullExchangeData fetches ExchangeData through DataPullover
 * and passes it to ExchangeDataCallback. The dialog helpers wire an ExchangeDialog to
 * ExchangeConfirmClickListener. buildExchangeUrl forms request URLs for both the dialog and
 * withdrawal paths. parseExchangeResult turns the binary reply into success or failure and toasts
 * the server message.
 */
package com.qd.smreader.mission.exchange;

import android.text.TextUtils;

import com.qd.netprotocol.ExchangeData;
import com.qd.netprotocol.netreader.NetReader;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.widget.dialog.ExchangeDialog;
import com.qd.smreader.zone.act.ActUrlParser;

/**
 * 兑换工具类。
 */
public final class ExchangeHelper {

    /**
     * 拉取兑换数据。
     *
     * @param activity       Exchange的当前Activity。
     * @param url   数据地址。
     * @param type request的类型。
     */
    public static void pullExchangeData(BaseActivity activity, String url, int type) {
        // An empty URL does nothing: no request is made and no indicator is shown.
        if (!TextUtils.isEmpty(url)) {
            ExchangeDataCallback callback = new ExchangeDataCallback(activity, type);
            DataPullover pullover = new DataPullover();
            // Requests only run when the url parses to an id other than -1, and only then does the
            // waiting indicator show; the callback hides it.
            int bnid = ActUrlParser.parseAct(url);
            if (bnid != -1 && !TextUtils.isEmpty(url)) {
                activity.showWaiting(0);
                String localPath = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT, bnid, null, null, ExchangeData.class);
                // The cache file name is derived from the ACT protocol and the parsed id, so pulls
                // for the same id share one cache file. Default parameters are appended to the
                // request URL.
                pullover.submitPullWithLatch(DataPullover.Protocol.ACT, bnid, UrlUtils.appendDefaultParams(url), ExchangeData.class, null,
                        localPath, callback, true, null);
            }
        }
    }

    /**
     * 显示类型为2的兑换对话框。
     */
    public static void showExchangeDialog(BaseActivity activity, ExchangeData exchangeData) {
        showExchangeDialogOfType(activity, 2, exchangeData);
    }

    /**
     * 显示类型为4的兑换对话框。
     */
    public static void showRechargeDialog(BaseActivity activity, ExchangeData exchangeData) {
        showExchangeDialogOfType(activity, 4, exchangeData);
    }

    /**
     * 显示兑换对话框。
     *
     * @param activity     Exchange的当前Activity。
     * @param dialogType   对话框的类型。
     * @param exchangeData json返回的兑换数据结构。
     */
    private static void showExchangeDialogOfType(final BaseActivity activity, final int dialogType, final ExchangeData exchangeData) {
        // The confirm listener keeps a reference to the dialog so it can read the entered number
        // and later dismiss the dialog.
        ExchangeDialog dialog = new ExchangeDialog(activity, dialogType);
        dialog.setExchangeData(exchangeData);
        dialog.setConfirmListener(new ExchangeConfirmClickListener(activity, exchangeData, dialog));
        dialog.show();
    }

    /**
     * 获取兑换url。
     *
     * @param url      兑换url。
     * @param number   数量。
     * @param initInfo 附加信息，可为空。
     * @return 兑换url。
     */
    public static String buildExchangeUrl(String url, int number, String initInfo) {
        // Num is always appended, including 0. For example, buildExchangeUrl(href, 5, null) adds
        // Num=5, skips ExtInfo and then appends the default parameters.
        url = UrlUtils.appendParams(url, "Num", String.valueOf(number));
        if (!TextUtils.isEmpty(initInfo)) {
            url = UrlUtils.appendParams(url, "ExtInfo", initInfo);
        }
        // The default parameters are appended last, after Num and any ExtInfo.
        url = UrlUtils.appendDefaultParams(url);

        return url;
    }

    /**
     * 解析兑换/提现/充值结果。
     *
     * @param array 服务器返回的字节流。
     * @return 兑换成功或者失败。
     */
    public static boolean parseExchangeResult(byte[] array) {
        // A null array, a failed header check or a zero count returns false without any toast.
        if (array != null) {
            NetReader reader = new NetReader(array);
            if (reader.headCheck()) {
                reader.getResult();
                // A nonzero int is required before the record is read. Fields are read in fixed
                // order: the first two strings and one int are skipped, then come the message and
                // the status.
                if (reader.readInt() != 0) {
                    reader.recordBegin();
                    reader.readString();
                    reader.readString();
                    reader.readInt();
                    String strMessage = reader.readString();
                    int nStatus = reader.readInt();
                    reader.recordEnd();
                    // The server message is toasted whether the status means success or not.
                    ToastUtils.showShort(strMessage);
                    // Only a status of 1 counts as success.
                    return nStatus == 1;
                }
            }
        }
        return false;
    }
}

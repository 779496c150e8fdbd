package com.qd.smreader.payment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.cmread.BookChapter;
import com.qd.cmread.CMReadHelper;
import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.PayUrlBuilder;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.newreader.model.sale.pay.params.PurchaseParams;
import com.qd.smreader.newreader.ui.base.adapter.ChapterCatalogAdapter;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.util.b.StoragePaths;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * One purchase of a PaymentEntity, driven on the main thread by handler codes. A copy that is
 * already there ends it at once; otherwise the pay request goes to the pay server (PaymentClient)
 * off the main thread and its result comes back here. Subclasses say what a local copy, a payment,
 * a result and a failure mean to their screen.
 */
public abstract class BasePaymentHandler extends Handler {
    /** The user cancelled. */
    public static final int CODE_CANCEL = 4900;
    /** End with the result kept in extras. */
    public static final int CODE_END = 5200;
    /** Send the pay request (again). */
    public static final int CODE_PAY = 5300;
    /** A file is ready to download; obj is its DownloadData. */
    public static final int CODE_DOWNLOAD = 6800;
    /** The operator's reading service says the chapter is bought. */
    public static final int CODE_CMREAD_PURCHASED = 7200;
    /** The pay type of a chapter bought through the operator's reading service. */
    public static final int PAY_TYPE_CMREAD = 12;
    /** The result code of a paid request. */
    public static final int RESULT_PAID = 5;
    /** The result code kept when there is no result. */
    public static final int RESULT_NONE = -90;

    public final Activity context;
    public final PaymentEntity payInfo;
    public final Bundle extras = new Bundle();
    int downloadType;
    String destineDirectory;
    JSONObject loginInfo;
    Bundle purchaseBundle;
    String ticket;
    final CMReadHelper.Callback cmreadCallback = new CmReadCallback(this);
    private BaseAlertDialog resultDialog;
    /** For the reader's sale dialog: what the purchase hands to the pay server. */
    PurchaseParams purchaseParams;
    /** For the reader's sale dialog: the chapter the purchase was asked at. */
    ChapterCatalogAdapter.ChapterPosition chapterInfo;
    /** For the reader's sale dialog: the catalog address of the book whose bought chapters download after it. */
    String downloadRequest;

    public BasePaymentHandler(Activity activity, PaymentEntity entity) {
        super(Looper.getMainLooper());
        this.context = activity;
        this.payInfo = entity;
    }

    /** True when the entity is already there (nothing to pay); the payment then counts as done. */
    public abstract boolean handleLocalFile(PaymentEntity entity);

    /** The entity is paid for (or was there already), before any server result is handled. */
    public abstract void onPaymentSucceeded(PaymentEntity entity);

    /** The server's result says paid. */
    public abstract void onResultSucceeded(ResultMessage result, PaymentEntity entity);

    /** The payment was cancelled or the server's result says it failed. */
    public abstract void onResultFailed(ResultMessage result);

    /** True for the online reader's chapter payments, which go through its sale dialog. */
    public boolean isForReader() {
        return false;
    }

    public void setDestineDirectory(String directory) {
        this.destineDirectory = directory;
    }

    public PaymentEntity getCurrentEntity() {
        return payInfo;
    }

    public void start() {
        start(null);
    }

    /**
     * Starts the payment, at the given pay address when there is one; false when it ended at once
     * (the entity was there already).
     */
    public boolean start(String url) {
        if (!TextUtils.isEmpty(url)) {
            payInfo.setUrl(url);
        }
        if (handleLocalFile(payInfo)) {
            onPaymentSucceeded(payInfo);
            return false;
        }
        sendCode(CODE_PAY);
        return true;
    }

    public final void sendCode(int code) {
        sendEmptyMessage(code);
    }

    public final void sendCodeDelayed(int code, long delayMillis) {
        sendEmptyMessageDelayed(code, delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CODE_CANCEL:
                close();
                onResultFailed(new ResultMessage(RESULT_NONE));
                break;
            case CODE_END:
                close();
                onResult(keptResult(), payInfo);
                break;
            case CODE_PAY:
                requestPayment();
                break;
            case CODE_CMREAD_PURCHASED:
                handlePayResult(new ResultMessage(RESULT_PAID));
                break;
            case CODE_DOWNLOAD:
                DownloadData data = (DownloadData) msg.obj;
                if (!TextUtils.isEmpty(destineDirectory)) {
                    data.setPath(destineDirectory);
                }
                DownloadManager.startDownload(context, data);
                onPaymentSucceeded(payInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the pay request on a new thread; a handler given a destination directory downloads
     * what it bought, the others only take the result.
     */
    void requestPayment() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showWaiting(0);
        }
        if (payInfo.getPayType() == PAY_TYPE_CMREAD) {
            ZoneManager.loadZoneConfigIfAbsent(new DataPullover(),
                    new ZoneConfigPullCallback(this, payInfo.getChapterId()));
            return;
        }
        PaymentTask.Callback callback = TextUtils.isEmpty(destineDirectory)
                ? new PayResultCallback(this) : new DownloadStartCallback(this);
        new Thread(new PayRequestTask(this, callback)).start();
    }

    /**
     * Takes the pay server's result: a paid one ends the payment, any other is shown with retry
     * and cancel (and the server's link when it gives one).
     */
    void handlePayResult(ResultMessage message) {
        hideWaiting();
        if (message == null) {
            message = new ResultMessage(RESULT_NONE);
        }
        extras.putParcelable("code_result_message", message);
        if (message.getCode() == RESULT_PAID) {
            payInfo.setPaid(true);
            payInfo.setStatus(4);
            if (TextUtils.isEmpty(destineDirectory)) {
                onPaymentSucceeded(payInfo);
            }
            onResult(message, payInfo);
            return;
        }
        if (context == null || context.isFinishing()) {
            onResult(message, payInfo);
            return;
        }
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context)
                .setTitle(R.string.pay_fail)
                .setMessage(TextUtils.isEmpty(message.getMessage()) ? "" : message.getMessage())
                .setPositiveButton(R.string.common_btn_confirm, new ConfirmCode5300ClickListener(this))
                .setNegativeButton(R.string.cancel, new ResultRetryClickListener(this));
        builder.setOnKeyListener(new BackKeyListener(this));
        resultDialog = builder.show();
    }

    /** Hands a result to the subclass: paid to onResultSucceeded, anything else to onResultFailed. */
    public void onResult(ResultMessage result, PaymentEntity entity) {
        if (result != null && result.getCode() == RESULT_PAID) {
            onResultSucceeded(result, entity);
        } else {
            onResultFailed(result);
        }
    }

    /** The payment that the operator's reading service takes: this one, called back at the zone's pay address. */
    PaymentEntity toCmReadPayment(NdZoneConfigData config) {
        payInfo.setBackUrl(PayUrlBuilder.buildItemUrl(config.cmReadPayCallbackUrl, payInfo.getPrice()));
        return payInfo;
    }

    /** The operator's reading service finished a download of the whole book (or it was declined). */
    public void onDownloadAll(String result) {
        onPaymentSucceeded(payInfo);
    }

    void hideWaiting() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideWaiting();
        }
    }

    /** Closes what this payment shows (its result dialog, the waiting view). */
    public void close() {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        resultDialog = null;
        hideWaiting();
    }

    private ResultMessage keptResult() {
        ResultMessage message = extras.getParcelable("code_result_message");
        return message != null ? message : new ResultMessage(RESULT_NONE);
    }

    /**
     * The pay request that a chapter confirms locally: the pay channel's address with the
     * chapter's download address as its url parameter.
     */
    public static String buildPayDescription(String payChannel, String downloadUrl) {
        String channel = payChannel == null ? "" : payChannel;
        String url = downloadUrl == null ? "" : URLEncoder.encode(downloadUrl);
        return channel + (channel.indexOf('?') < 0 ? "?" : "&") + "url=" + url;
    }

    /**
     * The chapter that a pay server's cmreaddata names (a JSON object with chapterId, chapterUrl
     * and chapterName); null when the text is not such an object.
     */
    public static BookChapter parseBookChapter(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(message);
            BookChapter chapter = new BookChapter();
            chapter.chapterId = json.optString("chapterId", null);
            chapter.chapterUrl = json.optString("chapterUrl", null);
            chapter.chapterName = json.optString("chapterName", null);
            return chapter;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Runs one pay request through PaymentClient and reports to its callback on the main thread. */
    static final class PayRequestTask extends PaymentTask {
        final BasePaymentHandler owner;
        final PaymentTask.Callback callback;

        PayRequestTask(BasePaymentHandler owner, PaymentTask.Callback callback) {
            this.owner = owner;
            this.callback = callback;
        }

        @Override
        public void run() {
            final ResultMessage result = PaymentClient.request(owner.payInfo.getUrl(), null,
                    StoragePaths.resolvePath("/temp/download.xml"), true);
            owner.post(new Runnable() {
                @Override
                public void run() {
                    if (result != null && result.getCode() == RESULT_PAID
                            && !TextUtils.isEmpty(result.getUrl())) {
                        callback.onDownloadReady(result.getUrl(), owner.payInfo.getTitle(),
                                owner.downloadType);
                    }
                    callback.onPayResult(result);
                }
            });
        }
    }
}

/*
 * Uploads the user's avatar image, and optionally a nickname and gender, in a background task,
 * then reports the outcome on the thread that created the task. The constructor builds an
 * UploadResultHandler bound to this task. onPreExecute shows a waiting indicator, and
 * doInBackground runs uploadAvatar, which builds a signed URL, sends the JPEG bytes, and posts the
 * parsed XML Document to that handler. The handler hides the indicator and passes the Document to
 * handleResult. handleResult reads the result code and, on "0", updates the session account and
 * notifies the calling screen according to its type and to editMode.
 */
package com.qd.smreader.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.net.XmlRequest;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.account.EditAccountActivity;
import com.qd.smreader.zone.personal.MetaDetailActivity;
import com.qd.smreader.zone.session.AccountBinder;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.util.UrlCodec;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.XmlUtils;
import com.qd.smreaderlib.util.crypto.SignHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class AvatarUploadTask extends AsyncTask<Object, Object, Object> {

    Intent intent;
    private Bitmap bitmap;
    Activity activity;

    /**
     * Child paths read from the response root with XmlUtils.getChildText: the status code, and the
     * error text shown as a toast when the code is not "0".
     */
    private final String codePath = "resultState/code";
    private final String errorPath = "resultState/errorList/error";
    /**
     * Keys for the extras put on the result intent; imgKey also keys the JPEG bytes in the upload
     * parameter map.
     */
    public final String imgKey = "img";
    public final String nameKey = "name";
    public final String genderKey = "gender";
    public final String accountKey = "account";

    public Handler handler;
    /**
     * Rebuilt on each upload and passed to XmlRequest.fetchDocument with the URL; it holds only
     * the JPEG bytes, or nothing when no bitmap is given.
     */
    private HashMap<Object, Object> uploadParams;
    /**
     * null and -1 mean "not changed": the nickname or gender is then left out of both the result
     * intent and the request URL.
     */
    private String nickName = null;
    private int gender = -1;
    /**
     * True only when the nickname/gender constructor is used; it selects the screen callback in
     * handleResult and the failure toast in UploadResultHandler.
     */
    boolean editMode = false;

    public AvatarUploadTask(Activity activity, Intent intent, Bitmap bitmap, String nickName, int gender) {
        // A Handler created with no Looper argument binds to the constructing thread's Looper, so
        // results are delivered on that thread, normally the UI thread.
        handler = new UploadResultHandler(this);
        this.intent = intent;
        this.bitmap = bitmap;
        this.nickName = nickName;
        this.gender = gender;
        this.activity = activity;
        this.editMode = true;
    }

    /**
     * Avatar-only constructor: nickName stays null and gender stays -1, so only the image is sent,
     * and editMode stays false.
     */
    public AvatarUploadTask(Activity activity, Intent intent, Bitmap bitmap) {
        handler = new UploadResultHandler(this);
        this.intent = intent;
        this.bitmap = bitmap;
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The result reaches the UI through the handler message rather than onPostExecute, so the
        // returned value is always null.
        return uploadAvatar(nickName, bitmap, gender);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only BaseActivity screens get a waiting dialog; UploadResultHandler hides it under the
        // same check.
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showWaiting(0);
        }
    }

    /**
     * 对文本进行utf-8编码
     * 
     * @param text
     * @return
     */
    private static String encodeUtf8(String text) {

        try {
            // If encoding throws, the exception is logged and the original text is returned
            // unencoded.
            text = UrlCodec.encode(text, "utf-8");
        } catch (Exception e) {
            Logger.error(e);
        }
        return text;
    }

    /**
     * Runs synchronously on the worker thread. It copies the changed fields into the caller's
     * intent extras, builds and signs the URL, fetches the XML reply and posts it to handler. A
     * null bitmap skips the image step and leaves uploadParams empty.
     */
    private Object uploadAvatar(String nickName, Bitmap bmMain, int gender) {
        uploadParams = new HashMap<Object, Object>();
        Bundle bundle = new Bundle();
        if (nickName != null) {
            bundle.putString(nameKey, nickName);
        }
        byte[] jpegData = null;
        if (bmMain != null) {
            ByteArrayOutputStream jpegOutputStream = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting. The same byte array goes into both the
            // intent extras and the request parameters.
            bmMain.compress(Bitmap.CompressFormat.JPEG, 100, jpegOutputStream);
            jpegData = jpegOutputStream.toByteArray();
            File tmpFile = new File(Environment.getExternalStorageDirectory(), "aa.dat");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tmpFile);
                fos.write(jpegData);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            bundle.putByteArray(imgKey, jpegData);
            uploadParams.put(imgKey, jpegData);
        }
        if (gender != -1) {
            bundle.putInt(genderKey, gender);
        }

        // The extras go on the intent the caller passed in; handleResult hands this same intent
        // back through setResult.
        intent.putExtras(bundle);
        XmlRequest xmlRequest = new XmlRequest();
        /** Upload avata and nickname Request; */
        String _nickName;
        int _gender;

        _nickName = this.nickName;
        _gender = this.gender;

        String mmac = BookReader.getDeviceId(ApplicationInit.appContext);
        // One timestamp value is both hashed into the signature and sent as ts, so both must use
        // it.
        long ts = System.currentTimeMillis();

        String sig = "1";
        String sessionId = AppUtils.getUserId();
        // The signed input is the device id, then the timestamp, then "1", the user id and a fixed
        // salt, in that order. For example, device D, time 1000 and user U sign D + "1000" + "1" +
        // U + salt.
        String sign = sig + sessionId + "<SIGN_SALT>";
        SignHelper msign = new SignHelper();
        sign = msign.sign(mmac + ts + sign);

        StringBuffer urlbuf = new StringBuffer(UrlConfig.shakeShareQt3001Url);
        urlbuf.append("&mobilekey=" + mmac);
        urlbuf.append("&ts=" + ts);
        // filecount is sent as 1 in every request built here.
        urlbuf.append("&filecount=1");
        urlbuf.append("&sessionid=" + sessionId);
        urlbuf.append("&sign=" + sign);
        if (_nickName != null) {
            // Only the nickname is URL-encoded before it is appended.
            _nickName = encodeUtf8(_nickName);
            urlbuf.append("&nkname=" + _nickName);
        }
        if (_gender != -1) {
            urlbuf.append("&sexy=" + _gender);
        }

        xmlRequest.setUrl(UrlUtils.appendDefaultParams(urlbuf.toString()));
        // Blocks until the reply arrives. If this returns null, UploadResultHandler shows a
        // failure toast instead of calling handleResult.
        Document aDocument = xmlRequest.fetchDocument(uploadParams);

        android.os.Message msg = handler.obtainMessage();
        // UploadResultHandler does not check what; it reads only msg.obj, which carries the
        // Document.
        msg.what = 0;
        msg.obj = aDocument;
        handler.sendMessage(msg);
        return null;
    }

    /** 处理上传结果 */
    static void handleResult(AvatarUploadTask task, Document aDocument) {
        // Static so UploadResultHandler can call it with the task it holds. A null root element
        // skips all feedback.
        Element root = aDocument.getDocumentElement();
        if (root != null) {
            String strResult = XmlUtils.getChildText(root, task.codePath);
            // A missing code node is treated as a failure.
            if ("0".equals(strResult)) {
                // the editor and the pages read the nickname from the session's account
                AccountBinder.updateAccount(task.activity, task.nickName, null, null);
                // In edit mode, a UserEditActivity gets the intent with the new values back and is
                // closed, while EditAccountActivity and MetaDetailActivity are told through their
                // own callbacks with true. Any other activity gets no callback.
                if (task.editMode) {
                    if (task.activity != null && task.activity instanceof UserEditActivity) {
                        task.activity.setResult(Activity.RESULT_OK, task.intent);
                        task.activity.finish();
                    } else if (task.activity != null && task.activity instanceof EditAccountActivity) {
                        ((EditAccountActivity) task.activity).onSaveFinished(true);
                    } else if (task.activity != null && task.activity instanceof MetaDetailActivity) {
                        ((MetaDetailActivity) task.activity).uploadSuccess(true);
                    }
                } else {
                    // On the avatar-only path a success toast is always shown. UserEditActivity
                    // then gets the result intent without being finished, and EditAccountActivity
                    // gets onSaveFinished(false). Any other screen, including a null activity,
                    // triggers ShuCheng.refreshAll.
                    ToastUtils.showRes(R.string.user_avater_edit_success);
                    if (task.activity != null && task.activity instanceof UserEditActivity) {
                        task.activity.setResult(Activity.RESULT_OK, task.intent);
                    } else if (task.activity != null && task.activity instanceof EditAccountActivity) {
                        ((EditAccountActivity) task.activity).onSaveFinished(false);
                    } else {
                        ShuCheng.refreshAll();
                    }
                }
            } else {
                // Any code other than "0" shows the server's error text as a short toast.
                ToastUtils.showShort(XmlUtils.getChildText(root, task.errorPath));
            }
        }
    }

}

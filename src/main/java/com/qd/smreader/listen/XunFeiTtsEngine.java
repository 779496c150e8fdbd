/*
 * Read-aloud engine backed by the iFlytek local synthesizer. The first start creates the
 * synthesizer behind a waiting dialog and a 2-second timeout message; InitCallbackListener then
 * speaks, downloads the component or reports failure, and RestartHandler turns the timeout into an
 * error. Later starts speak at once. Pause, resume and stop set the inherited state value as well
 * as driving the synthesizer.
 */
package com.qd.smreader.listen;

import android.os.Handler;
import android.util.Log;

import com.app.handyreader.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.util.AppUtils;

import java.io.File;

public final class XunFeiTtsEngine extends SpeedTtsEngine {

    static String TAG = "XunFeiTts";

    SpeechSynthesizer synthesizer;
    InitListener initListener = new InitCallbackListener(this);
    Handler handler = new RestartHandler(this);

    public XunFeiTtsEngine(BaseActivity activity) {
        super(activity);

    }

    @Override
    public final void release() {
        if (synthesizer != null) {
            synthesizer.destroy();
        }
    }

    @Override
    public final void start() {
        if (synthesizer == null) {
            // 第一次初始化时等待朗读,以后不需等待
            showWaitingDialog();
            synthesizer = SpeechSynthesizer.createSynthesizer(getActivity(), initListener);
            // If no init result comes within 2000 ms, RestartHandler reports code 21003.
            handler.sendEmptyMessageDelayed(0, 2000); // 2秒
        } else {
            speakText();
        }
    }

    /**
     * Restarts speech from the start of the buffer: it stops current speech, sets state 1, and
     * reapplies the local engine, saved voice, saved speed and fixed pitch 50 on every call, so
     * voice or speed changes take effect here. textBuffer must already be set.
     */
    public final void speakText() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();

            level = 1;
            synthesizer.setParameter("engine_type", "local"); // 设置使用本地引擎

            String name = SpeechSettings.getReadTonesName();
            synthesizer.setParameter("voice_name", name);

            synthesizer.setParameter("speed", getSpeed() + "");
            synthesizer.setParameter("pitch", "50");

            int code = synthesizer.startSpeaking(textBuffer.text.toString(), synthListener);

            // A non-zero start code drops the synthesizer so the next start recreates it, and
            // reports 1026, which ControllerCallback handles as init failure.
            if (code != 0) {
                String msg = "start speak error : " + code;
                Log.e(TAG, msg);
                ToastUtils.showRes(R.string.error_iflytek_init);

                if (synthesizer != null) {
                    synthesizer.destroy();
                    synthesizer = null;
                }
                notifyCallback(1026);
            }
        }
    }

    @Override
    public final void pause() {
        level = 2;
        if (synthesizer != null) {
            synthesizer.pauseSpeaking();
        }
    }

    @Override
    public final void resume() {
        level = 1;
        if (synthesizer != null) {
            synthesizer.resumeSpeaking();
        }
    }

    /**
     * Stopping sets state 0 and empties the shared buffer before halting the synthesizer.
     */
    @Override
    public final void stop() {
        level = 0;
        if (textBuffer != null) {
            textBuffer.clear();
        }
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
        }
    }

    @Override
    public final boolean isAvailable() {
        return SpeechUtility.getUtility().checkServiceInstalled();
    }

    @Override
    public final void ensureInstalled() {
        downloadComponent();
    }

    /**
     * A downloaded apk that exists as a non-empty file is installed directly. Otherwise the
     * component URL from SpeechUtility is queued for download under the iflytek title.
     */
    final void downloadComponent() {
        // 检查apk是否已下载完成
        String path = SpeechSettings.getIflytekApkPath();
        File apkFile = new File(path);

        if (apkFile.exists() && apkFile.isFile() && apkFile.length() > 0) {
            // 直接弹出安装界面
            AppUtils.installApk(ApplicationInit.appContext, path);
        } else {
            String url = SpeechUtility.getUtility().getComponentUrl();
            Log.i(TAG, "download url : " + url);
            // 替换为测试下载地址
            url = url.replace("iss.openspeech.cn/v", "iss.openspeech.cn/test");

            String iflytekName = ApplicationInit.appContext.getString(R.string.iflytek);

            DownloadData downloadData = new DownloadData();
            downloadData.setUrl(url);
            downloadData.setTitle(iflytekName);
            downloadData.setType(15);

            startDownload(downloadData);
        }
    }
}

/*
 * Handles the synthesizer init result for the XunFei engine. It first removes the pending timeout
 * message, so the 2-second timeout does not also fire after a real result. Code 0 speaks the
 * prepared text; 21001 clears saved voice prefs if the service is missing, reports 770 and starts
 * the component download; any other code destroys the synthesizer, so the next start creates it
 * again, and reports 1026.
 */
package com.qd.smreader.listen;

import android.util.Log;

import com.app.handyreader.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechUtility;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.SharedPrefsUtil;

/**
 * 初始化监听
 */
final class InitCallbackListener implements InitListener {

    final XunFeiTtsEngine owner;

    InitCallbackListener(XunFeiTtsEngine engine) {
        owner = engine;
    }

    @Override
    public final void onInit(int code) {
        owner.handler.removeMessages(0);
        owner.hideWaitingDialog();
        if (code == 0) {
            owner.speakText();
        } else if (code == 21001) {
            if (!SpeechUtility.getUtility().checkServiceInstalled()) {
                SharedPrefsUtil.clearPrefs("ReadTones");
            }
            owner.notifyCallback(770);
            owner.downloadComponent();
        } else {
            String msg = "init speak error : " + code;
            Log.e(XunFeiTtsEngine.TAG, msg);
            ToastUtils.showRes(R.string.error_iflytek_init);

            if (owner.synthesizer != null) {
                owner.synthesizer.destroy();
                owner.synthesizer = null;
            }
            owner.notifyCallback(1026);
        }
    }
}

package com.iflytek.cloud;

/** Stand-in for iFlytek's engine start callback (SDK not served): code 0 when ready. */
public interface InitListener {
    void onInit(int code);
}

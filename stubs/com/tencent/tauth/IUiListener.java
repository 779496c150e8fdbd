package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect SDK's UI listener (not served; QQ sign-in is not rebuilt):
 * onCancel() cancelled, onError(UiError) failed, onComplete(Object) answered.
 */
public interface IUiListener {
    void onCancel();

    void onError(UiError error);

    void onComplete(Object response);
}

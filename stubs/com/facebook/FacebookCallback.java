package com.facebook;

/**
 * Stand-in for the Facebook SDK's result callback (not served): onSuccess(T) success, onCancel() cancel,
 * onError(FacebookException) error; T is the kind of result.
 */
public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}

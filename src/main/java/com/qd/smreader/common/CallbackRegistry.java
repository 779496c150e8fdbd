/*
 * Holds callbacks for later invocation. Callbacks registered with an empty key go on a LIFO stack;
 * all others go in a map by key. Invoking with an empty key runs and pops the newest stacked
 * callback, and invoking with a key runs the mapped one. One lazily created instance is shared
 * through getInstance.
 */
package com.qd.smreader.common;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Stack;

/**
 * 可以通过Key存取回调
 *
 */
public final class CallbackRegistry {

    public static interface Callback {
        public Object call(Bundle extras);
    }

    static final class InstanceHolder {
        static final CallbackRegistry INSTANCE = new CallbackRegistry();
    }

    public static CallbackRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Stack<Callback> callbackStack;

    private HashMap<String, Callback> callbackMap;

    private CallbackRegistry() {
        callbackStack = new Stack<Callback>();
        callbackMap = new HashMap<String, Callback>();
    }

    public final Object popCallback(Bundle extras) {
        Object result = null;
        if (callbackStack.size() > 0) {
            Callback callback = callbackStack.peek();
            if (callback != null) {
                // The callback runs before it is popped, so an exception thrown from call leaves
                // it on the stack.
                result = callback.call(extras);
                callbackStack.pop();
            }
        }
        return result;
    }

    public final Object invokeCallback(String key, Bundle extras) {
        Object result = null;
        if (TextUtils.isEmpty(key)) {
            result = popCallback(extras);
        } else {
            Callback callback = callbackMap.get(key);
            if (callback != null) {
                result = callback.call(extras);
                // A keyed callback is removed after running unless it returns Boolean false.
                // Returning false keeps it for the next invoke; true, null or any non-Boolean
                // result removes it.
                if (result == null || !(result instanceof Boolean) || (Boolean) result) {
                    callbackMap.remove(key);
                }
            }
        }
        return result;
    }

    /**
     * A new keyed callback replaces any existing one with the same key. Stacked callbacks can be
     * pushed repeatedly.
     */
    public final void registerCallback(String key, Callback callback) {
        if (TextUtils.isEmpty(key)) {
            callbackStack.push(callback);
        } else {
            callbackMap.put(key, callback);
        }
    }

    /**
     * Empty keys are ignored, so stacked callbacks can only leave through popCallback.
     */
    public final void unregisterCallback(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (callbackMap != null && callbackMap.containsKey(key)) {
                callbackMap.remove(key);
            }
        }
    }
}

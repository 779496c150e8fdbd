/*
 * Process-wide singleton that holds the book-share list state and publishes it on the main thread.
 * Every setter goes through dispatchState, which writes the shared ShareState and posts it to a
 * handler on the main looper. onShareResult parses a share reply and toasts success, failure or
 * the server's own message. On success, it also posts the stored JSON message when its messageid
 * matches the reply, so setMessage has to run before the result arrives.
 */
package com.qd.smreader.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.chat.data.ShareBookResult;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreaderlib.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareBookManager {
    public static final class ShareState {
        public int mode = 0;

        public int index = 0;

        public int total = 0;

        public boolean hasMore = false;
        public int offset = 0;
        public boolean loading = false;

        /**
         * Returns mode plus index, e.g. mode 2 and index 3 give 5.
         */
        public final int getSum() {
            return mode + index;
        }
    }

    private static ShareBookManager instance;
    List<ShareListener> listeners;
    private Handler handler;
    private JSONObject message;
    private ShareState state = new ShareState();

    private ShareBookResult result;

    private ShareBookManager() {
        handler = new ShareHandler(this, Looper.getMainLooper());
    }

    public static ShareBookManager getInstance() {
        if (instance == null) {
            synchronized (ShareBookManager.class) {
                if (instance == null) {
                    instance = new ShareBookManager();
                }
            }
        }
        return instance;
    }

    /**
     * The setters pass an offset of 0, so they leave the offset as it is; only setPosition adds to
     * it, and resetLoad can zero it.
     */
    public final void setTotal(int total) {
        dispatchState(state.mode, 0, state.hasMore, state.index, total, state.loading);
    }

    public final void setLoading(boolean loading) {
        dispatchState(state.mode, 0, state.hasMore, state.index, state.total, loading);
    }

    public final void setIndex(int index) {
        dispatchState(state.mode, 0, state.hasMore, index, state.total, state.loading);
    }

    public final int getIndex() {
        return state.index;
    }

    public final void setPosition(int _mode, int _offset, boolean _hasMore) {
        dispatchState(_mode, _offset, _hasMore, state.index, state.total, state.loading);
    }

    public final void resetLoad(boolean _clear) {
        if (_clear) {
            state.offset = 0;
        }
        state.loading = false;
        // loading is already false here, so this call only republishes the state.
        dispatchState(state.mode, 0, state.hasMore, state.index, state.total, state.loading);
    }

    // the offset is added to the current one, all other values replace theirs
    private void dispatchState(int _mode, int _offset, boolean _hasMore, int _index, int _total, boolean _loading) {
        state.mode = _mode;
        state.offset += _offset;
        state.hasMore = _hasMore;
        state.index = _index;
        state.total = _total;
        state.loading = _loading;
        // msg.what stays 0 here and in onShareResult, so only the type of obj tells a state update
        // from a share message.
        Message msg = handler.obtainMessage();
        // The posted object is the shared state itself, not a copy, so a handler that reads it
        // later sees any change made after this send.
        msg.obj = state;
        handler.sendMessage(msg);
    }

    public final void addListener(ShareListener listener) {
        // The list is created on the first add. Null listeners are ignored, and a listener added
        // twice is kept twice, while removeListener takes out one entry.
        if (listeners == null) {
            listeners = new ArrayList<ShareListener>();
        }
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public final void removeListener(ShareListener mlisten) {
        if (listeners != null && mlisten != null) {
            listeners.remove(mlisten);
        }
    }

    public final void onShareResult(JSONObject object) {
        result = (ShareBookResult) JsonUtils.newFromJson(ShareBookResult.class, object, false);
        // An empty server message selects the success or failure toast; otherwise the server's
        // text is shown as it is.
        if (TextUtils.isEmpty(result.message)) {
            if (result.isSucceed) {
                try {
                    if (message != null) {
                        long messageId = message.getLong("messageid");
                        if (result.messageid == messageId) {
                            Message msg = handler.obtainMessage();
                            msg.obj = message;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtils.showRes(R.string.share_success);
            } else {
                ToastUtils.showRes(R.string.share_fail);
            }
        } else {
            ToastUtils.showShort(result.message);
        }
        // The parsed result is dropped after each reply, while the stored message is kept.
        result = null;
    }

    public final void setMessage(JSONObject object) {
        message = object;
    }

    public final int getTotal() {
        return state.total;
    }

    public interface ShareListener {
        void onResult(Object obj);
    }

}

/*
 * Posts toasts from any thread by sending messages to one handler on the main looper, where the
 * toasts are built and shown. Each kind has its own negative message code: plain text, string
 * resource, custom view, and text or resource placed with a gravity and offsets. The plain kinds
 * first call removeMessages with the same code and object. The positioned kinds keep their latest
 * request per text or resource id in pendingRequests and drop the displaced request's queued
 * message, so a repeat that has not been shown yet replaces the earlier one. The handler removes
 * that entry when it shows the toast.
 */
package com.qd.smreader.common;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import com.app.handyreader.R;
import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

public final class ToastUtils {
    /**
     * Message codes that handleMessage dispatches on; they must stay distinct from one another.
     */
    private static int textToastWhat = -1000;
    private static int resIdToastWhat = -1010;
    private static int viewToastWhat = -1020;
    private static int positionedResToastWhat = -1030;
    private static int positionedTextToastWhat = -1040;

    /**
     * Latest not-yet-shown positioned request per key, where the key is the text or the boxed
     * resource id. HashMap matches keys by equals. Every access is synchronized on the map because
     * callers may run on any thread while the handler clears entries on the main thread.
     */
    private static final Map<Object, ToastRequest> pendingRequests = new HashMap<Object, ToastRequest>();

    /**
     * Stores the request under key, removes the queued message of the request it displaced
     * (matched by that request object), and sends the new message. All of this runs under the
     * lock, so put and send can't interleave with another caller. Example: two
     * enqueueText("Saved", ...) calls before the main looper runs leave only the second request
     * queued.
     */
    private static void replacePending(int what, Object key, ToastRequest request) {
        synchronized (pendingRequests) {
            ToastRequest previous = pendingRequests.put(key, request);
            if (previous != null) {
                HandlerHolder.handler.removeMessages(what, previous);
            }
            HandlerHolder.handler.sendMessage(HandlerHolder.handler.obtainMessage(what, request));
        }
    }

    private static void clearPending(Object key, ToastRequest request) {
        synchronized (pendingRequests) {
            // Removes the entry only when it still maps to this request, so a newer request stored
            // under the same key is kept.
            if (pendingRequests.get(key) == request) {
                pendingRequests.remove(key);
            }
        }
    }

    /**
     * Parameters of a view or positioned toast. marginX, marginY and xOffset can only be cleared,
     * so every toast built here is shown with zero margins and zero horizontal offset.
     */
    public static final class ToastRequest {
        private String text;
        private View view;
        private int resId;
        private float marginX;
        private float marginY;
        private int gravity;
        private int xOffset;
        private int yOffset;
        private int duration;

        protected final int getResId() {
            return this.resId;
        }

        protected final void setResId(int resId) {
            this.resId = resId;
        }

        protected final String getText() {
            return this.text;
        }

        protected final void setText(String text) {
            this.text = text;
        }

        public final View getView() {
            return this.view;
        }

        public final void setView(View view) {
            this.view = view;
        }

        public final int getGravity() {
            return this.gravity;
        }

        public final void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public final int getXOffset() {
            return this.xOffset;
        }

        public final void clearXOffset() {
            this.xOffset = 0;
        }

        public final int getYOffset() {
            return this.yOffset;
        }

        public final void setYOffset(int yOffset) {
            this.yOffset = yOffset;
        }

        public final void clearMarginX() {
            this.marginX = 0.0f;
        }

        public final void clearMarginY() {
            this.marginY = 0.0f;
        }

        protected final int getDuration() {
            return this.duration;
        }

        protected final void setDuration(int duration) {
            this.duration = duration;
        }
    }

    private static final class ToastHandler extends Handler {
        public ToastHandler(Looper looper) {
            super(looper);
        }

        public final boolean sendWithDuration(Message msg, int duration) {
            if (msg != null) {
                // The text and resource branches read this arg1 as the Toast duration.
                msg.arg1 = duration;
            }
            return sendMessage(msg);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null or empty text is dropped; text and resource strings pass through
            // toSimplifiedIfEnabled before display.
            if (ToastUtils.textToastWhat == msg.what && !TextUtils.isEmpty((String) msg.obj)) {
                Toast.makeText(AppContext.getContext(), AppUtils.toSimplifiedIfEnabled((String) msg.obj), msg.arg1).show();
            } else if (ToastUtils.resIdToastWhat == msg.what) {
                // Resources.getText throws for an unknown id, and nothing on this path catches it.
                Toast.makeText(AppContext.getContext(), AppUtils.toSimplifiedIfEnabled(AppContext.getContext().getResources().getText(((Integer) msg.obj).intValue()).toString()), msg.arg1).show();
            } else if (ToastUtils.viewToastWhat == msg.what && msg.obj != null) {
                ToastRequest request = (ToastRequest) msg.obj;
                // A custom view needs a bare Toast, since makeText only builds the standard text
                // layout.
                Toast requestToast = new Toast(AppContext.getContext());
                requestToast.setView(request.getView());
                requestToast.setDuration(request.getDuration());
                requestToast.setGravity(request.getGravity(), request.getXOffset(), request.getYOffset());
                requestToast.setMargin(request.marginX, request.marginY);
                requestToast.show();
            } else if (ToastUtils.positionedResToastWhat == msg.what && msg.obj != null) {
                ToastRequest request = (ToastRequest) msg.obj;
                // The pending entry is dropped before showing, so a later request with the same id
                // is queued anew rather than replacing this one.
                ToastUtils.clearPending(Integer.valueOf(request.getResId()), request);
                Toast requestToast = Toast.makeText(AppContext.getContext(), AppUtils.toSimplifiedIfEnabled(AppContext.getContext().getResources().getText(request.getResId()).toString()), request.getDuration());
                requestToast.setGravity(request.getGravity(), request.getXOffset(), request.getYOffset());
                requestToast.setMargin(request.marginX, request.marginY);
                requestToast.show();
            } else if (ToastUtils.positionedTextToastWhat == msg.what && msg.obj != null) {
                ToastRequest request = (ToastRequest) msg.obj;
                ToastUtils.clearPending(request.getText(), request);
                Toast requestToast = Toast.makeText(AppContext.getContext(), AppUtils.toSimplifiedIfEnabled(request.getText()), request.getDuration());
                requestToast.setGravity(request.getGravity(), request.getXOffset(), request.getYOffset());
                requestToast.setMargin(request.marginX, request.marginY);
                requestToast.show();
            }
        }
    }

    private static final class HandlerHolder {
        /**
         * Created on the first access to HandlerHolder.handler and bound to the main looper, so
         * toasts are built there whichever thread posts them.
         */
        private static final ToastHandler handler = new ToastHandler(Looper.getMainLooper());
    }

    public static void showShort(String msg) {
        postText(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        postText(msg, Toast.LENGTH_LONG);
    }

    public static void showFormattedRes(int stringResId, Object... arguments) {
        postFormatted(stringResId, arguments);
    }

    public static void showParseError(Object... arguments) {
        postFormatted(R.string.parse_error, arguments);
    }

    public static void showRes(int stringResId) {
        postRes(stringResId, Toast.LENGTH_SHORT);
    }

    public static void showResLong(int stringResId) {
        postRes(stringResId, Toast.LENGTH_LONG);
    }

    public static void showFirstChapterToast() {
        // Inflated with no parent; a null result shows nothing.
        View view = View.inflate(AppContext.getContext(), R.layout.toast_first_chapter, null);
        if (view != null) {
            enqueueView(view, Gravity.NO_GRAVITY, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sends under viewToastWhat with zero offsets and margins. Unlike the positioned kinds, it
     * keeps no pendingRequests entry.
     */
    private static void enqueueView(View view, int gravity, int duration) {
        HandlerHolder.handler.removeMessages(viewToastWhat, view);
        ToastRequest request = new ToastRequest();
        request.setView(view);
        request.setGravity(gravity);
        request.clearXOffset();
        request.setYOffset(0);
        request.clearMarginX();
        request.clearMarginY();
        request.setDuration(duration);
        HandlerHolder.handler.sendMessage(HandlerHolder.handler.obtainMessage(viewToastWhat, request));
    }

    public static void showResAtCenter(int resId, int duration) {
        ToastRequest request = new ToastRequest();
        request.setResId(resId);
        request.setGravity(Gravity.CENTER);
        request.clearXOffset();
        request.setYOffset(0);
        request.clearMarginX();
        request.clearMarginY();
        request.setDuration(duration);
        // Keyed by the boxed id, so a second call with the same id before the first is shown
        // replaces it, new duration included.
        replacePending(positionedResToastWhat, Integer.valueOf(resId), request);
    }

    public static void showAtGravity(String text, int gravity, int duration) {
        enqueueText(text, gravity, 0, duration);
    }

    public static void enqueueText(String text, int gravity, int yOffset, int duration) {
        ToastRequest request = new ToastRequest();
        request.setText(text);
        request.setGravity(gravity);
        request.clearXOffset();
        request.setYOffset(yOffset);
        request.clearMarginX();
        request.clearMarginY();
        request.setDuration(duration);
        // Keyed by the text itself. Example: enqueueText("Done", Gravity.BOTTOM, 120,
        // Toast.LENGTH_SHORT) shows "Done" 120 pixels up from the bottom edge.
        replacePending(positionedTextToastWhat, text, request);
    }

    public static void initHandler() {
        // Reading the holder field forces the main-looper handler to be created now instead of on
        // the first toast.
        ToastHandler toastHandler = HandlerHolder.handler;
    }

    private static void postText(String msg, int duration) {
        // removeMessages compares msg.obj by reference, so only a queued message holding this very
        // String instance is dropped.
        HandlerHolder.handler.removeMessages(textToastWhat, msg);
        HandlerHolder.handler.sendWithDuration(HandlerHolder.handler.obtainMessage(textToastWhat, msg), duration);
    }

    private static void postRes(int msgId, int duration) {
        HandlerHolder.handler.removeMessages(resIdToastWhat, Integer.valueOf(msgId));
        HandlerHolder.handler.sendWithDuration(HandlerHolder.handler.obtainMessage(resIdToastWhat, Integer.valueOf(msgId)), duration);
    }

    private static void postFormatted(int stringResId, Object... arguments) {
        // Formats on the calling thread, so a format that does not fit the arguments throws here,
        // before anything is queued.
        String msg = String.format(AppContext.getContext().getString(stringResId), arguments);
        HandlerHolder.handler.removeMessages(textToastWhat, msg);
        // Sent without setting arg1, which obtainMessage leaves at 0, the value of
        // Toast.LENGTH_SHORT.
        HandlerHolder.handler.sendMessage(HandlerHolder.handler.obtainMessage(textToastWhat, msg));
    }

    private static void postResString(int msgId, int duration) {
        try {
            // Any failure, such as an unknown resource id, is swallowed, so no toast appears.
            postStyledText(AppContext.getContext().getResources().getString(msgId), duration);
        } catch (Exception e) {
        }
    }

    private static void postStyledText(String msg, int duration) {
        // Builds a text view with 15 px padding and white text (-1 has every bit set) on dark
        // grey, shown centred through enqueueView.
        TextView view = new TextView(AppContext.getContext());
        view.setText(msg);
        view.setTextSize(16.0f);
        view.setPadding(15, 15, 15, 15);
        view.setBackgroundColor(Color.rgb(68, 68, 68));
        view.setTextColor(-1);
        enqueueView(view, Gravity.CENTER, duration);
    }

    public static void showStyled(String msg) {
        postStyledText(msg, Toast.LENGTH_SHORT);
    }

    public static void showStyledRes(int msgId) {
        postResString(msgId, Toast.LENGTH_SHORT);
    }

    public static void showStyledResLong(int msgId) {
        postResString(msgId, Toast.LENGTH_LONG);
    }
}

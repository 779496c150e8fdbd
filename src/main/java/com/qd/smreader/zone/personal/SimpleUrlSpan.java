/*
 * A ClickableSpan that draws its text in the link colour, with an optional underline. On click it
 * briefly highlights its own range, fires an optional stat action and then routes its url. Routing
 * tries these in order: the widget's own url-span listener, AppUtils.handleUrlClick, a listener
 * set through setOnUrlClickListener, a browser activity for one package name, and finally
 * MetaDetail.metaAction. The highlight range is shared state: setPosition writes it, and both
 * onClick and the main-thread handler read it.
 */
package com.qd.smreader.zone.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.HasUrlSpanListener;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

public class SimpleUrlSpan extends ClickableSpan {
    private String url;
    private String statAction;
    private boolean needUnderLine = true;
    private OnUrlClickListener mUrlClickListener;
    private Context context;

    private TextView mTextView;
    SpannableString mBackgroundSpand;
    int start;
    int end;


    /**
     * The handler is bound to the main looper, so span edits on the TextView's text happen on the
     * UI thread. Message 2 lays a fully transparent BackgroundColorSpan over start..end, on top of
     * the click highlight that onClick added. Nothing happens until a click has captured a
     * SpannableString.
     */
    private Handler mSpanHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (null != mBackgroundSpand) {
                if (msg.what == 1) {
                    mBackgroundSpand.setSpan(new BackgroundColorSpan(0xffff0000), start, end,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (msg.what == 2) {
                    mBackgroundSpand.setSpan(new BackgroundColorSpan(0x00000000), start, end,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
    };


    /**
     * The two-argument form keeps needUnderLine at its default of true and leaves statAction null,
     * so no stat action is dispatched.
     */
    public SimpleUrlSpan(Context pContext, String pUrl) {
        super();
        context = pContext;
        url = pUrl;
    }

    public SimpleUrlSpan(Context pContext, String pUrl, boolean pNeedUnderLine) {
        super();
        context = pContext;
        url = pUrl;
        needUnderLine = pNeedUnderLine;
    }

    public SimpleUrlSpan(Context pContext, String pUrl, boolean pNeedUnderLine, String pStatAction) {
        super();
        context = pContext;
        url = pUrl;
        needUnderLine = pNeedUnderLine;
        statAction = pStatAction;
    }

    /**
     * The highlight only applies when the widget is the app's TextView holding a SpannableString,
     * and it spans start..end. If setPosition was never called, both are 0 and the span covers
     * nothing.
     */
    @Override
    public void onClick(View widget) {
        if (null != widget && widget instanceof TextView) {
            mTextView = (TextView) widget;
            CharSequence tChar = mTextView.getText();
            if (null != tChar && tChar instanceof SpannableString) {
                mBackgroundSpand = (SpannableString) tChar;
                mBackgroundSpand.setSpan(new BackgroundColorSpan(ApplicationInit.appContext.getResources().getColor(
                        R.color.bg_url_click)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            if (null != mSpanHandler) {
                // clear the click highlight after a short delay
                mSpanHandler.sendEmptyMessageDelayed(2, 500);
            }
        }
        // The stat action is dispatched before, and independently of, the url routing below. It is
        // used only when it carries the "ndaction:stataction" prefix.
        if (!TextUtils.isEmpty(statAction)) {
            if(statAction.startsWith("ndaction:stataction")){
                Activity activity = ActivityStack.getInstance().getBottomActivity();
                NdActionDispatcher dispatcher = NdActionDispatcher.create(activity);
                dispatcher.dispatchUrl(statAction, false);
            }
        }

        // A widget that implements HasUrlSpanListener and reports no listener of its own sends a
        // non-empty url to AppUtils.handleUrlClick and returns, but only when this span has no
        // listener either. When the widget does report a listener, the flag stays true and the
        // span does nothing more. Widgets without the interface leave the flag false and fall
        // through.
        boolean hasUrlSpanListener = false;
        if (widget instanceof HasUrlSpanListener) {
            hasUrlSpanListener = (((HasUrlSpanListener) widget).hasUrlSpanListener());
            if (!hasUrlSpanListener && null == mUrlClickListener && !TextUtils.isEmpty(url)) {
                Activity activity = ActivityStack.getInstance().getBottomActivity();
                AppUtils.handleUrlClick(activity, url);
                return;
            }
        }
        if (!hasUrlSpanListener) {
            if (null != mUrlClickListener) {
                mUrlClickListener.onClick(url, widget);
            } else {
                // Under the package name checked here, the url opens in ShowInfoBrowserActivity
                // through the "code_visit_url" extra, started from the widget's context. Otherwise
                // it goes to MetaDetail.metaAction with the constructor context if that is an
                // Activity, else with ActivityStack's bottom activity.
                if (ApplicationInit.appContext.getPackageName().equals("com.qd.smreader.style")) {
                    if (null != widget) {
                        Intent tIntent = new Intent();
                        tIntent.setClassName(ApplicationInit.appContext.getPackageName(),
                                "com.qd.smreader.zone.ShowInfoBrowserActivity");
                        tIntent.putExtra("code_visit_url", url);
                        widget.getContext().startActivity(tIntent);
                    }
                } else {
                    if (null != context && context instanceof Activity) {
                        MetaDetail.metaAction((Activity) context, url, false);
                    } else {
                        Activity activity = ActivityStack.getInstance().getBottomActivity();
                        MetaDetail.metaAction(activity, url, false);
                    }
                }
            }
        }
    }

    public interface OnUrlClickListener {
        abstract void onClick(String pUrl, View pView);
    }

    /**
     * Text takes the paint's linkColor, and the underline follows needUnderLine.
     */
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(needUnderLine);
    }


    public void setOnUrlClickListener(OnUrlClickListener pUrlClickListener) {
        mUrlClickListener = pUrlClickListener;
    }

    /**
     * These are character offsets into the TextView's text, used only for the click highlight.
     */
    public void setPosition(int start, int end) {
        this.start = start;
        this.end = end;
    }


}

/*
 * Handles the "paypandacoin" action. handleEntity stores the entity, then sends message 4010 to
 * its RechargeMessageHandler when rechargepandacoin_pid is empty or "1"; the other values shown
 * send nothing. rechargeAfterLogin asks LoginChecker for login through a RechargeLoginCallback
 * that keeps this action, and records statistics event 50006.
 */
package com.qd.smreader.zone.ndaction;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.zone.account.LoginChecker;
import com.tencent.smtt.sdk.WebView;

public class RechargePandaCoinNdAction extends NdAction
{
    /**
     * Overwritten on every handleEntity call, so it always holds the most recent entity.
     */
    NdAction.Entity currentEntity;
    private Handler mHandler = new RechargeMessageHandler(this);

    DialogInterface.OnClickListener m_alertListener = new RechargeCancelClickListener(this);

    // 登录后进入充值，并记录统计事件
    static void rechargeAfterLogin(RechargePandaCoinNdAction action)
    {
        LoginChecker.getInstance().requireLogin(action.getActivity(), new RechargeLoginCallback(action));
        // The event is recorded right after requireLogin is called, without waiting for the login
        // callback.
        StatisticsHelper.recordEvent(action.getActivity(), 50006,
                "\u6211\u7684\u8d26\u6237\u2014\u91d1\u5e01\u4f59\u989d\u2014\u7acb\u5373\u5145\u503c");
    }

    @Override
    protected final int handleView(WebView wv, Entity entity, NdActionHandler handler)
    {
        super.handleView(wv, entity, handler);
        // The view path drops the handler and passes hasUI as false.
        handleEntity(entity, null, false);
        return 0;
    }


    @Override
    protected final int handleEntity(Entity actionEntity, NdActionHandler handler, boolean hasUI)
    {
        super.handleEntity(actionEntity, handler, hasUI);

        currentEntity = actionEntity;
        String strPandaCoinId = actionEntity.getParam("rechargepandacoin_pid");
        if (TextUtils.isEmpty(strPandaCoinId))
        {
            if (mHandler != null)
            {
                mHandler.sendEmptyMessage(4010);
            }
        }
        else
        {
            if ("1".equals(strPandaCoinId))
            {
                if (mHandler != null)
                {
                    mHandler.sendEmptyMessage(4010);
                }
            }
            else if ("2".equals(strPandaCoinId))
            {
            }
        }

        return 0;
    }


    @Override
    public final String getActionName()
    {
        return "paypandacoin";
    }

    public static void openBookshelf()
    {
        BookShelfPathUtils.init();
    }

}

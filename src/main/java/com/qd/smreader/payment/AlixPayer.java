package com.qd.smreader.payment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

/**
 * Wraps the Alipay secure pay service; one payment at a time, guarded by busy.
 */
public final class AlixPayer {
  static String           TAG                   = "MobileSecurePayer";

  Integer                 state                 = 0;

  IAlixPay                alixPay               = null;

  boolean                 busy                  = false;

  Context                 context               = null;

  ServiceConnection       serviceConnection     = new AlixServiceConnection(this);

  IRemoteServiceCallback  remoteCallback        = new AlixRemoteCallback(this);

  /**
   * 支付接口
   *
   * @param strOrderInfo
   * @param callback
   * @param myContext
   * @return
   */
  public final boolean pay(final String strOrderInfo, final Handler callback, final Context myContext) {
    // A second call while busy is refused and returns false without starting anything.
    if (busy) {
      return false;
    }
    busy = true;

    context = myContext;
    // Binds on every call, since a finished payment unbinds the service; the query thread runs
    // whether or not binding has finished.
    alixPay = null;
    if (alixPay == null) {
      /* 绑定安全支付服务 */
      Intent alixPayIntent = new Intent(IAlixPay.class.getName());
      alixPayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.bindService(alixPayIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /* 在新线程中执行支付任务 */
    final AlixQueryTask alixQuery = new AlixQueryTask(this, strOrderInfo, callback);
    // The pay query runs off the calling thread and reports through the given Handler.
    new Thread(alixQuery).start();
    return true;
  }

}

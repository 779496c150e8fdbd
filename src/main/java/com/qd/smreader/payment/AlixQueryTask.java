/*
 * Runs a payment request on a worker thread against the bound pay service. It waits on the shared
 * client.state lock until AlixServiceConnection stores the service, sends orderInfo, clears
 * client.busy, unregisters the callback and unbinds. It then posts the outcome to the handler as a
 * Message whose what is 1. On any exception the same cleanup runs and the exception text is posted
 * instead, so the handler gets one message either way.
 */
package com.qd.smreader.payment;

import android.os.Handler;
import android.os.Message;

final class AlixQueryTask extends PaymentTask {
    final AlixPayer client;
    final String orderInfo;
    final int messageWhat;
    final Handler handler;

    AlixQueryTask(AlixPayer client, String orderInfo, Handler handler) {
        this.client = client;
        this.orderInfo = orderInfo;
        this.messageWhat = 1;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // 等待支付服务连接完成
            synchronized (client.state) {
                // The check is made under the lock that onServiceConnected notifies on, so a
                // service bound before this point is used without waiting.
                if (client.alixPay == null) {
                    client.state.wait();
                }
            }
            client.alixPay.a(client.remoteCallback);
            String strResult = client.alixPay.a(orderInfo);
            client.busy = false;

            client.alixPay.b(client.remoteCallback);
            client.context.unbindService(client.serviceConnection);

            Message msg = new Message();
            msg.what = messageWhat;
            msg.obj = strResult;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            client.busy = false;
            try {
                client.alixPay.b(client.remoteCallback);
            } catch (Exception ignored) {
            }
            try {
                client.context.unbindService(client.serviceConnection);
            } catch (Exception ignored) {
            }
            Message msg = new Message();
            msg.what = messageWhat;
            msg.obj = e.toString();
            handler.sendMessage(msg);
        }
    }

}

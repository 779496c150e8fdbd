/*
 * Handler that continues reading after a page turn: message 0, which SynthesizerCallback posts 300
 * ms after turning the page, reruns onCompleted so the new page starts speaking.
 */
package com.qd.smreader.listen;

import android.os.Handler;
import android.os.Message;

final class ListenHandler extends Handler {

    ListenHandler(ListenController listenController) {
        super();
        this.controller = listenController;
    }

    /**
     * 异步消息处理
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // 翻页后继续朗读
                controller.synthListener.onCompleted(null);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
    final ListenController controller;

}

/*
 * Drives one outstanding request through send, reply and timeout callbacks on the handler's
 * thread. The pending flag is shared by the three branches. A send sets it and schedules a delayed
 * timeout message. A reply or timeout clears it and hides the activity's waiting view.
 */
package com.qd.smreader.chat;

import android.os.Handler;
import android.os.Message;

import com.qd.smreader.BaseActivity;

public final class ChatHandler extends Handler
{
  private ChatHandlerCallback callback;
  private BaseActivity activity;
  private boolean pending;
  private final String tag;
  
  public ChatHandler(BaseActivity activity, ChatHandlerCallback callback)
  {
    this.tag = "ChatHandler";
    this.pending = false;
    this.activity = activity;
    this.callback = callback;
  }
  
  public final boolean isPending()
  {
    return this.pending;
  }
  
  // what: 0 = request sent (arms a 15 s timeout), 1 = reply received, 2 = timeout
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0: 
      // A new send drops any queued timeout or undelivered reply, so a message left over from an
      // earlier request cannot end this one.
      removeMessages(2);
      removeMessages(1);
      if (this.callback != null) {
        this.callback.onSend(msg.obj);
      }
      this.pending = true;
      Message timeout = new Message();
      timeout.what = 2;
      timeout.obj = msg.obj;
      sendMessageDelayed(timeout, 15000L);
      break;
    case 1: 
      removeMessages(0);
      removeMessages(2);
      if (this.activity != null) {
        this.activity.hideWaiting();
      }
      if (this.callback != null) {
        this.callback.onReply(msg.obj);
      }
      this.pending = false;
      break;
    case 2: 
      removeMessages(0);
      removeMessages(2);
      // A reply that came first already cleared pending, so this timeout is dropped without any
      // callback.
      if (this.pending)
      {
        if (this.activity != null) {
          this.activity.hideWaiting();
        }
        if (this.callback != null) {
          this.callback.onTimeout(msg.obj);
        }
        this.pending = false;
      }
      break;
    default: 
      super.handleMessage(msg);
    }
  }
  
  public static abstract interface ChatHandlerCallback
  {
    public abstract void onSend(Object request);
    
    public abstract void onReply(Object reply);
    
    public abstract void onTimeout(Object request);
  }
}

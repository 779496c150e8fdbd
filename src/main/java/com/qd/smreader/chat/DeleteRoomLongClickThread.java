/*
 * Background thread that passes the room id and type held by the long-press confirm listener to
 * the socket manager, keeping that call off the UI thread.
 */
package com.qd.smreader.chat;

import com.qd.smreader.chat.socket.SocketManager;

final class DeleteRoomLongClickThread
  extends Thread
{
  final DeleteRoomLongClickConfirmListener deleteListener;
  
  DeleteRoomLongClickThread(DeleteRoomLongClickConfirmListener deleteListener)
  {
    super();
    this.deleteListener = deleteListener;
  }
  
  public final void run()
  {
    SocketManager.getInstance().sendCodeRequest(this.deleteListener.roomId, this.deleteListener.roomType);
  }
}

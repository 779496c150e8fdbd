/*
 * Background thread used by the swipe-delete confirm button to send the room's id and type to the
 * socket manager off the UI thread.
 */
package com.qd.smreader.chat;

import com.qd.smreader.chat.socket.SocketManager;

final class DeleteRoomThread extends Thread
{

  final DeleteRoomConfirmListener deleteListener;
  
  DeleteRoomThread(DeleteRoomConfirmListener deleteListener)
  {
    super();
    this.deleteListener = deleteListener;
  }
  
  public final void run()
  {
    SocketManager.getInstance().sendCodeRequest(this.deleteListener.roomId, this.deleteListener.roomType);
  }
}

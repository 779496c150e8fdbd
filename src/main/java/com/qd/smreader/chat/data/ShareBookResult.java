/*
 * Plain fields of a book-share reply, mapped from JSON in SocketBroadcastManager.
 */
package com.qd.smreader.chat.data;

public class ShareBookResult {
    public boolean isSucceed;
    public long messageid;
    public String message;
}

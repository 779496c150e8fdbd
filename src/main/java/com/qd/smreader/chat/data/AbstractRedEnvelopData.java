/*
 * Abstract serializable base for red envelope records, holding the id, status and the sender's
 * nickname and avatar; only subclasses can be instantiated.
 */
package com.qd.smreader.chat.data;

import java.io.Serializable;

public abstract class AbstractRedEnvelopData implements Serializable {
    public long redId;
    public int status;
    public String sendNickName; //红包发送者昵称
    public String sendUserPictureUrl;   //红包发送者头像
}

package com.qd.smreader.chat.data;

import java.io.Serializable;

/**
 * A chat room's notice shown as a marquee: its id (the key of its on/off switch), text, link and
 * end time ("yyyy-MM-dd HH:mm:ss").
 */
public class ChatAdvertisementData implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public String title;
    public String href;
    public String endTime;
}

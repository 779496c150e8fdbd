package com.qd.smreader.zone.novelzone;

import java.io.Serializable;

/**
 * A campaign shown over an online book's chapters: its banner texts, the countdown (seconds, as
 * text) and what a tap does (actionType 0 opens url, 1 downloads it).
 */
public class ActivityInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String data;
    public String rightText;
    public String countdownInfo;
    public int actionType;
    public String url;
}

package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's message (not served): its text and web page parts.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public WebpageObject mediaObject;
}

package com.qd.smreader.chat.data;

/**
 * 查询红包信息
 */
public final class RedEnvelopeStatusData extends AbstractRedEnvelopData {
    
    /** 消息 */
    public String message;
    
}

/*
 * Response block whose only payload is one string, the entry url, read after the common header
 * that SuperByteNdData handles; toString appends it to the header text.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

/**
 * 用户新手礼包入口地址数据
 * 
 */
public class NoviceGiftData extends SuperByteNdData {
    
    private static final long serialVersionUID = 1L;
    
    public String url;
    
    public NoviceGiftData(byte[] blockData) {
        super(blockData);
    }
    
    @Override
    public String toString() {
        StringBuilder dtB = new StringBuilder(super.toString());
        dtB.append("url: ").append(url);
        return dtB.toString();
    }
    
    @Override
    void parseSpecificData(NetReader reader) {
        // 用户新手礼包入口地址
        url = reader.readString();
    }
    
}

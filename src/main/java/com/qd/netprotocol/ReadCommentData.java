/*
 * Response block that reads, after the common header, the last comment time as a string and then
 * the unread comment count as an int.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

public class ReadCommentData extends SuperByteNdData {
    
    private static final long serialVersionUID = 1L;
    
    // 最后通知时间
    public String lastCommentTime;
    
    // 未读评论数量
    public int unReadComment;
    
    public ReadCommentData(byte[] blockData) {
        super(blockData);
    }
    
    @Override
    void parseSpecificData(NetReader reader) {
        lastCommentTime = reader.readString();
        unReadComment = reader.readInt();
    }
    
}

/*
 * Parses a month ticket info response directly from BaseNdData, so unlike SuperByteNdData blocks
 * it has no action or application header. A leading int gates the record: only when it is positive
 * are thirteen strings read, in field declaration order, between recordBegin and recordEnd.
 * Counts, rank and gap are kept as strings exactly as received, and toString joins all fields for
 * logging.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

public class RequestMonthTicketInfoNdData extends BaseNdData {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * 书籍ID
     */
    public String resId;
    
    /**
     * 当前用户id
     */
    public String userId;
    
    /**
     * 内容
     */
    public String content;
    
    /**
     * 当前书籍作者
     */
    public String author;
    
    /**
     * 当前书名
     */
    public String resname;
    
    /**
     * 用户名
     */
    public String username;
    
    /**
     * 用户拥有的月票数量
     */
    public String ticketCount;
    
    /**
     * 月票帮助url
     */
    public String ticketHelpUrl;
    
    /**
     * 当前投票数量
     */
    public String currentCount;
    
    /**
     * 当前排名
     */
    public String monthRank;
    
    /**
     * 距离前一名月票数
     */
    public String monthLeave;
    
    /**
     * 用户头像图标
     */
    public String userImgSrc;
    
    /**
     * 说明字符串
     */
    public String ticketDesc;
    
    public RequestMonthTicketInfoNdData(byte[] blockData) {
        super(blockData);
    }
    
    @Override
    void parseData(NetReader reader) {
        if (reader != null) {
            // A value of 0 or below reads nothing more and leaves every field null.
            int def = reader.readInt();
            if (def > 0) {
                // begin
                reader.recordBegin();
                // 书籍ID
                resId = reader.readString();
                // 当前用户id
                userId = reader.readString();
                // 内容
                content = reader.readString();
                // 当前书籍作者
                author = reader.readString();
                // 当前书名
                resname = reader.readString();
                // 用户名
                username = reader.readString();
                // 用户拥有的月票数量
                ticketCount = reader.readString();
                // 月票帮助url
                ticketHelpUrl = reader.readString();
                // 当前投票数量
                currentCount = reader.readString();
                // 当前排名
                monthRank = reader.readString();
                // 距离前一名月票数
                monthLeave = reader.readString();
                // 用户头像图标
                userImgSrc = reader.readString();
                // 说明字符串
                ticketDesc = reader.readString();
                // end
                reader.recordEnd();
            }
        }
    }
    
    @Override
    public String toString() {
        // Fields that were never read print as "null".
        return "resId= " + resId + ", userId= " + userId + ", content= " + content + ", author= " + author
                + ", resname= " + resname + ", username= " + username + ", ticketCount= " + ticketCount
                + ", ticketHelpUrl= " + ticketHelpUrl + ", currentCount= " + currentCount + ", monthRank= " + monthRank
                + ", monthLeave= " + monthLeave + ", userImgSrc= " + userImgSrc + ", ticketDesc= " + ticketDesc;
    }
}

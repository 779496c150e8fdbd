/*
 * Parses an urge info response directly from BaseNdData, without the SuperByteNdData header. When
 * the leading int is positive, ten strings are read in field declaration order between recordBegin
 * and recordEnd; otherwise every field stays null. The ticket count and prop type stay strings as
 * received.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

public class RequestUrgeInfoNdData extends BaseNdData {
    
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
     * 书名
     */
    public String resName;
    
    /**
     * 用户名
     */
    public String userName;
    
    /**
     * 用户拥有的月票数量
     */
    public String ticketCount;
    
    /**
     * 兑换url
     */
    public String exchangeUrl;
    
    /**
     * 用户头像图标
     */
    public String userImgSrc;
    
    /**
     * 道具类型
     */
    public String urgeType;
    
    /**
     * 说明字符串
     */
    public String ticketDesc;
    
    public RequestUrgeInfoNdData(byte[] blockData) {
        super(blockData);
    }
    
    @Override
    void parseData(NetReader reader) {
        if (reader != null) {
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
                // 书名
                resName = reader.readString();
                // 用户名
                userName = reader.readString();
                // 用户拥有的月票数量
                ticketCount = reader.readString();
                // 兑换url
                exchangeUrl = reader.readString();
                // 用户头像图标
                userImgSrc = reader.readString();
                // 道具类型
                urgeType = reader.readString();
                // 说明字符串
                ticketDesc = reader.readString();
                // end
                reader.recordEnd();
            }
        }
    }
    
    @Override
    public String toString() {
        // Joins the fields for logging; unset ones print as "null".
        return "resId= " + resId + ", userId= " + userId + ", content= " + content + ", resName= " + resName
                + ", userName= " + userName + ", username= " + userName + ", ticketCount= " + ticketCount
                + ", exchangeUrl= " + exchangeUrl + ", userImgSrc= " + userImgSrc + ", urgeType= " + urgeType
                + ", ticketDesc= " + ticketDesc;
    }
}

/*
 * Parses the side-slide recommendation list. After the common SuperByteNdData header an int count
 * is read, then each entry's id, image, title, content, href and type, in that order, inside its
 * own recordBegin/recordEnd pair. toString prints the list, or "**" when parsing has not run.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class SlideRecommandData extends SuperByteNdData {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * 侧滑栏推荐信息列表
     */
    public ArrayList<RecommandEntry> recommandEntryList;
    
    public SlideRecommandData(byte[] blockData) {
        super(blockData);
    }
    
    @Override
    public String toString() {
        StringBuilder dtB = new StringBuilder();
        dtB.append("entryList: ").append(recommandEntryList == null ? "**" : recommandEntryList);
        return dtB.toString();
    }
    
    @Override
    void parseSpecificData(NetReader reader) {
        // A fresh list is made on each parse, so a count of 0 or less yields an empty list rather
        // than null.
        recommandEntryList = new ArrayList<RecommandEntry>();
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            reader.recordBegin();
            RecommandEntry e = new RecommandEntry();
            // The id is read as a 64-bit value, unlike type, which is a plain int.
            e.id = reader.readInt64();
            e.imgSrc = reader.readString();
            e.title = reader.readString();
            e.content = reader.readString();
            e.href = reader.readString();
            e.type = reader.readInt();
            recommandEntryList.add(e);
            reader.recordEnd();
        }
    }
    
    /**
     * One list entry; toString prints every field except rightText.
     */
    public static class RecommandEntry {
        public long id;
        public int type;
        public String imgSrc;
        public String title;
        public String content;
        public String href;
        
        /**
         * 右边的文字，可能为空
         */
        public String rightText;
        
        @Override
        public String toString() {
            StringBuilder dtB = new StringBuilder();
            dtB.append("id: ").append(id).append(", ");
            dtB.append("imgSrc: ").append(imgSrc).append(", ");
            dtB.append("title: ").append(title).append(", ");
            dtB.append("content: ").append(content).append(", ");
            dtB.append("href: ").append(href).append(", ");
            dtB.append("type: ").append(type);
            return dtB.toString();
        }
    }
    
}

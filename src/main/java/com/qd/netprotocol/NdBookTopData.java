/*
 * Decodes a ranked book list with an optional pagination block. The outer flag decides whether
 * anything is read. An inner flag decides whether pageInfo is built. A count follows, then that
 * many Entry records. Entry identity depends only on resName, and toString prints the page info
 * followed by one line per entry.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class NdBookTopData extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public Pagination pageInfo;
    public ArrayList<Entry> entryList;

    public NdBookTopData(byte[] aData) {
        super(aData);
    }

    @Override
    void parseData(NetReader aReader) {
        int flag = aReader.readInt();
        // When this flag is 0, pageInfo and entryList both stay null. toString handles that case.
        if (flag != 0) {
            aReader.recordBegin();
            flag = aReader.readInt();
            // A zero inner flag leaves pageInfo null, but the entry count is still read next.
            if (flag != 0) {
                aReader.recordBegin();
                pageInfo = new Pagination();
                pageInfo.recordNum = aReader.readInt();
                pageInfo.pageSize = aReader.readInt();
                pageInfo.pageIndex = aReader.readInt();
                pageInfo.pageNum = aReader.readInt();
                aReader.recordEnd();
            }
            
            final int count = aReader.readInt();
            entryList = new ArrayList<Entry>();
            for (int i = 0; i < count; i++) {
                aReader.recordBegin();
                Entry en = new Entry();
                en.resName = aReader.readString();
                en.resImgUrl = aReader.readString();
                // These three numbers arrive as strings. Integer.parseInt throws
                // NumberFormatException on an empty or non-numeric value, and that aborts the rest
                // of the parse.
                en.readerHeroLevel = Integer.parseInt(aReader.readString());
                en.readerHeroCount = Integer.parseInt(aReader.readString());
                en.scoreLeave = Integer.parseInt(aReader.readString());
                en.actionUrl = aReader.readString();
                en.readerHeroUrl = aReader.readString();
                entryList.add(en);
                aReader.recordEnd();
            }
            
            // Closes the outer record opened after the first flag. It must stay paired with that
            // recordBegin.
            aReader.recordEnd();
        }
    }
    
    /**
     * This is an inner (non-static) class, so each Entry is tied to an enclosing NdBookTopData
     * instance.
     */
    public class Entry {
        
        public String resName;
        public String resImgUrl;
        public int readerHeroLevel;
        public String readerHeroUrl;
        public int readerHeroCount;
        public int scoreLeave;
        public String actionUrl;
        
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((resName == null) ? 0 : resName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Entry other = (Entry) obj;
            if (resName == null) {
                if (other.resName != null)
                    return false;
            } else if (!resName.equals(other.resName))
                return false;
            return true;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("resName: ").append(resName);
            sb.append(", resImgUrl: ").append(resImgUrl);
            sb.append(", readerHeroLevel: ").append(readerHeroLevel);
            sb.append(", readerHeroUrl: ").append(readerHeroUrl);
            sb.append(", readerHeroCount: ").append(readerHeroCount);
            sb.append(", scoreLeave: ").append(scoreLeave);
            sb.append(", actionUrl: ").append(actionUrl);
            return sb.toString();
        }

        private NdBookTopData getOuterType() {
            return NdBookTopData.this;
        }
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A null pageInfo prints as an empty first line.
        sb.append( pageInfo == null ? "" :pageInfo.toString()).append("\n");
        if (entryList == null || entryList.isEmpty()) {
            return sb.toString();
        }
        for (Entry en : entryList) {
            // Null entries are skipped, so the output has one line per non-null entry.
            if (en == null) {
                continue;
            }
            sb.append(en.toString()).append("\n");
        }
        return sb.toString();
    }
    
}

/*
 * Decodes account information. parseData reads an optional block, led by an int that must be
 * non-zero, holding a balance head, three coin entries, profile fields, two level values and two
 * points entries. Most items arrive as single strings that split breaks into parts. An item with
 * too few parts is skipped, but its string is still consumed, which keeps the reader aligned. When
 * the leading int is zero, every field stays null or 0.
 */
package com.qd.netprotocol;

import android.webkit.URLUtil;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * 账户信息
 *
 */
public class NdAccoundData extends BaseNdData {

    private static final long serialVersionUID = 1L;
    
    public Head head;
    public ArrayList<AccoundEntry> accoundEntryList;
    public String account;
    public String nickName;
    public String userHeadImg;
    public int userLevel;
    public int userVipLevel;
    public String userLevelUrl;//用户等级html
    public String userVipLevelUrl;//用户VIP等级html
    public ArrayList<IntegralEntry> integralEntryList;//积分

    public NdAccoundData(byte[] byteDatas) {
        super(byteDatas);
    }

    @Override
    void parseData(NetReader netReader) {
        if (netReader.readInt() != 0) {
            netReader.recordBegin();
            head = new Head();

            String[] strArys = split(netReader.readString());
            // The head needs at least two parts: a title and a coin total.
            if (strArys != null && strArys.length >= 2) {
                head.title = strArys[0];
                head.totalCoin = parseFloat(strArys[1], -1);
            }

            int i = 0;
            accoundEntryList = new ArrayList<NdAccoundData.AccoundEntry>(3);
            // Exactly three strings are read. Each becomes an entry only if it has two or more
            // parts, and a third part, when present, is its URL, so the list may hold fewer than
            // three entries.
            do {
                strArys = split(netReader.readString());
                if (strArys != null && strArys.length >= 2) {
                    AccoundEntry entry = new AccoundEntry();
                    entry.title = strArys[0];
                    entry.coin = parseFloat(strArys[1], -1);
                    if (strArys.length >= 3) {
                        entry.url = strArys[2];
                    }
                    accoundEntryList.add(entry);
                }
                i++;
            } while (i < 3);
            
            account = netReader.readString();
            nickName = netReader.readString();
            userHeadImg = netReader.readString();
            String level = netReader.readString();
            // A level may arrive as a web URL instead of a number. In that case the numeric level
            // is set to -1 and the URL is kept, so an http link gives userLevel -1 with
            // userLevelUrl set.
            if (URLUtil.isNetworkUrl(level)) {
                this.userLevel = -1;
                this.userLevelUrl = level;
            } else {
                this.userLevel = parseInt(level);
            }
            
            // The VIP level follows the same rule as the user level.
            level = netReader.readString();
            if (URLUtil.isNetworkUrl(level)) {
                this.userVipLevel = -1;
                this.userVipLevelUrl = level;
            } else {
                this.userVipLevel = parseInt(level);
            }
            
            integralEntryList = new ArrayList<IntegralEntry>(2);
            // Two points entries are read, each needing title, grade and URL parts; shorter ones
            // are dropped.
            for (i = 0; i < 2; i++) {
                strArys = split(netReader.readString());
                if (strArys != null && strArys.length >= 3) {
                    IntegralEntry integralEntry = new IntegralEntry();
                    integralEntry.title = strArys[0];
                    integralEntry.grade = strArys[1];
                    integralEntry.url = strArys[2];
                    integralEntryList.add(integralEntry);
                }
            }

            netReader.recordEnd();
        }
    }

    @Override
    public String toString() {
        return new StringBuilder("Head: ").append(head == null ? "**" : head.toString())
            .append(", entryList: ").append(accoundEntryList == null ? "**" : accoundEntryList)
            .append("account: ").append(account)
            .append(", nickName: ").append(nickName)
            .append(", userHeadImg: ").append(userHeadImg)
            .append(", userLevel: ").append(userLevel)
            .append(", userVipLevel: ").append(userVipLevel)
            .append(", content: ")
            .append(integralEntryList == null ? "**" : integralEntryList).toString();
    }

    /**
     * An inner, non-static class, so each instance holds a reference to its NdAccoundData.
     */
    public class AccoundEntry {
        public String title;
        public float coin;
        public String url;

        @Override
        public String toString() {
            return "title: " + title + ", coin: " + coin + ", url: " + url;
        }
    }

    public class IntegralEntry {
        public String title;
        public String grade;
        public String url;

        @Override
        public String toString() {
            return "title: " + title + ", grade: " + grade
                    + ", url: " + url;
        }
    }
    
    public class Head {
        public String title;
        public float totalCoin;

        @Override
        public String toString() {
            return "title: " + title + ", totalCoin: " + totalCoin;
        }
    }
}

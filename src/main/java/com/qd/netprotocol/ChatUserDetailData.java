/*
 * Decodes a user's chat profile page from a NetReader stream: name and avatar, two counted groups
 * of link entries with their resources, profile type and last login, flower counts and a counted
 * flower list, the send action and tips, and finally the block, hide, channel, VIP and action
 * fields. parseSpecificData reads these strictly in that order, so changing one read shifts all
 * later ones. Both link groups go into the single entryList, told apart by Entry.type 1 or 2, and
 * each ResEntry copies its parent's type. toString prints most fields but leaves out the trailing
 * five.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 私信用户空间的数据解析
 */
public class ChatUserDetailData extends SuperByteNdData
{
    private static final long serialVersionUID = 1L;

    /** 是否该用户被当前用户拉黑 */
    public boolean isBlackUser;
    /** 是否在当前用户的私信列表中隐藏该用户 */
    public boolean isHideBlack;
    /** 频道 */
    public int channel;
    /** 是否vip用户 */
    public int isVip;
    /** vip用户跳转url */
    public String rightAction;

    /** 用户名称 */
    public String nickName;
    /** 用户头像地址 */
    public String headLogo;
    /** 用户最后一次登录时间 */
    public String lastLoginTime;

    /** 剩余的花数量 */
    public int remainFlowerNumber;
    /** 收花的次数 */
    public int receiveFlowerNumber;
    /** 当前用户的头像 */
    public String currentUserHeadLogo;
    /** 花篮地址，用户送花 */
    public String userFlowerListUrl;
    /** 花的描述集合 */
    public ArrayList<FlowerInfo> flowerInfoList;

    /** 发送按钮的跳转地址 */
    public String sendActionHref;

    /** 顶部提示文字 */
    public String topTip;
    /** 底部提示文字 */
    public String bottomTip;

    /**
     * 用户空间的类型:
     * 0 －是读者，但不是作者的空间类型
     * 1 - 是作者，但不是读者的空间类型
     * 2 －既是读者也是作者的组合型空间
     */
    public int showType;

    /** 外链列表字段 */
    public ArrayList<Entry> entryList;


    public ChatUserDetailData(byte[] ndDataBlock)
    {
        super(ndDataBlock);
    }

    @Override
    void parseSpecificData(NetReader netReader)
    {
        /** 用户名称 */
        nickName = netReader.readString();
        /** 用户头像 */
        headLogo = netReader.readString();

        // Created before the first count is read, so it is non-null even when both groups are
        // empty.
        entryList = new ArrayList<Entry>();
        // Count of type-1 entries; a zero or negative value skips straight to the type-2 count.
        final int cidromeBookInfoNum = netReader.readInt();

        for(int i = 0; i < cidromeBookInfoNum; i ++)
        {
            netReader.recordBegin();
            /**类型为1的外链列表*/
            Entry bookInfo = new Entry();
            // For each entry the wire gives title, moreUrl, a resource count and the resources;
            // the type does not come from the wire but is set by this loop.
            bookInfo.title = netReader.readString();
            bookInfo.moreUrl = netReader.readString();
            bookInfo.type = 1;

            final int lastReadInfoNums = netReader.readInt();
            // Each entry's resource list is always created, and it is empty when the count is
            // zero.
            bookInfo.resList = new ArrayList<ResEntry>();
            for(int j = 0; j < lastReadInfoNums; j ++)
            {
                netReader.recordBegin();
                ResEntry entry = new ResEntry();
                // For each resource: a 64-bit id, five strings (name, logo, url, chapter name,
                // last read time), then an int resource type.
                entry.resId = netReader.readInt64();
                entry.resName = netReader.readString();
                entry.resLogo = netReader.readString();
                entry.url = netReader.readString();
                entry.chapterName = netReader.readString();
                entry.lastReadTime = netReader.readString();
                entry.resType = netReader.readInt();
                // Copied from the parent entry, so a resource alone tells which group it came
                // from.
                entry.type = bookInfo.type;
                bookInfo.resList.add(entry);
                netReader.recordEnd();
            }

            entryList.add(bookInfo);
            netReader.recordEnd();
        }

        // Type-2 entries follow all type-1 entries in the same list. With 2 type-1 and 3 type-2
        // entries, entryList holds 5 items: indices 0 to 1 are type 1 and indices 2 to 4 are type
        // 2.
        final int subBookNum = netReader.readInt();
        for(int i = 0; i < subBookNum; i ++)
        {
            netReader.recordBegin();
            /**类型为2的外链列表*/
            Entry bookInfo = new Entry();
            bookInfo.title = netReader.readString();
            bookInfo.moreUrl = netReader.readString();
            // Same layout as the type-1 loop above; only this type value differs.
            bookInfo.type = 2;

            final int lastReadInfoNums = netReader.readInt();
            bookInfo.resList = new ArrayList<ResEntry>();
            for(int j = 0; j < lastReadInfoNums; j ++)
            {
                netReader.recordBegin();
                ResEntry entry = new ResEntry();
                entry.resId = netReader.readInt64();
                entry.resName = netReader.readString();
                entry.resLogo = netReader.readString();
                entry.url = netReader.readString();
                entry.chapterName = netReader.readString();
                entry.lastReadTime = netReader.readString();
                entry.resType = netReader.readInt();
                entry.type = bookInfo.type;
                bookInfo.resList.add(entry);
                netReader.recordEnd();
            }
            entryList.add(bookInfo);
            netReader.recordEnd();
        }

        /** 空间类型 */
       showType = netReader.readInt();
       /** 最后登录时间 */
       lastLoginTime = netReader.readString();
       /** 剩余的花数量 */
       remainFlowerNumber = netReader.readInt();
       /** 收花的数量 */
       receiveFlowerNumber = netReader.readInt();
       /** 用户的头像地址 */
       currentUserHeadLogo = netReader.readString();
       /** 用户送花的url */
       userFlowerListUrl = netReader.readString();

       // Recreated on each parse, and stays empty when the count is not positive.
       flowerInfoList = new ArrayList<ChatUserDetailData.FlowerInfo>();
       final int flowerInfoListLength = netReader.readInt();
       for (int i = 0; i < flowerInfoListLength; i ++)
       {
           netReader.recordBegin();
           final FlowerInfo flowerInfo = new FlowerInfo();
           // For each flower: int id, title, subtitle, int angleNumber, int isSelected, imgSrc,
           // int isFree, productId, buyTip; both flags become true only for 1.
           flowerInfo.id = netReader.readInt();
           flowerInfo.title = netReader.readString();
           flowerInfo.subTitle = netReader.readString();
           flowerInfo.angleNumber = netReader.readInt();
           flowerInfo.isSelected = parseBoolean(netReader.readInt() + "");
           flowerInfo.imgSrc = netReader.readString();
           flowerInfo.isFree = parseBoolean(netReader.readInt() + "");
           flowerInfo.productId = netReader.readString();
           flowerInfo.buyTip = netReader.readString();
           flowerInfoList.add(flowerInfo);

           netReader.recordEnd();
       }

       /** 私信发送的跳转地址 */
       sendActionHref = netReader.readString();
       /** 顶部提示 */
       topTip = netReader.readString();
       /** 底部提示 */
       bottomTip = netReader.readString();

       // These five fields close the message, and toString does not print them.
       isBlackUser = parseBoolean(netReader.readInt() + "");
       isHideBlack = parseBoolean(netReader.readInt() + "");
       channel = netReader.readInt();
       isVip = netReader.readInt();
       rightAction = netReader.readString();
    }

    /**
     * 外链的列表实体
     */
    public class Entry implements Serializable
    {
        /** 外链名称 */
        public String title;
        /** 外链的跳转地址 */
        public String moreUrl;
        /** 外链的类型 */
        public int type;

        public ArrayList<ResEntry> resList;

        @Override
        public String toString()
        {
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("title: ").append(title)
            .append(", moreUrl: ").append(moreUrl)
            .append(", type: ").append(type)
            .append(resList == null ? "**" : resList);

            return stringBuilder.toString();
        }
    }

    /**
     * 外链下的资源内容实体
     */
    public class ResEntry implements Serializable
    {
        public long resId;
        public String resName;
        public String resLogo;
        public String url;
        public String chapterName;
        public String lastReadTime;
        public int resType;

        /**
         * Not read from the stream; parseSpecificData copies it from the enclosing Entry, so it is
         * 1 or 2.
         */
        public int type;

        @Override
        public String toString()
        {
            return "resId: " + resId + ", resName: " + resName + ", resLogo: " + resLogo
                    + ", url: " + url + ", chapterName: " + chapterName + ", lastReadTime: " + lastReadTime
                    + ", resType: " + resType;
        }
    }

    /**
     * 花的信息
     */
    public class FlowerInfo implements Serializable
    {
        public int id;
        public String title;
        public String subTitle;
        public int angleNumber;
        public boolean isSelected;
        public String imgSrc;
        public boolean isFree;

        /** 商品ID */
        public String productId;
        /** 购买提示 */
        public String buyTip;

        @Override
        public String toString()
        {
            return "id: " + id + ", title: " + title + ", subTitle: " + subTitle
                    + ", angleNumber: " + angleNumber + ", isSelected: " + isSelected
                    + ", imgSrc: " + imgSrc + ", isFree: " + isFree + ", productId: " + productId
                    + ", buyTip: " + buyTip;
        }
    }

    @Override
    public String toString()
    {
        final StringBuilder stringBuilder = new StringBuilder();

        // The print order differs from the wire order: showType is printed before the entries.
        stringBuilder.append("nickName: ").append(nickName)
        .append(", headLogo: ").append(headLogo)
        .append(", showType: ").append(showType)
        .append(entryList == null ? "**" : entryList)
        .append(", lastLoginTime: ").append(lastLoginTime)
        .append(", remainFlowerNumber: ").append(remainFlowerNumber)
        .append(", receiveFlowerNumber: ").append(receiveFlowerNumber)
        .append(", currentUserHeadLogo: ").append(currentUserHeadLogo)
        .append(", userFlowerListUrl: ").append(userFlowerListUrl)
        .append(flowerInfoList == null ? "**" : flowerInfoList)
        .append(", sendActionHref: ").append(sendActionHref)
        .append(", topTip: ").append(topTip)
        .append(", bottomTip: ").append(bottomTip);

        return stringBuilder.toString();
    }
}

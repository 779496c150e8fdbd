/*
 * Decodes a counted list of frames, each holding a name and a counted list of tabs (title, id,
 * link), from a NetReader stream, and prints them for debugging. parseFrameListData fills
 * frameList in wire order. toString appends each frame after the base class text, and FrameEntity
 * and FrameTabEntity each render their own fields. The nested entities extend Args, so FrameEntity
 * reports empty when it holds no tabs.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * 带画框/标签列表的数据基类
 */
public abstract class AbstractNdFrameData extends SuperByteNdData
{
    private static final long serialVersionUID = 1L;

    /**
     * Stays null unless the decoded frame count is positive, so callers must null-check it after
     * parsing.
     */
    public ArrayList<FrameEntity> frameList;

    public AbstractNdFrameData(final byte[] ndDataBlock)
    {
        super(ndDataBlock);
    }

    /*************
     * 这里解析数据--借助Netreader工具解析顺序数据
     *************/
    protected void parseFrameListData(NetReader netReader)
    {
        // A null reader leaves frameList untouched.
        if (netReader == null)
            return;

        // The count comes before the frames; a zero or negative value skips the loop, so frameList
        // stays null rather than empty.
        int frameLength = netReader.readInt();
        if (frameLength > 0)
            frameList = new ArrayList<FrameEntity>();

        for (int i = 0; i < frameLength; i ++)
        {
            // Each frame is read inside its own recordBegin/recordEnd pair, and the tab loop nests
            // further pairs inside it, so every begin must keep its matching end.
            netReader.recordBegin();//记录起始位置

            FrameEntity frameEntity = new FrameEntity();
            // Added before its fields are read, so the list order matches the wire order.
            frameList.add(frameEntity);

            //画框的名称/标签名
            frameEntity.frameName = netReader.readString();

            // Reads must keep this order: frame name, tab count, then title, id and href for each
            // tab.
            final int tabLength = netReader.readInt();
            // With a tab count of zero, frameTabList stays null and FrameEntity.isEmpty reports
            // true.
            if (tabLength > 0)
                frameEntity.frameTabList = new ArrayList<FrameTabEntity>();

            for (int j = 0; j < tabLength; j ++)
            {
                netReader.recordBegin();
                FrameTabEntity frameTabEntity = new FrameTabEntity();
                frameTabEntity.title = netReader.readString();
                frameTabEntity.tabId = netReader.readInt();
                frameTabEntity.href = netReader.readString();
                frameEntity.frameTabList.add(frameTabEntity);
                netReader.recordEnd();
            }

            netReader.recordEnd();
        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(super.toString());

        if (frameList != null)
        {
            int len = frameList.size();
            for (int i = 0; i < len; i ++)
            {
                FrameEntity frameEntity = frameList.get(i);
                if (frameEntity != null)
                    sb.append(frameEntity.toString());
                // The separator goes only between frames: three frames give two separator lines.
                if (i < len - 1)
                    sb.append("--------\n");
            }
        }

        return sb.toString();
    }

    /***************
     * 画框及其标签列表
     ***************/
    public static class FrameEntity extends Args
    {
        private static final long serialVersionUID = 1L;
        /** 画框的名称/标签名 */
        public String frameName;
        /** 标签列表 */
        public ArrayList<FrameTabEntity> frameTabList;

        @Override
        public boolean isEmpty()
        {
            // True for both a null list and an empty one.
            return frameTabList == null || frameTabList.isEmpty();
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();

            sb.append("frameName: ").append(frameName).append(":\n");

            if (frameTabList != null)
            {
                // Each tab line is indented by two spaces under its frame's name line.
                for (FrameTabEntity obj : frameTabList)
                    sb.append("  ").append(obj.toString());
            }

            return sb.toString();
        }
    }

    /** 该类主要保存每个标签的Id和标题 */
    public static class FrameTabEntity extends Args
    {
        private static final long serialVersionUID = 1L;
        /** 标题 */
        public String title;
        /** 标签ID */
        public int tabId;
        /** 跳转页面 */
        public String href;

        public FrameTabEntity()
        {
        }

        public FrameTabEntity(String title, int tabId, String href)
        {
            this.title = title;
            this.tabId = tabId;
            this.href = href;
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();

            sb.append("title: ").append(title).append(", tabId: ").append(tabId).append(", href: ").append(href).append("\n");
            return sb.toString();
        }
    }
}

package com.qd.smreader.util;

import java.util.List;

public final class ImageSet {
    /**
     * 默认显示的图片index, current index in image items
     */
    public int index = 0;

    /**
     * 标题
     */
    public String title;

    /**
     * 显示的图像
     */
    public List<ImageItem> items;
}

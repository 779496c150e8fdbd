package com.qd.smreader.zone.personal.adapter;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.qd.smreader.common.ScreenSize;

/**
 * A list row's views as the personal centre's adapters keep them in the row's tag: the row's
 * position and list, and the image that AppUtils.loadHolderImage loads from imageUrl into
 * imageView (type 1001 rounded, scaled to imageShape when given).
 */
public class ViewHolder {
    public int position;
    public AbsListView absListView;
    public ImageView imageView;
    public String imageUrl;
    public int imageType;
    public ScreenSize imageShape;
}

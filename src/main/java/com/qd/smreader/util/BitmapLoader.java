/*
 * Decodes an image file in two passes, first reading only its size and then decoding a
 * power-of-two downsampled bitmap whose sides both fit within 1000 pixels.
 */
package com.qd.smreader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class BitmapLoader {

    public static ArrayList<ImageItem> imgItems = new ArrayList<ImageItem>();
    public static int amount = 0;

    /**
     * 将已经载入的位图压缩至1000*1000分辨率
     *
     * @param filePath 图像全路径名
     * @return 压缩后图像
     * @throws IOException 载入图像失败抛出
     */
    public static Bitmap decodeScaled(String filePath) throws IOException {
        // 首先读取图像原始大小
        BufferedInputStream i = new BufferedInputStream(new FileInputStream(new File(filePath)));
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(i, null, o);
        i.close();
        int max = 1000;
        int scale = 0;
        // Finds the smallest shift that brings both sides under the limit. For example, 3000x2000
        // needs scale 2 (750x500), which gives inSampleSize 4.
        while (o.outWidth >> scale > max || o.outHeight >> scale > max) {
            scale++;
        }
        // 加载压缩后图像至最大1000*1000
        i = new BufferedInputStream(new FileInputStream(new File(filePath)));
        o.inSampleSize = (int) Math.pow(2.0D, scale);
        o.inJustDecodeBounds = false;
        Bitmap b;
        b = BitmapFactory.decodeStream(i, null, o);
        i.close();
        return b;
    }
}

package com.qd.smreader.richtext.spans;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.qd.http.okhttp.HttpClient;
import com.qd.http.okhttp.callback.ResponseBitmapDecoder;

import java.io.IOException;

import net.nightwhistler.htmlspanner.e;
import net.nightwhistler.htmlspanner.g;
import net.nightwhistler.htmlspanner.i;

public final class ImageSpanHandler extends i {
    @Override
    public final void a(g node, SpannableStringBuilder builder,
                        int start, int end, e visitor) {
        String url = node.a().a("src");

        builder.append("\uFFFC");

        try {
            // 使用okhttp获取图片
            Bitmap bitmap = ResponseBitmapDecoder.decode(
                    HttpClient.get().url(url).build().execute(), null);

            if (bitmap != null) {
                Drawable resource = new BitmapDrawable(bitmap);
                resource.setBounds(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
                ImageSpan image = new ImageSpan(resource);
                visitor.a(image, start, builder.length());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

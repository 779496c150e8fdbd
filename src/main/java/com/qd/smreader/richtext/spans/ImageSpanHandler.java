/*
 * Renders an image tag while HTML is turned into spans. It appends an object-replacement
 * character, fetches and decodes the image through HttpClient, and, when a bitmap results, pushes
 * an ImageSpan over that character so the image draws in its place.
 */
package com.qd.smreader.richtext.spans;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.qd.http.okhttp.HttpClient;
import com.qd.http.okhttp.callback.ResponseBitmapDecoder;

import java.io.IOException;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;
import net.nightwhistler.htmlspanner.g;

public final class ImageSpanHandler extends TagNodeHandler {
    @Override
    public final void handleTagNode(g node, SpannableStringBuilder builder,
                        int start, int end, SpanStack visitor) {
        // The value looked up on the node with the key "src" is used as the image URL.
        String url = node.a().a("src");

        // U+FFFC is the placeholder the span replaces; it is appended even when the fetch fails,
        // so a failed image leaves a bare placeholder.
        builder.append("\uFFFC");

        try {
            // 使用okhttp获取图片
            Bitmap bitmap = ResponseBitmapDecoder.decode(
                    HttpClient.get().url(url).build().execute(), null);

            if (bitmap != null) {
                Drawable resource = new BitmapDrawable(bitmap);
                resource.setBounds(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
                ImageSpan image = new ImageSpan(resource);
                // The span runs from the tag's start to the new builder end, so it covers the
                // placeholder and any text between them.
                visitor.pushSpan(image, start, builder.length());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

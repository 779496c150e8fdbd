package com.qd.smreader.bookread.chm.cache.adapter;

import android.text.Html;

import com.qd.smreader.bookread.chm.cache.ByteDecoder;
import com.qd.smreaderlib.parser.chm.CHMIndex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists the entries of a CHM book's extracted contents file (.hhc): one per sitemap object,
 * with its Name and Local parameters. The decoder names the file's text encoding.
 */
public final class ChmPathIndexAdapter extends ChmIndexAdapter {
    private static final Pattern OBJECT = Pattern.compile("<object[^>]*>(.*?)</object>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PARAM = Pattern.compile(
            "<param\\s+name\\s*=\\s*\"?(\\w+)\"?\\s+value\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private final List<CHMIndex> entries = new ArrayList<CHMIndex>();

    public ChmPathIndexAdapter(String contentsPath, ByteDecoder decoder) throws IOException {
        File file = new File(contentsPath);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        String encoding = decoder.decode(data);
        String text = new String(data, encoding == null ? "UTF-8" : encoding);
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            String name = null;
            String local = null;
            Matcher param = PARAM.matcher(object.group(1));
            while (param.find()) {
                if ("Name".equalsIgnoreCase(param.group(1)) && name == null) {
                    name = Html.fromHtml(param.group(2)).toString();
                } else if ("Local".equalsIgnoreCase(param.group(1)) && local == null) {
                    local = param.group(2);
                }
            }
            if (name != null) {
                entries.add(new CHMIndex(name, local));
            }
        }
    }

    @Override
    public final int getCount() {
        return entries.size();
    }

    @Override
    public final CHMIndex getIndex(int position) {
        return position >= 0 && position < entries.size() ? entries.get(position) : null;
    }
}

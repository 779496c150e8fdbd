/*
 * Reads an installsoft action of a file name and a download URL, both URL-decoded and
 * quote-trimmed, into the software_name and software_url parameters.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.util.file.FileUtil;

import java.net.URLDecoder;

/**
 * 下载安装，直接包含"filename url"参数
 * installsoft, "filename", "url"
 * <p/>
 */
final class InstallSoftHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        final String[] array = TextUtils.split(actionUrl, ",");
        // Requires exactly two fields; one or three fields set nothing at all.
        if (array != null && array.length == 2) {
            entity.putParam("software_name", FileUtil.normalize(UrlUtils.trimQuotes(URLDecoder.decode(array[0]))));
            entity.putParam("software_url", UrlUtils.trimQuotes(URLDecoder.decode(array[1])));
        }
    }
}

/*
 * Confirms the batch delete dialog: it leaves edit mode and posts the selected ids, as one
 * multipart field named bookids, to the delete endpoint, and DeleteResponseCallback handles the
 * reply.
 */
package com.qd.smreader.bookshelf.cloud;

import android.content.DialogInterface;

import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.net.MultipartBody;

import java.util.Map;

final class DeleteClickListener implements DialogInterface.OnClickListener {
    final CloudBookshelfActivity activity;

    final String bookIds;

    DeleteClickListener(CloudBookshelfActivity cloudBookshelfActivity, String ids) {
        this.activity = cloudBookshelfActivity;
        this.bookIds = ids;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Edit mode is left before the request, so the screen is back in normal mode whatever the
        // outcome.
        activity.setEditMode(false);
        try {
            HttpClient.post()
                    .bytes(MultipartBody.buildBody(new MultipartBody.MultipartPart("bookids", this.bookIds)))
                    .url(UrlUtils.appendDefaultParams(UrlConfig.apiAct7001Type46Url))
                    .headers((Map<String, String>) (Map) MultipartBody.getHeaders()).build()
                    .execute(new DeleteResponseCallback(this));

        } catch (Exception exception) {
            // A failure to build or send the request is only logged; no toast is shown.
            exception.printStackTrace();
        }
    }
}

/*
 * Handles the mission request's response: the waiting indicator is hidden in every outcome. A null
 * response or a failed request shows a failure toast. Otherwise the bytes are parsed with
 * NetReader, and when the header check passes and a nonzero count is read, a string from the
 * record is shown as a short toast. A null buffer or failed header check shows nothing.
 */
package com.qd.smreader.mission;

import com.app.handyreader.R;
import com.nd.util.io.ByteArrayHolder;
import com.qd.netprotocol.netreader.NetReader;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.download.DownloadFactory;

final class MissionRequestCallback extends DownloadFactory.Callback<ByteArrayHolder> {
    final BaseActivity activity;

    MissionRequestCallback(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess(ByteArrayHolder response, String url) {
        activity.hideWaiting();
        if (response == null) {
            ToastUtils.showRes(R.string.get_message_failed);
        } else {
            byte[] buffer = response.getBytes();
            // A null buffer or a failed header check ends here with no toast.
            if (buffer != null) {
                NetReader reader = new NetReader(buffer);
                if (reader.headCheck()) {
                    reader.getResult();
                    // A nonzero value gates one record; of its five fields, only the fourth, a
                    // string, is used, as the toast text.
                    if (reader.readInt() != 0) {
                        reader.recordBegin();
                        reader.readString();
                        reader.readString();
                        reader.readInt();
                        String msg = reader.readString();
                        reader.readInt();
                        reader.recordEnd();
                        ToastUtils.showShort(msg);
                    }
                }
            }
        }
    }

    @Override
    public final void onFailure(Exception ioe) {
        activity.hideWaiting();
        ToastUtils.showRes(R.string.get_message_failed);
    }
}

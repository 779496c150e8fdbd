/*
 * Click handler that opens FileTransferGuideActivity. It passes the typeface flag under the same
 * fromTypeFace extra key both activities read, so the guide shows font-transfer wording whenever
 * the transfer screen did.
 */
package com.qd.miniserver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class OpenGuideListener implements View.OnClickListener {

    final FileTransferActivity activity;
    final boolean typeface;

    OpenGuideListener(FileTransferActivity activity, boolean typeface) {
        this.activity = activity;
        this.typeface = typeface;
    }

    @Override
    public final void onClick(View v) {

        Intent intent = new Intent(activity, FileTransferGuideActivity.class);
        Bundle params = new Bundle();
        params.putBoolean("fromTypeFace", typeface);

        intent.putExtras(params);
        activity.startActivity(intent);
    }
}

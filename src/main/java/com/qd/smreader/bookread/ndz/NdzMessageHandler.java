/*
 * Runs on the main thread after NdzLoadTask and decides where an NDZ open request goes: an error
 * toast, the chapter list, the text viewer or the image viewer, using the result, location,
 * chapter list and bundle held by the launcher. The location checks come before the result type,
 * so -1 and -2 win over a result of 1 or 2. When a viewer starts, the activity stored by
 * openContent is finished and cleared.
 */
package com.qd.smreader.bookread.ndz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookread.vipimage.VipImage;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

final class NdzMessageHandler extends Handler {
    final NdzLauncher owner;

    NdzMessageHandler(NdzLauncher owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 1362 comes from NdzLoadTask when the chapter list cannot be built.
        if (msg.what == 1362) {
            ToastUtils.showResLong(R.string.fileFormatError);
        } else {
            final Bundle bundle = new Bundle();
            Intent intent = null;
            if (owner.result == 0) {
                ToastUtils.showResLong(R.string.fileFormatError);
            } else {
                if (owner.location == -1) {
                    // Started from the activity openContent stored rather than from getActivity();
                    // intent stays null on this path, so that activity is not finished.
                    NDZContents.start(NdzLauncher.sActivity, owner.absolutePath, owner.bookInfo,
                            owner.chapters, owner.readMode);
                } else if (owner.location == -2) {
                    intent = new Intent(owner.getActivity(), TextViewerActivity.class);

                    bundle.putString("absolutePath", owner.absolutePath);
                    bundle.putStringArrayList("chaptersList", owner.chapters);

                    // Uses the chapter NdzLoadTask resolved for location -2 and opens it from the
                    // start.
                    bundle.putString("chapterName", owner.chapters.get(0));
                    bundle.putLong("location", 0);
                    bundle.putInt("sectOffset", 0);
                } else if (owner.result == 1) {
                    intent = new Intent(owner.getActivity(), TextViewerActivity.class);

                    bundle.putString("absolutePath", owner.absolutePath);
                    bundle.putStringArrayList("chaptersList", owner.chapters);

                    bundle.putString("chapterName", owner.chapterName);
                    bundle.putLong("location", owner.location);
                    bundle.putInt("sectOffset", owner.sectOffset);
                    // Passes on the caller's actualOffset, or 0 when the launcher has no bundle.
                    bundle.putInt("actualOffset", owner.bundle != null ? owner.bundle
                            .getInt("actualOffset") : 0);
                } else if (owner.result == 2) {
                    intent = new Intent(owner.getActivity(), VipImage.class);

                    // The image is looked up under temp by chapter name; replace() swaps every
                    // ".zip" in the path for ".gif", not only the suffix.
                    String path = StoragePaths.resolveExistingPath("/temp/"
                            + owner.chapterName);
                    if (path.endsWith(".zip")) {
                        path = path.replace(".zip", ".gif");
                    }
                    Logger.info("path:" + path);

                    bundle.putString("absolutePath", path);
                    bundle.putString("ndzpath", owner.absolutePath);
                    bundle.putString("chapterName", owner.chapterName);
                    bundle.putString("from", "NDZ");
                    bundle.putStringArrayList("chaptersList", owner.chapters);
                }
                // No intent exists for location -1 or for a result other than 1 or 2, so nothing
                // further starts then.
                if (intent != null) {
                    intent.putExtras(bundle);
                    owner.getActivity().startActivity(intent);
                    // Finishing and clearing the stored activity leaves a later open without an
                    // activity to finish.
                    if (NdzLauncher.sActivity != null) {
                        NdzLauncher.sActivity.finish();
                        NdzLauncher.sActivity = null;
                    }
                }
            }
        }
    }
}

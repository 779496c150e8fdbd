/*
 * Handles the back button by choosing the destination from how the viewer was opened. An
 * online-reading origin URL returns to online reading. An NDZ source either finishes or opens the
 * NDZ contents. An archive path relaunches the archive browser and finishes. Anything else just
 * finishes.
 */
package com.qd.smreader.bookread.vipimage;

import android.content.Intent;
import android.view.View;

import com.qd.smreader.bookread.ndz.NdzLauncher;
import com.qd.smreader.bookread.ndz.NDZContents;
import com.qd.smreader.browser.compressfile.CompressFileActivity;

final class BackClickListener implements View.OnClickListener {
//    返回键事件处理
    final VipImage vipImage;

    BackClickListener(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public final void onClick(View v) {
        // A missing extra skips this branch; an origin URL containing ndaction:readonline takes
        // priority over every other source check.
        if (this.vipImage.getIntent().getStringExtra("key_primeval_url") != null && this.vipImage.getIntent().getStringExtra("key_primeval_url").contains("ndaction:readonline")) {
            this.vipImage.backToReadOnline();
        } else if (this.vipImage.fromSource.equals("NDZ")) {
            // When NDZContents.isOpen is set the viewer only finishes; otherwise the contents for
            // ndzPath are opened without finishing.
            if (NDZContents.isOpen) {
                this.vipImage.finish();
            } else {
                NdzLauncher.openContent(this.vipImage, this.vipImage.ndzPath);
            }
        } else if (this.vipImage.compressFilePath != null) {
            Intent intent = new Intent(this.vipImage, CompressFileActivity.class);
            intent.putExtra("compressfilepath", vipImage.compressFilePath);
            this.vipImage.startActivity(intent);
            this.vipImage.finish();
        } else {
            this.vipImage.finish();
        }
    }
}

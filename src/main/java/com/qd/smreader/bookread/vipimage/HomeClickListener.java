package com.qd.smreader.bookread.vipimage;

import android.content.Intent;
import android.view.View;

import com.qd.smreader.home.ShuCheng;

/**
 * Opens the book-city screen.
 */
final class HomeClickListener implements View.OnClickListener {
//    跳转到书城界面
    final VipImage vipImage;

    HomeClickListener(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.vipImage, ShuCheng.class);
        // An existing instance is brought
        // forward instead of a new one being created; this screen is not finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.vipImage.startActivity(intent);
    }
}

/*
 * Receiving end of the Client callbacks: each setter only stores its argument in a static field of
 * VipImage, so every VipImage instance sees the latest value.
 */
package com.qd.smreader.bookread.vipimage;

import com.qd.smreaderlib.util.Logger;

final class ClientImpl extends Client.ClientStub {
    final VipImage vipImage;

    ClientImpl(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public final void setBackgroundColor(int bkcolor) {
        VipImage.viewMode = bkcolor;
        Logger.debug("setBackgroundcolor = " + bkcolor);
    }

    @Override
    public final void setBackgroundPicIndex(int background_pic_index) {
        VipImage.activeCount = background_pic_index;
        Logger.debug("setBackgroundpic_index = " + VipImage.activeCount);
    }

    @Override
    public final void setBackgroundName(String bgn) {
        VipImage.lastResult = bgn;
        Logger.debug("setBgn = " + bgn);
    }

    /**
     * pageTotal selects both the auto-play interval formula and the scroll step in PlayHandler.
     */
    @Override
    public final void setPlayMode(int pm) {
        VipImage.pageTotal = pm;
    }

    @Override
    public final void setPlayInterval(int pi) {
        VipImage.zoomLevel = pi;
    }

    @Override
    public final void setBackgroundText(String bgText) {
        VipImage.lastUrl = bgText;
    }
}

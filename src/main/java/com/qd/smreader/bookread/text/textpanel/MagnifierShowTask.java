/*
 * Runnable that builds and shows the text-selection magnifier for a TextSelectionPanel, reading
 * and writing the panel's fields directly. When the panel has set magnifierLocked, it picks the
 * frame bitmap that opens below or above the touch point. It then snapshots the anchor view's
 * parent through its drawing cache, crops a window of page columns around startX, scales the crop
 * into the frame and hands both bitmaps to the zoom view. Failures while building bitmaps are
 * logged and the popup is still shown at popupOffset; any other throwable is logged instead of
 * propagated.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;

import com.qd.smreader.common.PageTurnHelper;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

final class MagnifierShowTask implements Runnable {

    final TextSelectionPanel owner;

    MagnifierShowTask(TextSelectionPanel textSelectionPanel) {
        owner = textSelectionPanel;
    }

    @Override
    public final void run() {
        try {
            owner.host.onSelectionChanged();
            // magnifierLocked is cleared first, so only the first run after it is set rebuilds the
            // bitmaps; later runs re-show the popup at the previous offset.
            if (owner.magnifierLocked) {
                owner.magnifierLocked = false;

                try {
                    owner.zoomBitmap = owner.magnifierDownBitmap().getBitmap();
                    owner.zoomView.setZoomBitmap(owner.zoomBitmap);
                    owner.magnifierDown = true;
                    float y = owner.startY;
                    int lineTop = (int) owner.lineTopAt(y);
                    int padding = owner.getTopPadding();
                    int lineBottom = lineTop + padding;
                    // The frame is first placed above the touch point. If that gives a negative y,
                    // it moves below the touch point, switches to the other frame bitmap and
                    // records the direction in magnifierDown.
                    int popupY = (int) (owner.startY - owner.zoomBitmap.getHeight() - TextSelectionPanel.magnifierAbove);
                    if (popupY < 0) {
                        popupY = (int) (owner.startY + TextSelectionPanel.magnifierBelow);
                        owner.zoomBitmap = owner.magnifierUpBitmap().getBitmap();
                        owner.zoomView.setZoomBitmap(owner.zoomBitmap);
                        owner.magnifierDown = false;
                    }

                    owner.zoomView.setMagnifierDown(owner.magnifierDown);
                    // Centers the popup on startX: with startX 300 and a 240 px wide frame, the x
                    // offset is 180.
                    owner.popupOffset.set((int) owner.startX - (owner.zoomBitmap.getWidth() / 2), popupY);

                    View anchorView = owner.host.getAnchorView();
                    ((View) anchorView.getParent()).setDrawingCacheEnabled(true);
                    ((View) anchorView.getParent()).buildDrawingCache(true);
                    // The page image is the parent view's drawing cache. If it comes back null,
                    // the cache is rebuilt once after disable32BitDrawingCache; if that also
                    // fails, the crop is skipped and the zoom view keeps its previous content
                    // bitmap.
                    Bitmap pageScreen = ((View) anchorView.getParent()).getDrawingCache(true);
                    if (pageScreen == null) {
                        // 缓存生成失败时重试一次
                        owner.disable32BitDrawingCache();
                        ((View) anchorView.getParent()).buildDrawingCache(true);
                        pageScreen = ((View) anchorView.getParent()).getDrawingCache(true);
                    }
                    if (pageScreen != null) {
                        int pageWidth = owner.host.getPageWidth();
                        int halfLeftOffset = owner.host.getPaddingTop();
                        int offset = owner.host.getLeftOffset();
                        if (lineBottom < 0) {
                            lineBottom = 0;
                        }
                        int halfRightOffset = halfLeftOffset / 2;
                        int top = lineBottom - halfRightOffset;
                        int height = pageWidth + (2 * halfLeftOffset);
                        // scale fits the crop height into the frame height minus 25 dp.
                        // contentWidth is the frame width minus 10 dp divided by that scale, so
                        // the crop fills the frame after scaling. For example, a 400 px crop into
                        // 225 usable px gives scale 0.5625.
                        float scale = (float) (owner.zoomBitmap.getHeight() - AppUtils.dpToPxRound(25)) / (float) height;
                        int contentWidth = (int) ((float) (owner.zoomBitmap.getWidth() - AppUtils.dpToPxRound(10)) / scale);
                        // xPages is how many whole columns of pageWidth + offset fit in
                        // contentWidth. leftPage is the column under startX, moved one column left
                        // when handleSide is -1.
                        int xPages = contentWidth / (pageWidth + offset);
                        int leftPage = ((int) owner.startX - ReadMargins.marginTop) / (pageWidth + offset);
                        if (owner.handleSide == -1) {
                            leftPage--;
                        }
                        // left is the left edge of the crop, moved left by half of the visible
                        // page columns so the touched column sits near the center. It never goes
                        // below 0.
                        int left = ReadMargins.marginTop + (leftPage * (pageWidth + offset)) - ((pageWidth + offset) * ((xPages - 1) / 2));
                        if (left < 0) {
                            left = 0;
                        }
                        if (owner.settings.getPageTurnMode() == 1) {
                            left += PageTurnHelper.getPageInsets().left;
                        }
                        // Shifts the crop left one pixel at a time until its right edge lies
                        // within the page image.
                        if (contentWidth + left > pageScreen.getWidth()) {
                            while (contentWidth + left > pageScreen.getWidth()) {
                                left--;
                            }
                        }
                        // top is clamped to the image, first at the bottom edge and then at 0, so
                        // a crop taller than the image starts at 0.
                        if (top + height > pageScreen.getHeight()) {
                            top = pageScreen.getHeight() - height;
                        }
                        if (top < 0) {
                            top = 0;
                        }
                        owner.contentBitmap = Bitmap.createBitmap(pageScreen, left, top, contentWidth, height);
                        owner.scaleMatrix.reset();
                        owner.scaleMatrix.postScale(scale, scale);
                        // The crop is scaled by the same factor, giving the bitmap that the zoom
                        // view draws inside its clip path.
                        owner.contentBitmap = Bitmap.createBitmap(owner.contentBitmap, 0, 0,
                                contentWidth, height, owner.scaleMatrix,
                                true);
                        owner.zoomView.setContentBitmap(owner.contentBitmap);
                    }
                } catch (Exception e) {
                    Logger.debug(e);
                }
            }
            owner.magnifierShowPending = true;
            owner.magnifierPopup.showAtLocation(owner.host.getAnchorView(), Gravity.NO_GRAVITY, owner.host.getAnchorView().getLeft() + owner.popupOffset.x,
                    owner.host.getAnchorView().getTop() + owner.popupOffset.y);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}

/*
 * Drives the auto-scrolling of a linear scrolling form one item at a time. Each message builds a
 * ScrollOffsets, which computes the next step's start and end from the form's animate type and
 * advances currentIndex, wrapping after the last item. handleMessage then jumps the container to
 * the start and starts the form's scroller. Item sizes come from itemWidths, the container's
 * children or itemHeight, depending on direction.
 */
package com.qd.smreader.zone.style.view.form;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.qd.netprotocol.NdDataConst;

final class StyleLinearScrollingHandler extends Handler {

    final StyleLinearScrollingFormView formView;

    /**
     * Index of the next item to scroll to; 0 before the first step and reset to 1 after wrapping,
     * so it cycles through 1 to itemCount.
     */
    private int currentIndex;

    StyleLinearScrollingHandler(StyleLinearScrollingFormView styleLinearScrollingFormView) {
        this.formView = styleLinearScrollingFormView;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The offsets are computed, and currentIndex advanced, on every message, even those
        // ignored below.
        ScrollOffsets scrollOffsets = new ScrollOffsets();
        // Only what 100 triggers a step, and only once both the scroller and the container exist.
        if (msg.what == 100 && this.formView.scroller != null && this.formView.scrollContainer != null) {
            if (this.formView.animateType == NdDataConst.AnimateType.TO_LEFT || this.formView.animateType == NdDataConst.AnimateType.TO_RIGHT) {
                // The container moves to the negated start while the scroller starts from start
                // itself; for horizontal steps end is passed as the scroll distance.
                this.formView.scrollContainer.scrollTo(-scrollOffsets.start, 0);
                // scrollDuration is in seconds, multiplied into the milliseconds Scroller takes.
                this.formView.scroller.startScroll(scrollOffsets.start, 0, scrollOffsets.end, 0, this.formView.scrollDuration * 1000);
            } else {
                this.formView.scrollContainer.scrollTo(0, -scrollOffsets.start);
                // Vertically the distance is end minus start; e.g. TO_TOP at index 2 with 40 px
                // items gives start -80, end -120 and a distance of -40.
                this.formView.scroller.startScroll(0, scrollOffsets.start, 0, scrollOffsets.end - scrollOffsets.start, this.formView.scrollDuration * 1000);
            }
            this.formView.postInvalidate();
        }
    }

    /**
     * Adds up the widths of items before index. Returns 0 when the widths are unknown or index is
     * above their count.
     */
    private int sumItemSizes(int index) {
        // An index equal to the length still sums every width; e.g. widths {30, 50, 20} and index
        // 2 give 80.
        if (this.formView.itemWidths == null || this.formView.itemWidths.length < index) {
            return 0;
        }
        int sum = 0;
        for (int i = 0; i < index; i++) {
            sum += this.formView.itemWidths[i];
        }
        return sum;
    }

    /**
     * Size of the item at index along the scroll direction: horizontally the stored width, else
     * the child's width, else 0; vertically itemHeight for any index.
     */
    public final int getItemSize(int index) {
        int width;
        if (this.formView.animateType == NdDataConst.AnimateType.TO_LEFT || this.formView.animateType == NdDataConst.AnimateType.TO_RIGHT) {
            if (this.formView.itemWidths != null && index >= 0 && index < this.formView.itemWidths.length) {
                return this.formView.itemWidths[index];
            }
            // Falls back to the container's children when itemWidths is missing or too short; a
            // child not yet laid out reports width 0.
            if (this.formView.scrollContainer == null || index < 0 || this.formView.scrollContainer.getChildCount() <= index) {
                return 0;
            }
            View child = this.formView.scrollContainer.getChildAt(index);
            if (child != null) {
                return child.getWidth();
            }
            return 0;
        }
        width = this.formView.itemHeight;
        return width;
    }

    // Start and end offsets of the next scroll step; advances the current item index.
    class ScrollOffsets {
        public int end;
        public int start;

        public ScrollOffsets() {
            if (StyleLinearScrollingHandler.this.formView.animateType == NdDataConst.AnimateType.TO_LEFT) {
                // TO_LEFT: the first step, and the step after the last item, start at 0 and move
                // left by item 0's width.
                if (StyleLinearScrollingHandler.this.currentIndex == 0 || StyleLinearScrollingHandler.this.currentIndex == StyleLinearScrollingHandler.this.formView.itemCount) {
                    this.start = 0;
                    this.end = -StyleLinearScrollingHandler.this.getItemSize(0);
                    StyleLinearScrollingHandler.this.currentIndex = 1;
                    return;
                }
                // Later steps start at minus the widths already passed and move by the current
                // item's width; e.g. widths {30, 50, 20} at index 2 give start -80, end -20.
                this.start = -StyleLinearScrollingHandler.this.sumItemSizes(StyleLinearScrollingHandler.this.currentIndex);
                this.end = -StyleLinearScrollingHandler.this.getItemSize(StyleLinearScrollingHandler.this.currentIndex);
                StyleLinearScrollingHandler.this.currentIndex++;
            } else if (StyleLinearScrollingHandler.this.formView.animateType == NdDataConst.AnimateType.TO_TOP) {
                int itemSize = StyleLinearScrollingHandler.this.getItemSize(StyleLinearScrollingHandler.this.currentIndex);
                if (StyleLinearScrollingHandler.this.currentIndex == 0 || StyleLinearScrollingHandler.this.currentIndex == StyleLinearScrollingHandler.this.formView.itemCount) {
                    this.start = 0;
                    this.end = -itemSize;
                    StyleLinearScrollingHandler.this.currentIndex = 1;
                    return;
                }
                // TO_TOP offsets are absolute positions: start is index heights up and end one
                // height further.
                this.start = (-StyleLinearScrollingHandler.this.currentIndex) * itemSize;
                this.end = (-(StyleLinearScrollingHandler.this.currentIndex + 1)) * itemSize;
                StyleLinearScrollingHandler.this.currentIndex++;
            } else if (StyleLinearScrollingHandler.this.formView.animateType == NdDataConst.AnimateType.TO_RIGHT) {
                // TO_RIGHT runs the items backwards: the first step starts at minus all widths and
                // moves right by the last item's width.
                if (StyleLinearScrollingHandler.this.currentIndex == 0 || StyleLinearScrollingHandler.this.currentIndex == StyleLinearScrollingHandler.this.formView.itemCount) {
                    this.start = -StyleLinearScrollingHandler.this.sumItemSizes(StyleLinearScrollingHandler.this.formView.itemCount);
                    this.end = StyleLinearScrollingHandler.this.getItemSize(StyleLinearScrollingHandler.this.formView.itemCount - 1);
                    StyleLinearScrollingHandler.this.currentIndex = 1;
                    return;
                }
                // Later steps count from the end; e.g. widths {30, 50, 20} at index 1 give start
                // -80 and end 50, the width of item 1.
                this.start = -StyleLinearScrollingHandler.this.sumItemSizes(StyleLinearScrollingHandler.this.formView.itemCount - StyleLinearScrollingHandler.this.currentIndex);
                this.end = StyleLinearScrollingHandler.this.getItemSize((StyleLinearScrollingHandler.this.formView.itemCount - StyleLinearScrollingHandler.this.currentIndex) - 1);
                StyleLinearScrollingHandler.this.currentIndex++;
            } else if (StyleLinearScrollingHandler.this.formView.animateType == NdDataConst.AnimateType.TO_BOTTOM) {
                int itemSize = StyleLinearScrollingHandler.this.getItemSize(StyleLinearScrollingHandler.this.currentIndex);
                if (StyleLinearScrollingHandler.this.currentIndex == 0 || StyleLinearScrollingHandler.this.currentIndex == StyleLinearScrollingHandler.this.formView.itemCount) {
                    // TO_BOTTOM mirrors TO_TOP from the far end: the first step goes from minus
                    // itemCount heights to minus itemCount-1 heights.
                    this.start = (-StyleLinearScrollingHandler.this.formView.itemCount) * itemSize;
                    this.end = (-(StyleLinearScrollingHandler.this.formView.itemCount - 1)) * itemSize;
                    StyleLinearScrollingHandler.this.currentIndex = 1;
                    return;
                }
                // For example 3 items of 40 px at index 1 give start -80 and end -40, moving down
                // one item.
                this.start = (-(StyleLinearScrollingHandler.this.formView.itemCount - StyleLinearScrollingHandler.this.currentIndex)) * itemSize;
                this.end = (-(StyleLinearScrollingHandler.this.formView.itemCount - (StyleLinearScrollingHandler.this.currentIndex + 1))) * itemSize;
                StyleLinearScrollingHandler.this.currentIndex++;
            }
        }
    }
}

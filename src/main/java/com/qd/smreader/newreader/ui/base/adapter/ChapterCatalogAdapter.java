/*
 * Binds a book's chapter list to catalog rows in a list view, working either on plain TXT chapters
 * or on online ROBookChapter entries, depending on which constructor built it. getView hands each
 * display position to createItemView, which reuses a row view when it can, maps the position
 * through the reverse-order flag, and then fills in the title, highlight and, for online chapters,
 * the price, purchase and download state. selectedIndex and the reverse flag are both in display
 * order, so setReversed mirrors the index to keep the same chapter highlighted.
 */
package com.qd.smreader.newreader.ui.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.newreader.model.manager.ChapterFileManager;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.newreader.widget.page.TxtChapter;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreader.zone.novelzone.ROChapterItem;
import com.qd.smreaderlib.util.Logger;

import java.util.List;

@SuppressLint({"ResourceAsColor"})
public final class ChapterCatalogAdapter extends BaseAdapter {
    // The four labels are read once, when the class loads, from the application context; the
    // "detail" variants are used whenever useTraditional is true.
    private static String freeLabel = ApplicationInit.appContext.getString(R.string.free);
    private static String purchasedLabel = ApplicationInit.appContext.getString(R.string.chapter_purchased);
    private static String freeDetailLabel = ApplicationInit.appContext.getString(R.string.free_t);
    private static String purchasedDetailLabel = ApplicationInit.appContext.getString(R.string.chapter_purchased_t);
    // Static, so every adapter shares it; only the ROBookChapter constructor sets it, so the last
    // such adapter created decides the labels for all of them.
    private static boolean useTraditional = false;
    private Context context;
    // Both constructors overwrite this with 60dp converted to pixels.
    private int itemHeight = 60;
    private boolean purchasedOnly = false;
    private boolean reversed = false;
    // A display position, compared directly against the position given to getView, not an index
    // into the backing list.
    private int selectedIndex;
    private List<ROBookChapter> robChapters;
    private List<TxtChapter> txtChapters;
    private boolean useTxtChapters;

    // A start and end pair that starts out enabled; nothing in this adapter reads it.
    public static final class ChapterRange {
        public int start;
        public int end;
        public boolean enabled;

        public ChapterRange(int start, int end) {
            this.start = start;
            this.end = end;
            this.enabled = true;
        }
    }

    /** A chapter's place in the book: its volume and its row in that volume. */
    public static final class ChapterPosition {
        public final int volume;
        public final int index;

        public ChapterPosition(int volume, int index) {
            this.volume = volume;
            this.index = index;
        }
    }

    // TXT mode: robChapters stays null and useTraditional is left as it was, so getCount and the
    // row code read only txtChapters.
    public ChapterCatalogAdapter(Context context, List<TxtChapter> chapters, int selectedIndex) {
        this.context = context;
        this.txtChapters = chapters;
        this.selectedIndex = selectedIndex;
        this.itemHeight = AppUtils.dpToPxRound(60.0f);
        this.useTxtChapters = true;
    }

    // Online mode: useTxtChapters keeps its default of false, so txtChapters is never read.
    public ChapterCatalogAdapter(Context context, List<ROBookChapter> chapters, int selectedIndex, boolean purchasedOnly) {
        this.context = context;
        this.robChapters = chapters;
        this.selectedIndex = selectedIndex;
        this.purchasedOnly = purchasedOnly;
        this.itemHeight = AppUtils.dpToPxRound(60.0f);
        useTraditional = ReaderSettings.getInstance().isTraditionalChinese();
    }

    // The call is ignored when the flag is unchanged, so the index is never mirrored twice.
    // Example: with 10 chapters and selected 2, reversing gives 10 - 2 - 1 = 7, the same chapter
    // seen from the other end.
    public final void setReversed(boolean reversed) {
        if (reversed != this.reversed) {
            this.reversed = reversed;
            this.selectedIndex = (getCount() - this.selectedIndex) - 1;
            notifyDataSetChanged();
        }
    }

    // Does not refresh the list; the new value only shows once rows are bound again.
    public final void setPurchasedOnly(boolean purchasedOnly) {
        this.purchasedOnly = purchasedOnly;
    }

    @Override
    public final int getCount() {
        return this.useTxtChapters ? this.txtChapters.size() : this.robChapters.size();
    }

    @Override
    public final Object getItem(int i) {
        return i;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    private View createItemView(int i, View view) {
        ROBookChapter chapter;
        TxtChapter txtChapter;
        ROChapterItem item;
        // a view that was marked as the selected row is not reused
        if (view != null && view instanceof ROChapterItem
                && (view.getTag() == null || !((String) view.getTag()).equals("selected"))) {
            item = (ROChapterItem) view;
        } else {
            item = new ROChapterItem(this.context);
            // The height is fixed.
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.itemHeight));
        }
        // In reverse order, display position i reads list index size - 1 - i; for example, with 5
        // chapters, row 0 shows index 4.
        if (this.reversed) {
            if (this.useTxtChapters) {
                chapter = null;
                txtChapter = this.txtChapters.get((this.txtChapters.size() - i) - 1);
            } else {
                chapter = this.robChapters.get((this.robChapters.size() - i) - 1);
                txtChapter = null;
            }
        } else if (this.useTxtChapters) {
            chapter = null;
            txtChapter = this.txtChapters.get(i);
        } else {
            chapter = this.robChapters.get(i);
            txtChapter = null;
        }
        int selected;
        if (this.useTxtChapters) {
            selected = this.selectedIndex == i ? 1 : 0;
            item.setChapterName(txtChapter.getTitle());
            item.setId(i);
            item.setCoinOriginal("");
            if (selected != 0) {
                // The tag keeps this view from being recycled for another row, so the highlight
                // background never carries over to the wrong chapter.
                item.setTag(new String("selected"));
                item.setFontColor(R.color.common_text);
                SkinHelper.setBackgroundSkin(this.context, item, R.color.dn_catalog_item_sel);
            } else {
                item.setTag(null);
                item.setFontColor(R.color.common_text);
                SkinHelper.setBackgroundSkin(this.context, item, R.drawable.dn_selector_catlog_item);
            }
            // 8 is View.GONE; TXT rows never show coins, prices or download hints.
            item.setHintDownloadVisibility(8);
            item.setWaittingDownloadVisibility(8);
            item.setDownloadState(true);
            item.setCoinVisibility(8);
            item.setHintDownloadVisibility(8);
            item.setWaittingDownloadVisibility(8);
            item.setChapterPrice("", 0);
        } else {
            String priceText;
            // The purchase state is looked up before the null check below.
            boolean purchased = PurchaseManager.getInstance().isChapterPurchased(chapter);
            selected = this.selectedIndex == i ? 1 : 0;
            if (chapter != null && item != null) {
                item.showPriceInfo();
                // The first four characters of the display title are dropped before showing it.
                item.setChapterName(chapter.getDisplayTitle().substring(4));
                item.setId(i);
                item.setItemId(chapter.getChapterKey());
                item.setWaittingClickListener(null);
                priceText = chapter.getPriceCode();
                boolean isPaid = chapter.isPaid();
                item.setCoinOriginal("");
                if (selected != 0) {
                    item.setTag(new String("selected"));
                    item.setFontColor(R.color.common_text);
                    SkinHelper.setBackgroundSkin(this.context, item, R.color.dn_catalog_item_sel);
                } else {
                    item.setTag(null);
                    item.setFontColor(R.color.common_text);
                    SkinHelper.setBackgroundSkin(this.context, item, R.drawable.dn_selector_catlog_item);
                }
                // A non-empty path to an existing chapter file counts as downloaded, which hides
                // both download hints.
                if (!TextUtils.isEmpty(ChapterFileManager.getInstance().getExistingChapterPath(chapter))) {
                    item.setHintDownloadVisibility(8);
                    item.setWaittingDownloadVisibility(8);
                    item.setDownloadState(true);
                } else {
                    item.setDownloadState(false);
                }
                // Price rules in order: an unpaid chapter is free, a VIP chapter shows VIP plus
                // the free label, a chapter with no login or no purchase shows its price, and any
                // other chapter shows the purchased label.
                if (!isPaid) {
                    priceText = useTraditional ? freeDetailLabel : freeLabel;
                    item.setCoinVisibility(8);
                    item.setHintDownloadVisibility(8);
                    item.setWaittingDownloadVisibility(8);
                } else if (chapter.isVip()) {
                    priceText = useTraditional ? "VIP" + freeDetailLabel : "VIP" + freeLabel;
                    item.setCoinVisibility(8);
                    item.setHintDownloadVisibility(8);
                    item.setWaittingDownloadVisibility(8);
                } else if (LoginState.getCurrent() == null || !purchased) {
                    if (chapter.getSize() == 1) {
                        item.setGiftCoin();
                    }
                    // 0 is View.VISIBLE; the coin icon appears only when the price code is not
                    // "0".
                    item.setCoinVisibility(priceText.equals("0") ? 8 : 0);
                    item.setHintDownloadVisibility(8);
                    item.setWaittingDownloadVisibility(8);
                    if (!(priceText.equals("0") || this.purchasedOnly)) {
                        item.setchapterPriceColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.textviewer_caption_bar_text_color));
                    }
                    // The value from getLocalPath serves as the original price to compare; if that
                    // call throws, it stays "0".
                    String originalPrice = "0";
                    try {
                        originalPrice = chapter.getLocalPath();
                    } catch (Exception e) {
                        Logger.debug(e);
                    }
                    // The original price is shown only for unlocked chapters, and only when it
                    // differs from the current price code.
                    if (!chapter.isLocked() && !originalPrice.equals(priceText)) {
                        item.setCoinOriginal(chapter.getLocalPath());
                    }
                    if (priceText.equals("0")) {
                        priceText = useTraditional ? freeDetailLabel : freeLabel;
                    } else if (!chapter.getExtraInfo().equals("0")) {
                        priceText = "";
                        if (this.purchasedOnly) {
                            priceText = useTraditional ? purchasedDetailLabel : purchasedLabel;
                            item.setCoinVisibility(8);
                            item.setHintDownloadVisibility(8);
                            item.setWaittingDownloadVisibility(8);
                        } else {
                            item.hidePriceInfo();
                        }
                    }
                } else {
                    priceText = useTraditional ? purchasedDetailLabel : purchasedLabel;
                    item.setCoinVisibility(8);
                    item.setHintDownloadVisibility(8);
                    item.setWaittingDownloadVisibility(8);
                }
                // A final guard so that a price code of "0" is always shown as the free label.
                if ("0".equals(priceText)) {
                    priceText = useTraditional ? freeDetailLabel : freeLabel;
                }
                item.setChapterPrice(priceText, chapter.getStatus());
            }
        }
        return item;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        return createItemView(i, view);
    }

    // Takes a display-order position and does not refresh; the caller must notify the adapter for
    // the change to show.
    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}

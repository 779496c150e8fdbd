package com.qd.smreader.newreader.ui.activity;

import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.sale.SaleDialogManager;
import com.qd.smreader.newreader.model.sale.pay.params.PurchaseParams;
import com.qd.smreader.newreader.widget.page.PageContext;
import com.qd.smreader.zone.novelzone.ROBookChapter;

/** The reader's side of a chapter's purchase dialog: a bought chapter is opened again. */
final class ChapterSaleListener implements SaleDialogManager.SaleDialogListener {
    final PageContext pageLoader;
    final CollectedBookBean book;
    final ROBookChapter chapter;

    ChapterSaleListener(PageContext pageLoader, CollectedBookBean book, ROBookChapter chapter) {
        this.pageLoader = pageLoader;
        this.book = book;
        this.chapter = chapter;
    }

    @Override
    public void onChapterSelected(ROBookChapter bought) {
        pageLoader.onChapterChanged(bought.getChapterIndex());
    }

    @Override
    public void onPurchaseStart() {
    }

    @Override
    public void onPurchaseDone() {
    }

    @Override
    public PurchaseParams getPurchaseParams() {
        return new PurchaseParams(chapter.getChapterIndex(), book.getFreeType());
    }

    @Override
    public void onCancel() {
    }
}

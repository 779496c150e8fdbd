/*
 * Consumes a chapter's charge-info reply. A non-null reply is saved in the charge store. Invalid
 * pay info then makes the loader's listener ask for payment, while valid pay info reopens the
 * chapter through onChapterChanged with the chapter's index.
 */
package com.qd.smreader.newreader.widget.page;

import com.qd.smreader.support.util.PayUtils;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.newreader.model.manager.ChargeInfoStore;
import com.qd.smreader.zone.novelzone.ROBookChapter;

final class ChargeInfoHandler implements io.reactivex.functions.Consumer {
  final LocalPageLoader pageLoader;
  final ROBookChapter chapter;

  ChargeInfoHandler(LocalPageLoader pageLoader, ROBookChapter chapter) {
    this.pageLoader = pageLoader;
    this.chapter = chapter;
  }

  @Override
  public final void accept(Object response) {
    final NovelChargeInfo chargeInfo = (NovelChargeInfo) response;
    if (null != chargeInfo) {
      ChargeInfoStore.getInstance().saveChargeInfo(chargeInfo);
      if (!PayUtils.isValidPayInfo(chargeInfo.getPayInfo())) {
        // false marks this as a real load rather than a preload.
        pageLoader.listener.onChargeRequired(chargeInfo, false);
      } else {
        pageLoader.onChapterChanged(chapter.getChapterIndex());
      }
    }
  }

}

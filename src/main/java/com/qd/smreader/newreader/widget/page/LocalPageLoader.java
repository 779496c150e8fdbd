/*
 * Loads chapter pages from a downloaded file or, failing that, from the location held in the
 * cached charge info of the same book, then paginates the text. With neither available, a real
 * load starts a charge-info request whose handler either asks the listener for payment or reopens
 * the chapter; a preload just returns null. Setting a book, turning back a page or changing
 * chapter fetches the purchased chapters and then reports chapters around the current one to the
 * listener. A forward turn reports the range from the next chapter to six ahead straight away.
 */
package com.qd.smreader.newreader.widget.page;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.base.util.EventTracker;
import com.qd.smreader.support.util.PayUtils;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.manager.ChapterFileManager;
import com.qd.smreader.newreader.model.manager.ChargeInfoLoader;
import com.qd.smreader.newreader.model.manager.ChapterTextSource;
import com.qd.smreader.newreader.model.manager.ChargeInfoStore;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.util.List;

public final class LocalPageLoader extends PageContext {
  /**
   * 上一次章节计费请求的订阅
   */
  private io.reactivex.disposables.Disposable chapterDisposable;

  public LocalPageLoader(PageView pageView) {
    super(pageView);
  }

  @Override
  public final void setBook(CollectedBookBean collectedBook) {
    super.setBook(collectedBook);
    dirty = false;
    preloadPages();
  }

  @Override
  @Nullable
  protected final List<TxtPage> loadChapterPage(int chapterIndex, boolean preload) {
    // A chapter count of zero or less is treated as a caller error and throws rather than
    // returning null.
    if (AutoBuyManager.getInstance().getChapterCount() <= 0) {
      throw new IllegalArgumentException("chapter list must not null");
    }
    ROBookChapter chapter = AutoBuyManager.getInstance().getChapter(chapterIndex);
    if (null != chapter) {
      // A downloaded chapter file takes priority over any charge info.
      String localPath = ChapterFileManager.getInstance().getExistingChapterPath(chapter);
      if (!TextUtils.isEmpty(localPath)) {
        localPath = StoragePaths.resolveExistingPath(localPath);
      } else {
        // Without a file, the pay info of the cached charge info serves as the content location.
        final NovelChargeInfo chargeInfo = ChargeInfoStore.getInstance().getChargeInfo(chapterIndex);
        // the store keeps chapters by index only: one of another book read before is not this one
        if (null != chargeInfo && TextUtils.equals(chargeInfo.getChapter().getBookId(), chapter.getBookId())) {
          localPath = chargeInfo.getPayInfo();
          // Invalid pay info means the chapter is not yet paid. A preload yields null quietly,
          // while a real load hands the charge info to the listener.
          if (!PayUtils.isValidPayInfo(localPath)) {
            if (preload) {
              // Don't display charge dialog while preloading
              return null;
            }
            if (null != listener) {
              // preload is always false here, since the preload case has already returned.
              listener.onChargeRequired(chargeInfo, preload);
              return null;
            }
          }
        }
      }
      if (!TextUtils.isEmpty(localPath)) {
        final BookFile bookFile = new BookFile(localPath, 0L);
        String chapterTitle = chapter.getDisplayTitle();
        // Titles longer than five characters drop their first five, e.g. a 12-character title
        // keeps its last 7. Titles of five or fewer stay whole.
        if (chapter.getDisplayTitle().length() > 5) {
          chapterTitle = chapter.getDisplayTitle().substring(5);
        }
        ChapterTextSource src;
        // An open failure is passed to the event tracker with its message and gives null instead
        // of propagating.
        try {
          bookFile.open();
          src = new ChapterTextSource(null, bookFile);
        } catch (Exception e) {
          EventTracker.trackError(e.getMessage());
          return null;
        }
        return paginate(chapterTitle, src);
      }
      // No local content: a real load requests charge info on the io scheduler, passing the
      // negation of the book's auto-buy setting, and handles the reply on the main thread.
      if (!preload) {
        // Disposing the earlier request first means only the latest chapter's reply reaches
        // ChargeInfoHandler.
        if (null != chapterDisposable) {
          chapterDisposable.dispose();
        }
        chapterDisposable = ChargeInfoLoader.getInstance()
                .loadChargeInfo(chapter, !collectedBook.isChapterAutoBuy())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ChargeInfoHandler(this, chapter));
      }
    } else if (!preload) {
      // No chapter for a real load means the index ran off the list. Below 0 signals the start,
      // and at or past the count signals the end, e.g. with 20 chapters, index 20 calls
      // onReachEnd.
      if (chapterIndex < 0) {
        if (null != listener) {
          listener.onReachStart();
        }
      } else if (chapterIndex >= AutoBuyManager.getInstance().getChapterCount()) {
        if (null != listener) {
          listener.onReachEnd();
        }
      }
    }
    return null;
  }

  @Override
  final boolean turnToPrevPage() {
    // Only a successful turn preloads; a failed one returns false with no side effect.
    if (super.turnToPrevPage()) {
      preloadPages();
      return true;
    }
    return false;
  }

  @Override
  final boolean turnToNextPage() {
    // After a successful forward turn, the listener gets the range with bounds chapterIndex+1 and
    // chapterIndex+6, focused on the first, e.g. at chapter 10 the bounds are 11 and 16 with focus
    // 11.
    if (super.turnToNextPage()) {
      if (null != listener) {
        final int startIndex = chapterIndex + 1;
        final int endIndex = chapterIndex + 6;
        final int focusIndex = startIndex;
        listener.onPagesLoaded(AutoBuyManager.getInstance().getChapterRange(startIndex, endIndex, focusIndex), chapterIndex);
      }
      return true;
    }
    return false;
  }

  @Override
  public final void onChapterChanged(int chapterIndex) {
    // Preloads after the parent has switched chapters, so the fetch uses the new chapterIndex.
    super.onChapterChanged(chapterIndex);
    preloadPages();
  }

  /**
   * Fetches the book's purchased chapters on the io scheduler, then lets PreloadResultHandler
   * report the surrounding chapters on the main thread.
   */
  private void preloadPages() {
    // Captured before the asynchronous call, so the reported window centres on the chapter current
    // at request time even if chapterIndex moves later.
    final int chapterIndex = this.chapterIndex;
    final io.reactivex.disposables.Disposable disposable = PurchaseManager.getInstance().fetchPurchasedChapters(collectedBook)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new PreloadResultHandler(this, chapterIndex));
    // Tie the subscription to the reader activity; dispose it right away if there is none.
    BaseActivity activity = ActivityStack.getInstance().findActivity(new ReadActivityFilter(this));
    if (null != activity) {
      activity.addDisposable(disposable);
    } else {
      disposable.dispose();
    }
  }

  @Override
  final boolean isFetching() {
    // A chapter whose purchase was asked is not a failed load either: its purchase opens it.
    NovelChargeInfo chargeInfo = ChargeInfoStore.getInstance().getChargeInfo(chapterIndex);
    ROBookChapter chapter = AutoBuyManager.getInstance().getChapter(chapterIndex);
    return null != chapterDisposable && !chapterDisposable.isDisposed()
            || null != chargeInfo && null != chapter
            && TextUtils.equals(chargeInfo.getChapter().getBookId(), chapter.getBookId())
            && !PayUtils.isValidPayInfo(chargeInfo.getPayInfo());
  }

  @Override
  public final boolean hasNextPage() {
    // Counts chapters only: with 20 chapters, index 18 gives true and 19 gives false, whatever
    // pages remain in the current chapter.
    return chapterIndex + 1 < AutoBuyManager.getInstance().getChapterCount();
  }

  @Override
  public final void release() {
    // Cancels any pending charge request before the parent releases, so ChargeInfoHandler is not
    // called on a released loader.
    if (null != chapterDisposable) {
      chapterDisposable.dispose();
    }
    super.release();
  }

}

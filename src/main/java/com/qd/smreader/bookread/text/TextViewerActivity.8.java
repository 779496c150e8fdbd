package com.qd.smreader.bookread.text;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import com.app.handyreader.R;
import com.qd.smreader.bookread.text.scroll.RollingListener;
import com.qd.smreader.bookread.text.scroll.ScrollListener;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.setting.popup.colorpicker.BookDetailPopup;
import com.qd.smreader.setting.popup.colorpicker.ReadSettingPopup;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reading screen for text books; the nested classes route menu clicks, auto-scroll events and
 * listen/TTS events back into this activity's fields.
 */
public class TextViewerActivity extends ViewerActivity {
    com.qd.smreader.setting.ReaderSettings settings;
    com.qd.smreader.setting.readmenu.ReadMenu menuDialog;
    private com.qd.smreader.setting.popup.colorpicker.ReadSettingPopup settingPopup;
    com.qd.smreader.bookread.text.scroll.AutoScrollHelper autoScrollHelper;
    Activity hostActivity;
    private com.qd.smreader.setting.popup.colorpicker.BookDetailPopup brightnessPanel;
    TextDraw textDraw = null;
    volatile boolean autoScrolling = false;
    public com.qd.smreader.listen.ListenController listenController = null;
    public int currentPosition = 0;
    int StopCancelListener = 0;
    Runnable pageRunnable = new PageRefreshRunnable(this);
    com.qd.smreader.listen.PlayerListener dataListener = new ReaderMenuListener(this);
    TextViewerActivity.RenderControl jumpInfo = new TextViewerActivity.RenderControl((byte) 0);

    public final class ChargeClickListener implements View.OnClickListener {
        @Override // android.view.View.OnClickListener
        public final void onClick(View v) {
        	// When the menu is not showing, dismiss is still called and the draw layer is told the
        	// menu is hidden, so the two states agree before any button is handled.
        	if (!menuDialog.isShowing())
        	{
        		menuDialog.dismiss();
        		if (textDraw != null) {
        			textDraw.setMenuShow(false);
        		}
        	}
        	switch (v.getId()) {
        		default:
        			return;
        		case R.id.top_back:
        			// The add-to-shelf prompt is shown only when the book has a name, the counter
        			// is positive and the shelf does not already hold this name; in every other
        			// case the reader closes at once.
        			if (!TextUtils.isEmpty(bookName) && StopCancelListener > 0 && !com.qd.smreader.bookshelf.newbookshelf.BookshelfManager.getInstance().containsSymbol(bookName)) {
        				showAddShelfDialog();
        				return;
        			} else {
        				closeReader();
        				return;
        			}
        		case R.id.b_menu_catalog_btn:
        			com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this, 70002, "阅读—菜单—目录图标");
        			showCatalog(TextViewerActivity.this);
        			return;
        		case R.id.b_menu_play_btn:
        			startListening();
        			return;
        		case R.id.report_error:
        			if (menuDialog != null) {
        				menuDialog.dismiss();
        			}
                    // Throttles repeated taps on the same view within a 1500 window; when the
                    // check returns false the event is not recorded.
                    if (!com.qd.smreader.util.AppUtils.checkFlag(v.hashCode(), 1500)) {
                        return;
                    }
                    com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this.hostActivity, 60020, "报错有奖-阅读页—报错");
        			return;
        		case R.id.b_menu_setting_btn:
        			com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this, 70003, "阅读—菜单—设置");
        			// The settings popup is built once and reused; the page-turn selection is
        			// refreshed before each show so it matches the current mode.
        			if (settingPopup == null) {
        				settingPopup = new ReadSettingPopup(TextViewerActivity.this, jumpInfo);
        			}
        			settingPopup.updatePageTurnSelection();
        			settingPopup.show();
        			return;
        		case R.id.textview_detail:
        			// Any Throwable from opening book details is printed and swallowed, so a
        			// failure there does not end the click handler.
        			try {
        				showBookDetail(TextViewerActivity.this);
        				return;
        			} catch (Throwable t) {
        				t.printStackTrace();
        				return;
        			}
        		case R.id.b_menu_sroll_btn:
        			com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this, 70015, "阅读-滚屏按钮");
        			startAutoScroll(TextViewerActivity.this, true);
        			return;
        		case R.id.add_or_delete_bookmark:
        			toggleBookmark(TextViewerActivity.this);
        			return;
        		case R.id.textView_comment:
        			openComment(TextViewerActivity.this);
        			return;
        		case R.id.txt_booksearch:
        			prepareNeighbors();
        			return;
        		case R.id.txt_menu:
        			// The popup is built once, but the listener and bookmark text are set again
        			// before every show.
        			if (brightnessPanel == null) {
        				brightnessPanel = new BookDetailPopup(TextViewerActivity.this);
        			}
        			brightnessPanel.setDetailClickListener(this);
        			isMenuReady();
        			brightnessPanel.updateBookmarkText();
        			brightnessPanel.show();
        			return;
        		case R.id.b_menu_pre_btn:
        			com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this, 70007, "阅读—菜单—上一章");
        			com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this, 20008, "文本阅读_上一篇");
        			loadPrevChapter(TextViewerActivity.this, false, false, true, 0);
        			return;
        		case R.id.b_menu_next_btn:
        			com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this, 70008, "阅读—菜单—下一章");
        			com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this, 20009, "文本阅读_下一篇");
        			loadNextChapter(TextViewerActivity.this, false, false, 0, false, true);
        			return;
        	}
        }
    }

    final class RollingCallback implements RollingListener {
        private final AtomicBoolean rollingFlag = new AtomicBoolean(false);

        RollingCallback(byte b) {
            this();
        }

        private RollingCallback() {
        }

        @Override // com.qd.smreader.bookread.text.scroll.RollingListener
        public final void onRollingFinished() {
            finishRolling();
        }

        @Override // com.qd.smreader.bookread.text.scroll.RollingListener
        public final void onTouchAction(int direction, int offset, boolean force) {
        	switch (direction) {
        		case 1:
        		case 3:
        			// Only the first of a run of direction 1 or 3 events pauses auto-scroll;
        			// compareAndSet clears the flag so repeats do nothing until a direction 2
        			// event sets it again.
        			if (rollingFlag.compareAndSet(true, false) && autoScrollHelper != null) {
        				autoScrollHelper.pause();
        				return;
        			}
        			return;
        		case 2:
        			// Direction 2 resets auto-scroll only on the false-to-true change, so repeated
        			// direction 2 events reset it once; it pairs with the pause for directions 1
        			// and 3.
        			if (rollingFlag.compareAndSet(false, true) && autoScrollHelper != null) {
        				autoScrollHelper.reset();
        				return;
        			}
        			return;
        		default:
        			return;
        	}
        }

        @Override // com.qd.smreader.bookread.text.scroll.RollingListener
        public final void onRollingInterrupted() {
        	if (autoScrollHelper != null) {
        		autoScrollHelper.reset();
        	}
        }

        @Override // com.qd.smreader.bookread.text.scroll.RollingListener
        public final void onRollingStopped() {
        	if (autoScrollHelper != null) {
        		autoScrollHelper.reset();
        		autoScrollHelper.stop();
        	}
        	// The flag is set to true even when there is no helper to stop.
        	autoScrolling = true;
        }

        @Override // com.qd.smreader.bookread.text.scroll.RollingListener
        public final void onRefreshRequested() {
            // The listener may be called off the UI thread, so the refresh is posted to it.
            runOnUiThread(new RenderRefreshRunnable(this));
        }
    }

    final class PageScrollListener implements ScrollListener {
        PageScrollListener(byte b) {
            this();
        }

        private PageScrollListener() {
        }

        @Override // com.qd.smreader.bookread.text.scroll.ScrollListener
        public final void onScrollOffset(int offset) {
        	if (textDraw != null) {
        		textDraw.preloadNextPages(offset);
        	}
        }

        @Override // com.qd.smreader.bookread.text.scroll.ScrollListener
        public final void onScrollFinished() {
            if (textDraw != null) {
            	textDraw.resetRolling();
            	textDraw.setRollingNextPage(false);
            }
            // Pull-down is turned back on after each finished scroll, even when textDraw is null.
            enablePullDown();
        }
    }

    final class TtsCallback implements com.qd.smreader.bookread.text.tts.TtsListener {
        private final AtomicBoolean speakingFlag = new AtomicBoolean(false);

        TtsCallback(byte b) {
            this();
        }

        private TtsCallback() {
        }

        @Override // com.qd.smreader.bookread.text.tts.TtsListener
        public final void onTogglePlay() {
        	// When there is no controller, a toggle does nothing.
        	if (listenController != null) {
        		if (!listenController.isPlaying()) {
        			listenController.play();
        			return;
        		}
        		listenController.pause();
        		return;
        	}
        }

        @Override // com.qd.smreader.bookread.text.tts.TtsListener
        public final void onTouchAction(int type, int charOffset, int length) {
        	switch (type) {
        		case 1:
        		case 3:
        			// Same one-shot pairing as the rolling callback: types 1 and 3 resume only
        			// after a type 2 event has suspended, and each change fires once.
        			if (speakingFlag.compareAndSet(true, false) && listenController != null) {
        				listenController.resume();
        				return;
        			}
        			return;
        		case 2:
        			if (speakingFlag.compareAndSet(false, true) && listenController != null) {
        				listenController.suspend();
        				return;
        			}
        			return;
        		default:
        			return;
        	}
        }

        @Override // com.qd.smreader.bookread.text.tts.TtsListener
        public final void onSpeechRateChanged(int rate) {
        	if (listenController != null) {
        		listenController.setSpeechRate(rate);
        	}
        }

        @Override // com.qd.smreader.bookread.text.tts.TtsListener
        public final void onSpeechPitchChanged(int pitch) {
        	if (listenController != null) {
        		listenController.setSpeechPitch(pitch);
        	}
        }

        @Override // com.qd.smreader.bookread.text.tts.TtsListener
        public final void onNextPage() {
        	if (listenController != null) {
        		// Playback is marked inactive before the page turns; nothing is turned when
        		// textDraw is null.
        		listenController.setPlaybackActive(false);
        	}
        	if (textDraw != null) {
        		// Page-turn mode 0 turns the page directly; any other mode goes through
        		// checkPageTurn.
        		if (settings.getPageTurnMode() == 0)
        		{
        			textDraw.turnNextPage();
        		}
        		else{
        			textDraw.checkPageTurn(false);
        		}
                // The refresh runnable is posted after a forward turn, while a backward turn
                // removes it, so only forward turns queue a refresh.
                postPageRunnable(TextViewerActivity.this, pageRunnable);
        	}
        }

        @Override // com.qd.smreader.bookread.text.tts.TtsListener
        public final void onPreviousPage() {
        	if (listenController != null) {
        		listenController.setPlaybackActive(false);
        	}
        	if (textDraw != null) {
        		if (settings.getPageTurnMode() == 0)
        		{
        			textDraw.turnPrevPage();
        		}
        		else{
        			textDraw.turnPageBy();
        		}
                // Removes any pending refresh queued by an earlier forward turn.
                removePageRunnable(TextViewerActivity.this, pageRunnable);
        	}
        }
    }
}

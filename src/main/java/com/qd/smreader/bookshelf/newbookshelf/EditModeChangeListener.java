/*
 * Reacts to the grid entering or leaving edit mode by switching the bookshelf's surrounding views:
 * the header ad, mission tip, title buttons, edit bar, floating layout, add button, tab bar and
 * page sliding.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.BookshelfFormPanel;
import com.qd.smreader.bookshelf.processor.HeadBackgroundProcessor;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.util.SharedPrefsUtil;

/**
 * 编辑模式切换监听器
 */
final class EditModeChangeListener implements BookshelfGridView.EditModeListener {
	final NewBookshelf bookshelf;

	EditModeChangeListener(NewBookshelf newBookshelf) {
		bookshelf = newBookshelf;
	}

	@Override
	public void onEditModeChanged(boolean edit) {
		if (edit) {
			// The edit hint toast shows only the first time edit mode is entered; a flag in the
			// USERDATA preferences records that it was shown.
			if (!(Boolean) SharedPrefsUtil.getPrefValue("USERDATA",
					"bookshelfEditToastShown", false, boolean.class)) {
				ToastUtils.showRes(R.string.bookshelf_edit_toast);
				SharedPrefsUtil.setPrefValue("USERDATA",
						"bookshelfEditToastShown", true, boolean.class);
			}
		}
		HeadBackgroundProcessor processor = this.bookshelf.dataProcessor;
		BookshelfFormPanel formPanel = processor.getHeadController();
		// The header panel's ad pauses while editing and resumes afterwards. The mission tip is
		// hidden on entry and recomputed by refreshMissionTip on exit. A null panel or tip is
		// skipped.
		if (edit) {
			if (formPanel != null) {
				formPanel.pauseAd();
			}
			if (this.bookshelf.missionTip != null) {
				this.bookshelf.missionTip.setVisibility(View.INVISIBLE);
			}
		} else {
			if (formPanel != null) {
				formPanel.resumeAd();
			}
			this.bookshelf.refreshMissionTip();
		}
		this.bookshelf.personButton
				.setVisibility(edit ? View.INVISIBLE : View.VISIBLE);
		this.bookshelf.finishEditButton
				.setVisibility(edit ? View.VISIBLE : View.GONE);
		this.bookshelf.messageReminder.setVisibility(edit ? View.INVISIBLE
				: View.VISIBLE);
		this.bookshelf.editLayout.setVisibility(edit ? View.VISIBLE : View.GONE);
		this.bookshelf.floatViewLayout
				.setVisibility(edit ? View.GONE : View.VISIBLE);
		this.bookshelf.addButton.setVisibility(edit ? View.GONE : View.VISIBLE);
		// While editing, the host's tab bar is hidden and sliding between pages is turned off.
		ShuCheng.selectTabForActivity(this.bookshelf,
				edit ? View.GONE : View.VISIBLE);
		ShuCheng.setSlidingEnabledGlobal(!edit);
	}

}

package com.qd.smreader.bookread.pdf.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.handyreader.R;
import com.nd.android.pandareader.bookread.pdf.OutlineManager;
import com.nd.android.pandareader.bookread.pdf.PdfParser;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.StatusBarController;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.data.HistoryData;
import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.manager.BookmarkManager;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

/**
 * Reads a PDF document: one page at a time, with page history, a page bar, bookmarks, the outline
 * and the reading place kept in the history (chapter_index holds the page).
 */
public class PdfViewActivity extends BaseActivity {

	PdfParser core;
	EditText passwordView;
	StatusBarController viewHelper;
	View mainLayout;
	private View bottomBar;
	PdfDocView docView;
	int currentPage;
	final PageHistory pageHistory = new PageHistory();
	SeekBar seekBar;
	final ReaderSettings settingContent = ReaderSettings.getInstance();
	String absolutePath;
	private ConfigChangeReceiver configReceiver;

	/**
	 * Opens the document at path on the given page (0-based).
	 */
	public static void open(final Activity activity, final String path, final int page) {
		final Intent intent = new Intent(activity, PdfViewActivity.class);
		intent.putExtra("absolutePath", path);
		intent.putExtra("sectOffset", page);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sideways flings turn the pages here.
		disableFlingExit();
		absolutePath = getIntent().getStringExtra("absolutePath");
		currentPage = savedInstanceState != null ? savedInstanceState.getInt("sectOffset")
				: getIntent().getIntExtra("sectOffset", 0);
		if (settingContent.fullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.pdf_view);
		mainLayout = findViewById(R.id.pdf_top_bar);
		bottomBar = findViewById(R.id.pdf_bottom_bar);
		viewHelper = StatusBarController.create(this);
		viewHelper.setOnStateChangeListener(new ActivityCallback(this));
		viewHelper.setViews(mainLayout);
		try {
			core = PdfParser.open(absolutePath);
		} catch (Exception e) {
			Logger.error(e);
			// The open slot was taken before the failure: hand it back.
			PdfParser.release();
		}
		if (core == null) {
			ToastUtils.showRes(new File(String.valueOf(absolutePath)).exists() ? R.string.can_not_open_ndb
					: R.string.file_not_exist);
			finish();
			return;
		}
		configReceiver = new ConfigChangeReceiver(this);
		registerReceiver(configReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
		if (core.needsPassword()) {
			requestPassword(savedInstanceState);
		} else {
			createUI();
		}
	}

	/**
	 * Asks for the document's password; GoToPageListener checks it.
	 */
	void requestPassword(final Bundle savedState) {
		passwordView = new EditText(this);
		passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this).setTitle(R.string.pdf_password).setView(passwordView).setCancelable(false)
				.setPositiveButton(R.string.common_btn_confirm, new GoToPageListener(this, savedState))
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						finish();
					}
				}).show();
	}

	void createUI() {
		if (docView != null) {
			return;
		}
		OutlineManager.reset();
		OutlineManager.getInstance().nodes = core.getOutline();
		OutlineManager.getInstance().nodeCount = OutlineManager.getInstance().nodes.length;
		OutlineManager.buildTree();

		docView = new PdfDocView(this, new PageShapeLoader(core));
		((ViewGroup) findViewById(R.id.pdf_doc_container)).addView(docView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		seekBar = (SeekBar) findViewById(R.id.pdf_seek_bar);
		seekBar.setMax(Math.max(core.getPageCount() - 1, 0));
		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		setToolbarListeners();
		findViewById(R.id.button_forware).setOnClickListener(new ToolbarClickListener(this));
		findViewById(R.id.button_backwark).setOnClickListener(new ToolbarClickListener(this));
		findViewById(R.id.tv_percent).setOnClickListener(new ToolbarClickListener(this));

		currentPage = Math.max(0, Math.min(currentPage, core.getPageCount() - 1));
		docView.setDisplayedViewIndex(currentPage);
		seekBar.setProgress(currentPage);
		onPageJump(currentPage);
	}

	private void setToolbarListeners() {
		final View.OnClickListener listener = new ToolbarClickListener(this);
		findViewById(R.id.txt_bookmark).setOnClickListener(listener);
		findViewById(R.id.txt_content).setOnClickListener(listener);
		findViewById(R.id.top_back).setOnClickListener(listener);
	}

	/**
	 * Turns to page without a history entry; ignored outside the document or while a page draws.
	 */
	void flipTo(final int page) {
		if (docView == null || docView.isBusy() || page < 0 || page >= core.getPageCount()) {
			return;
		}
		currentPage = page;
		docView.setDisplayedViewIndex(page);
		seekBar.setProgress(page);
		onPageJump(page);
	}

	/**
	 * Goes to page and records the jump, so back returns to the page left.
	 */
	void jumpTo(final int page) {
		if (docView == null || page == currentPage || page < 0 || page >= core.getPageCount()) {
			return;
		}
		if (pageHistory.isEmpty() || pageHistory.canGoForward()) {
			pageHistory.pushFromPosition(currentPage);
		}
		pageHistory.push(page);
		currentPage = page;
		docView.setDisplayedViewIndex(page);
		seekBar.setProgress(page);
		onPageJump(page);
	}

	void onPageJump(final int page) {
		updatePageLabel(page);
		updateHistoryButtons();
	}

	void updatePageLabel(final int page) {
		((TextView) findViewById(R.id.tv_percent)).setText((page + 1) + "/" + core.getPageCount());
	}

	void updateHistoryButtons() {
		findViewById(R.id.button_backwark).setEnabled(pageHistory.canGoBack());
		findViewById(R.id.button_forware).setEnabled(pageHistory.canGoForward());
	}

	void updateStatus(final boolean relayout) {
		if (docView == null) {
			return;
		}
		if (relayout) {
			docView.requestLayout();
		}
		updatePageLabel(currentPage);
	}

	void onRenderStart() {
		if (docView != null) {
			docView.busy = true;
		}
	}

	void onRenderFinish() {
		if (docView != null) {
			docView.busy = false;
		}
	}

	void toggleMenus() {
		if (mainLayout.getVisibility() == View.VISIBLE) {
			dismissMenus();
		} else {
			viewHelper.setFullscreen(settingContent.fullScreen);
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	void dismissMenus() {
		viewHelper.hide(true);
		bottomBar.setVisibility(View.GONE);
	}

	int getSectOffset() {
		return currentPage;
	}

	private String pageTitle() {
		final String title = OutlineManager.getTitleByPage(currentPage);
		return title != null ? title : (currentPage + 1) + "/" + core.getPageCount();
	}

	void addBookMark() {
		final int count = Math.max(core.getPageCount(), 1);
		BookmarkManager.getInstance().addBookmark(new BookmarkBean(null, absolutePath,
				new File(absolutePath).getName(), pageTitle(), pageTitle(), currentPage, 0, System.currentTimeMillis(),
				(currentPage + 1) * 100 / count));
		ToastUtils.showRes(R.string.push_down_add_bookmark_success);
	}

	/**
	 * Keeps the page in the history row of the file (its chapter_index), where the file opener
	 * reads it back.
	 */
	void saveReadState() {
		if (core == null || docView == null) {
			return;
		}
		final BookNoteWriter writer = new BookNoteWriter();
		try {
			writer.open();
			final HistoryData data = new HistoryData();
			data.setPath(StoragePaths.stripSubDir(absolutePath));
			data.setTitle(new File(absolutePath).getName());
			data.setChapterName(pageTitle());
			data.setChapterIndex(currentPage);
			data.setPercent((currentPage + 1) * 100 / Math.max(core.getPageCount(), 1));
			data.setReadTime(System.currentTimeMillis());
			writer.addHistory(data);
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			writer.close();
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		if (id != 2100) {
			return super.onCreateDialog(id);
		}
		final EditText pageText = new EditText(this);
		pageText.setInputType(InputType.TYPE_CLASS_NUMBER);
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.common_label_jump_title)
				.setView(pageText).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.common_label_jump, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface d, final int which) {
						try {
							jumpTo(Integer.parseInt(pageText.getText().toString().trim()) - 1);
						} catch (NumberFormatException e) {
							Logger.debug(e);
						}
						pageText.setText("");
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(final DialogInterface d) {
				setToolbarListeners();
			}
		});
		return dialog;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5300 && resultCode == RESULT_OK && data != null) {
			jumpTo(data.getIntExtra("sectOffset", currentPage));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateStatus(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveReadState();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("sectOffset", currentPage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (configReceiver != null) {
			unregisterReceiver(configReceiver);
		}
		if (docView != null) {
			docView.pageView.cancelTasks();
		}
		if (core != null) {
			core = null;
			OutlineManager.reset();
			// Closing waits a moment before the next document may open: off the UI thread.
			new Thread(new Runnable() {
				public void run() {
					PdfParser.release();
				}
			}).start();
		}
	}
}

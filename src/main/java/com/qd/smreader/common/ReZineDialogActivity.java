/*
 * Dialog activity built on MagazineBaseActivity. setupLayout supplies layout_dialog, and initViews
 * shows the "dialogContent" extra as the message and stores the "lastVersionUrl" extra. It wires
 * OK to DialogDownloadListener and cancel to DialogCloseListener.
 */
package com.qd.smreader.common;

import android.view.WindowManager;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;

public class ReZineDialogActivity extends MagazineBaseActivity
{
	String lastVersionUrl;
	boolean askForUpdate = false;
	@Override
	protected final void setupLayout() {
		setContentView(R.layout.layout_dialog);
	}


	@Override
	protected final void initViews() {
		// Blurs whatever is behind the dialog window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		lastVersionUrl = getIntent().getExtras().getString("lastVersionUrl");
		String content = getIntent().getExtras().getString("dialogContent");
		// askForUpdate turns true only when the content equals the ask-for-update string exactly;
		// any other text leaves it false.
		if(content.equals(getResources().getString(R.string.softUpdate_label_askForUpdate))) {
			askForUpdate = true;
		}
        ((TextView) findViewById(R.id.dialog_msg)).setText(content);
        findViewById(R.id.zineDialog_textView_ok).setOnClickListener(new DialogDownloadListener(this));
        findViewById(R.id.zineDialog_textView_cancel).setOnClickListener(new DialogCloseListener(this));
	}
}

/*
 * On click, sends the form's href as a user action with an empty title argument, and lets
 * StyleActionCallback reload the page when it succeeds.
 */
package com.qd.smreader.zone;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class StyleActionClickListener implements View.OnClickListener {
	final StyleActivity activity;
	private final FormEntity.StyleForm7 form;

	StyleActionClickListener(StyleActivity activity, FormEntity.StyleForm7 form) {
		this.activity = activity;
		this.form = form;
	}

	@Override
	public void onClick(View view) {
		NdActionDispatcher.readUserDoWithTitle(activity, form.href, "", null,
				new StyleActionCallback(this), null);
	}
}

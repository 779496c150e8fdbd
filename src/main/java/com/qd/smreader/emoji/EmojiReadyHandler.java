/*
 * Handler that ignores the message's content: each message makes the layout's addPanel visible,
 * then notifies emojiViewListener if one is set.
 */
package com.qd.smreader.emoji;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class EmojiReadyHandler extends Handler
{
	EmojiReadyHandler(EmojiLayout layout)
	{
		super();
		this.layout = layout;
	}

	public final void handleMessage(Message msg)
	{
		layout.addPanel.setVisibility(View.VISIBLE);
		if (layout.emojiViewListener != null)
		{
			layout.emojiViewListener.onPanelShown();
		}
	}


	final EmojiLayout layout;
}

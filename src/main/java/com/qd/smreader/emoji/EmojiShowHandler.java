/*
 * Handler that ignores the message's content: each message shows the layout's emojiPanel, switches
 * the emoji button to its selected background, then notifies emojiViewListener if one is set.
 */
package com.qd.smreader.emoji;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.handyreader.R;

final class EmojiShowHandler extends Handler
{
	EmojiShowHandler(EmojiLayout layout)
	{
		super();
		this.layout = layout;
	}

	public final void handleMessage(Message msg)
	{
		layout.emojiPanel.setVisibility(View.VISIBLE);
		layout.emojiButton.setBackgroundResource(R.drawable.btn_chat_emoji_sel);
		if (layout.emojiViewListener != null)
		{
			layout.emojiViewListener.onPanelShown();
		}
	}

	final EmojiLayout layout;
}

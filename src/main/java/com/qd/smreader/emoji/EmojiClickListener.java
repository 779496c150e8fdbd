/*
 * Click handler bound to one emoji: a click passes that emoji and the adapter's layout to
 * EmojiLayout.inputEmoji.
 */
package com.qd.smreader.emoji;

import android.view.View;

final class EmojiClickListener implements android.view.View.OnClickListener
{
	EmojiClickListener(EmojiLayout.EmojiPagerAdapter emojipageradapter, EmojiInfo emojiinfo)
	{
		holder = emojipageradapter;
		info = emojiinfo;
	}

	public final void onClick(View view)
	{
		EmojiLayout.inputEmoji(holder.layout, info);
	}


	final EmojiLayout.EmojiPagerAdapter holder;
	final EmojiInfo info;
}

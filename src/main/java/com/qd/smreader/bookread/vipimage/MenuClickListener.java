/*
 * Handles taps on the hint bars. It hides both bars, then clicks menu item 3 when the tapped view
 * is jumpi_end, and menu item 2 for any other view.
 */
package com.qd.smreader.bookread.vipimage;

import android.view.View;

import com.app.handyreader.R;

final class MenuClickListener
	implements android.view.View.OnClickListener
{
	MenuClickListener(VipImage vipimage)
	{
		vipImage = vipimage;
	}

	@Override
	public final void onClick(View view)
	{
		vipImage.hideJumpBottom();
		vipImage.hideJumpTop();
		if(view.getId() == R.id.jumpi_end)
			vipImage.findViewById(R.id.vip_menu_item_3).performClick();
		else
			vipImage.findViewById(R.id.vip_menu_item_2).performClick();
	}

	final VipImage vipImage;
}

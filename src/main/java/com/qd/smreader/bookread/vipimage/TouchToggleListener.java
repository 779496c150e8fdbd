/*
 * Toggles the VipImage menu when a finger lifts within the middle third of the screen height.
 */
package com.qd.smreader.bookread.vipimage;

import android.view.MotionEvent;
import android.view.View;

final class TouchToggleListener
	implements android.view.View.OnTouchListener
{
	TouchToggleListener(VipImage vipimage)
	{
		vipImage = vipimage;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		// touchHandled is cleared on every event, not only on ACTION_UP.
		vipImage.touchHandled = false;
		if(motionevent.getAction() == MotionEvent.ACTION_UP)
		{
			int i = (int)motionevent.getY();
			// With screenHeight 900 the band is y 301 to 599; both ends are excluded.
			if(i > vipImage.screenHeight / 3 && i < 2 * vipImage.screenHeight / 3)
				if(vipImage.menuLayout.getVisibility() == View.INVISIBLE)
					vipImage.showMenu();
				else
				{
					vipImage.hideMenu();
				}
		}
		// Returning false lets the view still handle the touch.
		return false;
	}

	final VipImage vipImage;
}

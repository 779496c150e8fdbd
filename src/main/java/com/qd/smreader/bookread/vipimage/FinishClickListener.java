/*
 * Closes the VipImage activity it was built with, whichever view is clicked.
 */
package com.qd.smreader.bookread.vipimage;

import android.view.View;

final class FinishClickListener
	implements android.view.View.OnClickListener
{
	FinishClickListener(VipImage vipimage)
	{
		vipImage = vipimage;
	}

	@Override
	public final void onClick(View view)
	{
		vipImage.finish();
	}

	final VipImage vipImage;
}

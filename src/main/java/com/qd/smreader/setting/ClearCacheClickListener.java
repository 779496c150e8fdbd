package com.qd.smreader.setting;

import android.view.View;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.util.file.FileUtil;

/**
 * Click handler for ClearCacheActivity: handles cancel (finish()),
 * OK (show progress bar and start cache deletion thread),
 * and progress cancel (set deletionCancelled=true).
 */
final class ClearCacheClickListener implements View.OnClickListener
{
	final ClearCacheActivity activity;

	ClearCacheClickListener(ClearCacheActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_clear_cancle:
			{
				activity.finish();
				break;
			}

			// Hides the notice and shows progress, then deletes off the UI thread so the activity
			// stays responsive.
			case R.id.btn_clear_ok:
			{
				((LinearLayout)activity.findViewById(R.id.layout_clear_notice)).setVisibility(View.INVISIBLE);
				((LinearLayout)activity.findViewById(R.id.layout_clear_pg)).setVisibility(View.VISIBLE);
				(new Thread(new ClearCacheRunnable(this))).start();
				break;
			}

			case R.id.btn_pg_cancel:
			{
				// Only sets the flag; the worker thread and the finish toast read it.
				FileUtil.deletionCancelled = true;
				break;
			}
			default:
				break;
		}
	}
}

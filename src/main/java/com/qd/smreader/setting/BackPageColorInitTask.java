package com.qd.smreader.setting;

import android.content.SharedPreferences;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.ParseUtil;
import com.qd.smreaderlib.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Initializes back page color values from asset config files.
 * Reads "TextBackImage/{i}/cfg.ini" for i=1..13, taking the key from the second line
 * and the color from the fourth line, parsing the hex color value, and saving all
 * to SharedPreferences "back_page_color". Runs only until "back_page_color_init" is 1.
 * Uses -1594098717 as fallback when color is "null".
 */
final class BackPageColorInitTask implements Runnable
{
	@Override
	public final void run()
	{
		SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("back_page_color", 0);
		// A missing init flag falls back to a value other than 1, so the assets are read on first
		// run. A missing key still means the task runs again.
		if (prefs.getInt("back_page_color_init", -1594098717) != 1)
		{
			android.content.SharedPreferences.Editor editor = prefs.edit();
			int j = 1;
			while (j <= 13)
			{
				BufferedReader reader = null;
				try
				{
					String path = (new StringBuilder("TextBackImage/")).append((new StringBuilder()).append(j).toString()).append("/cfg.ini").toString();
					reader = new BufferedReader(new InputStreamReader(ApplicationInit.appContext.getAssets().open(path)));
					// The first and third lines are skipped; the key comes from line two and the
					// color from line four.
					String line = reader.readLine();
					line = reader.readLine();
					// With no "=", indexOf gives -1 and the whole line is used.
					String name = line.substring(line.indexOf("=") + 1);
					line = reader.readLine();
					line = reader.readLine();
					String value = line.substring(line.indexOf("=") + 1);
					editor.putInt(name, "null".equals(value) ? -1594098717 : ParseUtil.parseHexInt(value));
				}
				catch (Exception exception)
				{
					// A failure skips only this folder; the loop moves on and the flag is still
					// set at the end.
					Logger.error(exception);
				}
				finally
				{
					if (reader != null)
					{
						try
						{
							reader.close();
						}
						catch (Exception exception1)
						{
							Logger.verbose(exception1);
						}
					}
				}
				j++;
			}
			editor.putInt("back_page_color_init", 1);
			// The flag goes in the same commit as the colors, so a partial run is never marked
			// done.
			editor.commit();
		}
	}
}

/*
 * Reads and writes text-to-speech settings in shared preferences: the local play default, the
 * speed, and two voice slots stored as JSON in the "ReadTones" preferences. The voice list comes
 * from SpeechUtility's "tts" parameter. switchReadTone writes a newly chosen voice into the other
 * slot and makes it current, so the two slots toggle between positions 1 and 2.
 */
package com.qd.smreader.listen;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.iflytek.cloud.SpeechUtility;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreaderlib.util.b.StoragePaths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讯飞TTS设置工具类
 */
public final class SpeechSettings
{
	/**
	 * Writes bookPlayLocal as 257 at most once: when a stored bookPlayMode of 1 exists, or when
	 * the speech service is installed. Once the key exists, neither branch runs.
	 */
	public static synchronized void ensureLocalPlayDefault()
	{
		SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		if (preferences.contains("bookPlayMode")
				&& !preferences.contains("bookPlayLocal")
				&& ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("bookPlayMode", 1) == 1)
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("bookPlayLocal", 257);
			editor.commit();
		}
		if (!preferences.contains("bookPlayLocal"))
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (SpeechUtility.getUtility().checkServiceInstalled())
			{
				editor.putInt("bookPlayLocal", 257);
				editor.commit();
			}
		}
	}

	public static int getPlaySpeed()
	{
		// Returns 50 when no speed was ever saved.
		return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("bookPlaySpeed", 50);
	}

	public static void setPlaySpeed(int playSpeed)
	{
		SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
		editor.putInt("bookPlaySpeed", playSpeed);
		editor.commit();
	}

	public static String getIflytekApkPath()
	{
		// Joins two string resources as "/label/name.apk" and resolves that through StoragePaths.
		return StoragePaths.resolvePath("/" + ApplicationInit.appContext.getString(R.string.label_third_software) + "/" + ApplicationInit.appContext.getString(R.string.iflytek) + ".apk");
	}

	public static String getReadTonesName()
	{
		// The current position picks the slot, and a JSON without "name" makes this return "".
		JSONObject item = getReadTonesConfig(((Integer) SharedPrefsUtil.getPrefValue("ReadTones", "readTonesDefaultPosition", Integer.valueOf(1), int.class)).intValue());
		String result = "";
		try
		{
			result = item.getString("name");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only positions 1 and 2 read a slot. Any other position parses an empty string, which
	 * JSONObject rejects, so null is returned.
	 */
	public static JSONObject getReadTonesConfig(int position)
	{
		String defaultValue = "";
		if (position > 0 && position < 3)
		{
			String key = "";
			if (position == 1)
			{
				key = "readTonesDefault1";
			}
			else if (position == 2)
			{
				key = "readTonesDefault2";
			}
			defaultValue = (String) SharedPrefsUtil.getPrefValue("ReadTones", key, "", String.class);
			// An empty slot is seeded with a built-in voice and saved, so later reads find it.
			if (TextUtils.isEmpty(defaultValue))
			{
				if (position == 1)
				{
					defaultValue = "{\"nickname\":\"王老师\",\"name\":\"xiaoyan\"}";
				}
				else
				{
					defaultValue = "{\"nickname\":\"小鲜肉\",\"name\":\"xiaochun\"}";
				}
				SharedPrefsUtil.setPrefValue("ReadTones", key, defaultValue, String.class);
			}
		}
		JSONObject json = null;
		try
		{
			json = new JSONObject(defaultValue);
		}
		catch (JSONException e)
		{
		}
		return json;
	}

	public static void setReadTonesDefaultPosition(int value)
	{
		// Values other than 1 or 2 are ignored, which keeps the slot toggle in range.
		if (value == 1 || value == 2)
		{
			SharedPrefsUtil.setPrefValue("ReadTones", "readTonesDefaultPosition", Integer.valueOf(value), int.class);
		}
	}

	public static int getReadTonesDefaultPosition()
	{
		return ((Integer) SharedPrefsUtil.getPrefValue("ReadTones", "readTonesDefaultPosition", Integer.valueOf(1), int.class)).intValue();
	}

	public static JSONArray getTtsVoiceList()
	{
		String val = SpeechUtility.getUtility().getParameter("tts");
		try
		{
			JSONObject listJson = new JSONObject(val);
			// Returns the array only when "ret" is "0". Any other code or malformed JSON gives
			// null.
			if (listJson.getString("ret").equals("0")) { return listJson.getJSONObject("result").getJSONArray("tts"); }
			return null;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 切换朗读音色，返回当前音色位置（1-2），出错时返回 0
	 */
	public static int switchReadTone(JSONObject json)
	{
		String currentName = getReadTonesName();
		String key = "";
		int result = 0;
		try
		{
			int curRT = getReadTonesDefaultPosition();
			// A voice that is already current leaves both the slots and the position unchanged.
			if (currentName.equals(json.getString("name")))
			{
				return curRT;
			}
			// 3 minus the position flips 1 and 2. From slot 1, the new voice goes to slot 2, and
			// the old voice stays in slot 1.
			result = 3 - curRT;
			setReadTonesDefaultPosition(result);
			if (result == 2)
			{
				key = "readTonesDefault2";
			}
			else
			{
				key = "readTonesDefault1";
			}
			SharedPrefsUtil.setPrefValue("ReadTones", key, json.toString(), String.class);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
}

/*
 * Static helpers with no shared fields. Two methods keep one session string under a fixed key in
 * the private "setting" preferences. The rest are separate string helpers for number parsing, MD5
 * hex, file-name cleanup, space trimming and suffix tests.
 */
package com.qd.smreaderlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public final class CommonUtils
{
	/**
	 * 保存自动登录会话到 SharedPreferences
	 * 
	 */
	public static synchronized void saveAutoLoginSession(final String session, final Context context)
	{
		Logger.verbose();
		
		final SharedPreferences preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("AutoLoginSession", session);
		// commit writes before returning. Both session methods lock the class, so a save and a
		// read in this process never interleave.
		editor.commit();
	}

	/**
	 * 获取保存的自动登录会话
	 * 
	 */
	public static synchronized String getAutoLoginSession(final Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		
		// Null when nothing has been saved yet.
		return preferences.getString("AutoLoginSession", null);
	}

	/**
	 * Any exception keeps the default, including null, "12a" or a value past the int range:
	 * ("99999999999", 0) gives 0.
	 */
	public static int parseIntSafe(final String sInt, final int defaultInt)
	{
		int i = defaultInt;

		try
		{
			i = Integer.parseInt(sInt);
		}
		catch (Exception e)
		{
		}

		return i;
	}

	public static long parseLongSafe(final String sLong, final long defaultLong)
	{
		long i = defaultLong;

		try
		{
			i = Long.parseLong(sLong);
		}
		catch (Exception e)
		{
		}

		return i;
	}

	public static String md5(final String s)
	{
		try
		{
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			// The bytes use the platform default charset, which affects non-ASCII input.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
			{
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				// Each byte is padded to two hex digits, so 0x0A becomes "0a" and 16 bytes give 32
				// characters.
				while (h.length() < 2)
				{
					h = "0" + h;
				}
				hexString.append(h);
			}

			return hexString.toString();

		}
		catch (NoSuchAlgorithmException e)
		{
		}

		return null;
	}

	/**
	 * 过滤字符串中那些无法存为文件名的字符
	 * 
	 */
	public static String sanitizeFileName(final String fileName)
	{
		return Pattern.compile("[:*?<>|]").matcher(fileName).replaceAll("").trim();
	}

	/**
	 * 去除首尾的空格和全角空格
	 * 
	 */
	public static String trimIdeographicSpaces(final String s)
	{
		int left = 0;
		if (s.length() > 0)
		{
			while (left <= s.length() - 1)
			{
				if (s.charAt(left) != ' ' && s.charAt(left) != '\u3000')
				{
					break;
				}
				left++;
			}
		}

		if (left >= s.length())
		{
			return "";
		}

		int right = s.length() - 1;
		if (right >= left)
		{
			while (right >= left)
			{
				if (s.charAt(right) != ' ' && s.charAt(right) != '\u3000')
				{
					break;
				}
				right--;
			}
		}

		if (right < left)
		{
			return "";
		}

		if (left == 0 && right == s.length() - 1)
		{
			return s;
		}

		return s.substring(left, right + 1);
	}

	public static boolean endsWithAny(final String str, final String[] items)
	{
		if (str != null)
		{
			for (String str2 : items)
			{
				// Only str is lower-cased, so items must be lower-case: ".TXT" never matches.
				if (str.toLowerCase().endsWith(str2))
				{
					return true;
				}
			}
		}

		return false;
	}
}

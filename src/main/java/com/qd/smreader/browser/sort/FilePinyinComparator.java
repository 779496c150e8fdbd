/*
 * Sorts by name like BookPinyinComparator, but with a per-instance table, IconifiedText labels,
 * extension stripping and numeric names. Null names sort first, and the part from the last dot on
 * is dropped. All-digit names compare by length and then digit by digit. Other names compare by
 * code point, with CJK characters ranked through the table.
 */
package com.qd.smreader.browser.sort;

import android.content.Context;

import com.app.handyreader.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.util.regex.Pattern;

public final class FilePinyinComparator implements SortComparator<Object> {
	private short[] pinyinTable = new short[20902];

	public FilePinyinComparator(Context context) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(context
					.getResources().openRawResource(R.raw.pinyin)));
			for (int i = 0; i < 20902; i++) {
				pinyinTable[i] = in.readShort();
			}
			in.close();
		} catch (Exception e) {
			// On any read failure the table is dropped, and compare then returns 0 for every pair,
			// treating all items as equal.
			pinyinTable = null;
		}
	}

	@Override
	public final void release() {
	}

	@Override
	public final int compare(Object first, Object second) {

		if (pinyinTable == null) {
			return 0;
		}

		String nameA, nameB;

		if (first instanceof java.util.zip.ZipEntry
				&& second instanceof java.util.zip.ZipEntry) {
			nameA = ((java.util.zip.ZipEntry) first).getName();
			nameB = ((java.util.zip.ZipEntry) second).getName();
		} else if (first instanceof java.io.File && second instanceof java.io.File) {
			nameA = ((java.io.File) first).getName();
			nameB = ((java.io.File) second).getName();
		} else if (first instanceof com.qd.smreader.browser.iconifiedText.IconifiedText
				&& second instanceof com.qd.smreader.browser.iconifiedText.IconifiedText) {
			nameA = (((com.qd.smreader.browser.iconifiedText.IconifiedText) first)
					.getText());
			nameB = (((com.qd.smreader.browser.iconifiedText.IconifiedText) second)
					.getText());
		} else {
			nameA = String.valueOf(first);
			nameB = String.valueOf(second);
		}

		if (nameA == null && nameB == null) {
			return 0;
		} else if (nameA == null && nameB != null) {
			return -1;
		} else if (nameA != null && nameB == null) {
			return 1;
		} else {
			int lengthA, lengthB;

			int dotIndex = nameA.lastIndexOf(".");
			// Everything from the last dot on is removed: "a.txt" becomes "a", and ".cfg" becomes
			// empty.
			if (!nameA.equals("") && dotIndex != -1) {
				nameA = nameA.substring(0, dotIndex);
			}

			dotIndex = nameB.lastIndexOf(".");
			if (!nameB.equals("") && dotIndex != -1) {
				nameB = nameB.substring(0, dotIndex);
			}

			lengthA = nameA.length();
			lengthB = nameB.length();

			int x, y;

			// The pattern also matches the empty string, so names that are empty after stripping
			// count as numeric. Differing lengths decide first, so "9.txt" against "10.txt" gives
			// 1 - 2 = -1 and 9 precedes 10. Equal lengths compare digit by digit, so "12" against
			// "09" gives '1' - '0' = 1.
			if (isNumeric(nameA) && isNumeric(nameB)) {
				if (lengthA == lengthB) {
					x = Math.min(lengthA, lengthB);
					for (int i = 0; i < x; i++) {
						char c1 = nameA.charAt(i);
						char c2 = nameB.charAt(i);

						if (c1 != c2) {
							c1 = Character.toUpperCase(c1);
							c2 = Character.toUpperCase(c2);
							if (c1 != c2) {
								c1 = Character.toLowerCase(c1);
								c2 = Character.toLowerCase(c2);
								if (c1 != c2) {
									return c1 - c2;
								}
							}
						}
					}
					return lengthA - lengthB;
				} else {
					return lengthA - lengthB;
				}
			}

			for (int i = 0; i < lengthA && i < lengthB; ++i) {
				x = nameA.charAt(i);
				y = nameB.charAt(i);
				if (x != y) {
					if (x >= 0x4e00 && x <= 0x9fa5 && y >= 0x4e00
							&& y <= 0x9fa5) {
						// CJK pairs order by table value with code point as the tie-break, and CJK
						// sorts after non-CJK. Unlike BookPinyinComparator, other characters
						// compare by raw code point with no case folding.
						return pinyinTable[x - 0x4e00] == pinyinTable[y - 0x4e00] ? x - y : (pinyinTable[x - 0x4e00] > pinyinTable[y
						                                              - 0x4e00] ? 1 : -1);
					} else if (!(x >= 0x4e00 && x <= 0x9fa5)
							&& (y >= 0x4e00 && y <= 0x9fa5)) {
						return -1;
					} else if (x >= 0x4e00 && x <= 0x9fa5) {
						return 1;
					} else {
						return x - y;

					}
				}
			}
			return lengthA - lengthB;
		}
	}

	@Override
	public final void setReversed(Boolean isReversed) {
	}

	private static boolean isNumeric(String str) {
		return Pattern.compile("[0-9]*").matcher(str).matches();
	}

}

package com.qd.smreader.browser.sort;

import android.content.Context;

import com.app.handyreader.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.util.regex.Pattern;

public final class FilePinyinComparator implements SortComparator<Object> {
	private short[] pinyinTable = new short[20902];

	public FilePinyinComparator(Context apk) {
		try {
			DataInputStream dis = new DataInputStream(new BufferedInputStream(apk
					.getResources().openRawResource(R.raw.pinyin)));
			for (int i = 0; i < 20902; i++) {
				pinyinTable[i] = dis.readShort();
			}
			dis.close();
		} catch (Exception e) {
			pinyinTable = null;
		}
	}

	@Override
	public final void release() {
	}

	@Override
	public final int compare(Object aa, Object bb) {

		if (pinyinTable == null) {
			return 0;
		}

		String nameA, nameB;

		if (aa instanceof java.util.zip.ZipEntry
				&& bb instanceof java.util.zip.ZipEntry) {
			nameA = ((java.util.zip.ZipEntry) aa).getName();
			nameB = ((java.util.zip.ZipEntry) bb).getName();
		} else if (aa instanceof java.io.File && bb instanceof java.io.File) {
			nameA = ((java.io.File) aa).getName();
			nameB = ((java.io.File) bb).getName();
		} else if (aa instanceof com.qd.smreader.browser.iconifiedText.IconifiedText
				&& bb instanceof com.qd.smreader.browser.iconifiedText.IconifiedText) {
			nameA = (((com.qd.smreader.browser.iconifiedText.IconifiedText) aa)
					.getText());
			nameB = (((com.qd.smreader.browser.iconifiedText.IconifiedText) bb)
					.getText());
		} else {
			nameA = String.valueOf(aa);
			nameB = String.valueOf(bb);
		}

		if (nameA == null && nameB == null) {
			return 0;
		} else if (nameA == null && nameB != null) {
			return -1;
		} else if (nameA != null && nameB == null) {
			return 1;
		} else {
			int sa, sb;

			int nPosition = nameA.lastIndexOf(".");
			if (!nameA.equals("") && nPosition != -1) {
				nameA = nameA.substring(0, nPosition);
			}

			nPosition = nameB.lastIndexOf(".");
			if (!nameB.equals("") && nPosition != -1) {
				nameB = nameB.substring(0, nPosition);
			}

			sa = nameA.length();
			sb = nameB.length();

			int x, y;

			if (isNumeric(nameA) && isNumeric(nameB)) {
				if (sa == sb) {
					x = Math.min(sa, sb);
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
					return sa - sb;
				} else {
					return sa - sb;
				}
			}

			for (int i = 0; i < sa && i < sb; ++i) {
				x = nameA.charAt(i);
				y = nameB.charAt(i);
				if (x != y) {
					if (x >= 0x4e00 && x <= 0x9fa5 && y >= 0x4e00
							&& y <= 0x9fa5) {
						return (pinyinTable[x - 0x4e00] > pinyinTable[y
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
			return sa - sb;
		}
	}

	@Override
	public final void setReversed(Boolean isReversed) {
	}

	private static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

}

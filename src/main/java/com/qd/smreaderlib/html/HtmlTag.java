/*
 * Wraps one slice of a character buffer as a tag or text token and works out the plain text that
 * stands for it. For type 2, the constructor checks the text against a list of prefix arrays, in
 * order, to pick a replacement string or set the flag. For type 0, it builds the replacement by
 * collapsing whitespace and decoding entities. For types 2 and 7, the constructor then fills a
 * lowercase-keyed attribute map that getAttribute reads.
 */
package com.qd.smreaderlib.html;

import android.text.Html;

import com.qd.smreaderlib.util.Logger;

import java.util.HashMap;
import java.util.Map;

public final class HtmlTag {
	private String tagText;
	private int length;
	private static final char[] tagPrefixA = "".toCharArray();
	private static final char[] tagPrefixB = "".toCharArray();
	private static final char[] brTag = "".toCharArray();
	private static final char[] hrTag = "".toCharArray();
	private static final char[] pTag = "".toCharArray();
	private static final char[] tagPrefixC = "".toCharArray();
	private static final char[] tagPrefixD = "".toCharArray();
	private static final char[] tagPrefixE = "".toCharArray();
	private static final char[] tagPrefixF = "".toCharArray();
	private static final char[] tagPrefixG = "".toCharArray();
	private static final char[] tagPrefixH = "".toCharArray();
	private static final char[] divTag = "<div".toCharArray();
	private static final char[] tabTag = "".toCharArray();
	private static final char[] newlineTag = "".toCharArray();
	private String replacement = null;
	private boolean flag = false;
	private final Map<String, String> attributes = new HashMap<String, String>();
	
	private int type;
	
	public HtmlTag(int type, char[] text, int offset, int tagEndPos, boolean flag)
	{
		this.type = type;
		// tagEndPos is an exclusive end, so offset 4 and tagEndPos 9 copy the five chars 4..8.
		length = tagEndPos - offset;
		tagText = new String(text, offset, length);
		if (type == 2)
		{

			char[] lowerCompareText = tagText.toCharArray();
			// The checks run in this order and the first match wins, so an earlier prefix hides a
			// later one that also matches.
			if (startsWithTag(tagPrefixA, lowerCompareText) ||
					startsWithTag(tagPrefixB, lowerCompareText) ||
					startsWithTag(tagPrefixC, lowerCompareText) ||
					startsWithTag(tagPrefixD, lowerCompareText) ||
					startsWithTag(tagPrefixE, lowerCompareText) ||
					startsWithTag(tagPrefixF, lowerCompareText) ||
					startsWithTag(tagPrefixG, lowerCompareText) ||
					startsWithTag(tagPrefixH, lowerCompareText))
            {
                replacement = "\n";
            }
			else if (startsWithTag(brTag, lowerCompareText))
			{
                replacement = "\n";
            }
			else if (startsWithTag(hrTag, lowerCompareText))
			{
                // This branch sets only the flag, so getReplacement still returns "" for this tag.
                this.flag = true;
            }
			else if (startsWithTag(pTag, lowerCompareText))
			{
                replacement = "";
            }
			else if (matchesPrefix(tabTag, lowerCompareText))
			{
                replacement = "\t";
            }else if (matchesPrefix(newlineTag, lowerCompareText))
			{
                replacement = "\n";
            }
		}
		else if (type == 0)
		{
			// This passes the constructor argument, not the field, which is set only in the type 2
			// branch.
			replacement = normalizeText(tagText, flag);
		}
		parseAttributes();
	}
	
	public final int getLength()
	{
		return length;
	}

	public final boolean getFlag()
	{
		return flag;
	}
	
	public final int getType()
	{
		return type;
	}

	private void parseAttributes()
	{
		// Holds the first and last character position of attribute text
		int start, end;

		// Attributes are parsed only for types 2 and 7, so for every other type the map stays
		// empty.
		if ((type == 2) || (type == 7))
		{
			String attributeText = tagText;

			// Move the start and the end of the attribute string!
			if (isNullOrEmpty(attributeText) == false)
			{
				start = attributeText.indexOf("<");
				end = attributeText.indexOf(">");
				// The text is narrowed to what lies between the first '<' and the first '>' after
				// it, which drops the brackets before splitting.
				if ((start >= 0) && (end > 0) && (end > start))
				{
					attributeText = attributeText.substring(start + 1, end);
				}
			}

			String[] attributeTerms = attributeText.split(" ");
			String attribute;
			int index;

			if ((attributeTerms != null) && (attributeTerms.length > 0))
			{
				// Parse through each attribute term
				for (int i = 0; i < attributeTerms.length; i++)
				{
					// Is there an '=' sign in the term?
					attribute = attributeTerms[i].trim();
					index = attribute.indexOf("=");
					// A term with no '=', or with '=' at position 0 or 1, is skipped, so a stored
					// name is at least two chars long.
					if (index > 1)
					{
						String attrName = attribute.substring(0, index).toLowerCase();
						String attrValue = attribute.substring(index + 1);

						// Strip the closing slash of a self-closing tag if the value
						// does not end with any of the quote characters
						if (quoteChars != null && quoteChars.length > 0)
						{
							// Counts the quote chars that the value does not end with.
							int matchCount = 0;
							for (int j = 0; j < quoteChars.length; j++)
							{
								if (attrValue.endsWith(quoteChars[j]) == false)
								{
									matchCount++;
								}
							}

							// A trailing '/' is stripped only when the value ends with neither
							// quote. For example, "a"/ loses its slash and then its quotes, giving
							// a, while 'b' is left for quote stripping.
							if ((matchCount == quoteChars.length) && attrValue.endsWith("/"))
							{
								attrValue = attrValue.substring(0, attrValue.length() - 1);
							}
						}

						if (isNullOrEmpty(null))
						{
							if (quoteChars != null && quoteChars.length > 0)
							{
								// Each quote char is tried in turn, so a value wrapped in single
								// or double quotes is unwrapped once.
								for (String qchar : quoteChars)
								{
									attrValue = stripQuotes(attrValue, qchar);
								}
							}
						}
						else
						{
							attrValue = stripQuotes(attrValue, null);
						}

						// Names are lowercased, and a repeated name overwrites the earlier value.
						attributes.put(attrName, attrValue);
					}
				}
			}
		}
	}

	public String getAttribute(String name)
	{
		// The lookup lowercases the name to match the stored keys, so a null name throws
		// NullPointerException.
		return attributes.get(name.toLowerCase());
	}

	public final String getReplacement()
	{
		// Returns "" when no replacement was chosen.
		return replacement == null ? "" : replacement;
	}
	
	private static String normalizeText(String input, boolean formatting) {
		char[] text = input.toCharArray();
		StringBuffer normalized = new StringBuffer(text.length);
		int i = 0;
		boolean space = false;
		while (i < text.length) {
			char ch = text[i];
			char nextCh = i + 1 < text.length ? text[i + 1] : 0;
			if (ch == ' ') {
				// Without formatting, a run of spaces collapses to one space, and CR, LF and tab
				// are dropped.
				if (formatting || !space) {
					normalized = normalized.append(' ');
				}
				space = true;
				i++;
			} else if (ch == '\r' && nextCh == '\n') {
				if (formatting) {
					normalized = normalized.append('\n');
				}
				i += 2;
			} else if (ch == '\n' || ch == '\r') {
				if (formatting) {
					normalized = normalized.append('\n');
				}
				i++;
			} else if (ch == '\t') {
				if (formatting) {
					normalized = normalized.append('\t');
				}
				i++;
			} else if (ch == '&') {
				int len = findEntityEnd(text, i);
				// With no ';' close enough, the '&' is kept as a literal and the scan moves on by
				// one char.
				if (len == -1) {
					normalized = normalized.append('&');
					i++;
					space = false;
				} else {
					// Android's Html.fromHtml decodes the entity text, from '&' up to and
					// including ';'.
					String entityValue = Html.fromHtml(new String(text, i, len)).toString();
					if (entityValue != null) {
						normalized = normalized.append(entityValue);
						i += len;
						space = false;
					} else if (nextCh == '#') {
						// For "&#65;", len is 5, so digits is "65", the output gets 'A', and i
						// advances 3+2=5.
						String digits = new String(text, i + 2, len - 3);
						char value;
						try {
							int code = Integer.parseInt(digits);
							if (code > 0 && code < 65536) {
								value = (char) code;
								normalized = normalized.append(value);
								i += 3 + digits.length();
								space = false;
							} else {
								// A code outside 1..65535 keeps "&#" as literal text, and the
								// digits that follow are then copied as plain chars.
								normalized = normalized.append("&#");
								i += 2;
								space = false;
							}
						} catch (Exception e) {
							// A non-decimal form such as "&#x41;" makes parseInt throw, and it
							// falls back to the literal "&#".
							Logger.error(e);
							normalized = normalized.append("&#");
							i += 2;
							space = false;
						}
					} else {
						normalized = normalized.append('&');
						i++;
						space = false;
					}
				}
			} else {
				normalized = normalized.append(ch);
				i++;
				space = false;
			}
		}
		return normalized.toString();
	}

	private static int findEntityEnd(char[] buffer, int offset) {
		// Scans at most 10 chars, counting the '&'. It returns the length through ';', so "&amp;"
		// at offset 0 gives 5.
		int end = Math.min(offset + 10, buffer.length);
		for (int i = offset; i < end; i++) {
			if (';' == buffer[i]) {
				return i - offset + 1;
			}
		}
		return -1;
	}
	
	private static boolean startsWithTag(char[] beginTag, char[] text)
    {
        boolean retValue = false;
        if (beginTag.length < text.length)
        {
            int i;
            for (i = 0; i < beginTag.length; i++)
            {
                // Only the text is lowercased, so a prefix must be stored in lowercase to match.
                if (Character.toLowerCase(text[i]) != beginTag[i])
                {
                    break;
                }
            }
            if (i == beginTag.length)
            {
                // Ensure that the tag name ends here
                if (text.length > beginTag.length)
                {
                    char c = Character.toLowerCase(text[beginTag.length]);
                    // The char after the prefix must not be a letter a–z, so "<div" matches
                    // "<div>" but not "<divx".
                    if (c < 'a' || c > 'z')
                    {
                        retValue = true;
                    }
                }
                else
                {
                    retValue = true;
                }
            }
        }
        return retValue;
    }
	
	private static boolean matchesPrefix(char[] beginTag, char[] text)
    {
        boolean retValue = false;
        // Unlike startsWithTag, this allows equal lengths and does not check for a word boundary
        // after the prefix.
        if (beginTag.length <= text.length)
        {
            int i;
            for (i = 0; i < beginTag.length; i++)
            {
                if (Character.toLowerCase(text[i]) != beginTag[i])
                {
                    break;
                }
            }
            if (i == beginTag.length)
            {
                retValue = true;
            }
        }
        return retValue;
    }
	
	@Override
	public final String toString()
	{
		return this.tagText;
	}
	
	private static final String[] quoteChars = new String[] { "'", "\"" };

	private static String stripQuotes(String text, String quoteType)
	{
		String retVal = text;
		// A length above 1 is required, so a lone quote char is returned unchanged.
		if ((isNullOrEmpty(text) == false) && (text.startsWith(quoteType) == true) && (text.endsWith(quoteType) == true) && (text.length() > 1))
		{
			retVal = text.substring(1, text.length() - 1);
		}

		return retVal;
	}

	private static boolean isNullOrEmpty(String str)
	{
		return ((str == null) || (str.length() < 0));
	}
}

/*
 * One outline entry, made of a title, a depth and a target page, plus the tree fields
 * OutlineManager fills. toString renders it as a one-line debug row.
 */
package com.nd.android.pandareader.bookread.pdf;

import java.util.Locale;

public final class OutlineNode {
	public boolean   visible;
	
	public boolean   hasChildren;
	
	/// 树型结构需要
	public int       index;
	
	public String        title;
	public int       level;
	public int       page;
	
	public OutlineNode parent;
	
	@Override
	final public String toString() {
		StringBuilder indentation = new StringBuilder("-");
		for (int i = 0; i < level; ++i) {
			indentation.append("-");
		}
		
		// Example: index 5, page 12, level 2, expanded with children gives
		// "[005]-[012]-[V]-[Y]---[title]"; the dash run is level plus one long.
		return String.format(Locale.getDefault(), "[%1$03d]-[%2$03d]-[%3$s]-[%4$s]%5$s[%6$s]", 
				index,
				page,
				hasChildren ? (visible ? "V" : ">") : " ", 
				hasChildren ? "Y" : "N",
				indentation.toString(),
				title);
	}
}

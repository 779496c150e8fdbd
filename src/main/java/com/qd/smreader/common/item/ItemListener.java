/*
 * Callback contract that is notified with the ListItem that changed.
 */
package com.qd.smreader.common.item;

public interface ItemListener {
	
	void onItemChanged(ListItem item);

}

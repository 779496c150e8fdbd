/*
 * Contract for a list entry that can refresh itself, report its position and give its ItemView.
 */
package com.qd.smreader.common.item;

public interface ListItem {
	
	void refresh();
	
	int getPosition();
	
	ItemView getItemView();

}

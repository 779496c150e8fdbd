/*
 * Contract with a single bind method that takes one item of a ListItem subtype.
 */
package com.qd.smreader.common.item;

public interface ItemBinder<T extends ListItem> {
	
	void bind(T t);

}

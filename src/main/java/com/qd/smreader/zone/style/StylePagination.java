/*
 * Paging data that adds to the inherited record, page-size, page-index and page-count fields the
 * target FormView, a tab index, a specify flag, an extra Bundle and a list button action. toString
 * prints all of these except formView and extraBundle.
 */
package com.qd.smreader.zone.style;

import android.os.Bundle;

import com.qd.netprotocol.BaseNdData;
import com.qd.smreader.zone.style.view.FormView;

public class StylePagination extends BaseNdData.Pagination {
	public FormView formView;
	public int tabIndex;
	public boolean specify = false;
	public Bundle extraBundle;
	public String listButtonAction;

	@Override
	public String toString() {
		return "ExtendPagination [tabIndex=" + tabIndex + ", isSpecify=" + specify + ", listButtonAction=" + listButtonAction + ", recordNum="
				+ recordNum + ", pageSize=" + pageSize + ", pageIndex=" + pageIndex + ", pageNum=" + pageNum + "]";
	}
}

/*
 * Decodes a search-filter response. It reads a count of filter groups, then a tooltip. Each group
 * is one record holding a title, a display mode, a select mode, a counted list of option records
 * and a form name. Each nesting level has its own recordBegin/recordEnd pair, so the inner option
 * loop must finish before the outer group record is closed.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**筛选器请求
 * <br>version=3</br>
 * 远程请求,将SearchDate请求使用的数据封装
 */
@SuperTable(version = 3)
public class NdSearchFilterData extends SuperByteNdData {

	private static final long serialVersionUID = 1332420995282622383L;

	/**
	 * 筛选信息
	 */
	public ArrayList<SearchFilter> searchFilters;
	/**
	 * 提示信息
	 */
	public String toolTip;
	
	public NdSearchFilterData(byte[] srcData) {
		super(srcData);
	}
	
	@Override
	void parseSpecificData(NetReader reader) {
		int i;
		int j;
		int len;
		len = reader.readInt();
		// The count is used as the initial capacity; the list still holds only the groups actually
		// added.
		searchFilters = new ArrayList<SearchFilter>(len);

		for (i = 0; i < len; i++) {
			reader.recordBegin();
			SearchFilter searchFilter = new SearchFilter();
			searchFilter.title = reader.readString();
			// Raw ints are mapped to enum values through NdDataConst.
			searchFilter.displayModel = NdDataConst.DisplayModel.toDisplayModel(reader.readInt());
			searchFilter.selectModel = NdDataConst.SelectModel.toSelectModel(reader.readInt());
			int infoCount = reader.readInt();
			searchFilter.searchFilterInfos = new ArrayList<SearchFilterInfo>(infoCount);
			for (j = 0; j < infoCount; j++) {
				reader.recordBegin();
				SearchFilterInfo searchFilterInfo = new SearchFilterInfo();
				searchFilterInfo.name = reader.readString();
				searchFilterInfo.count = reader.readString();
				searchFilterInfo.href = reader.readString();
				searchFilter.searchFilterInfos.add(searchFilterInfo);
				reader.recordEnd();
			}
			// Read after all options, as a string, and converted to the int form id that the field
			// stores.
			searchFilter.showFormName = NdDataConst.ShowFormName.toShowFormName(reader.readString());
			searchFilters.add(searchFilter);
			reader.recordEnd();
		}
		// The tooltip follows the last group, outside any record.
		toolTip = reader.readString();
	}

	public static class SearchFilter extends Args{
		private static final long serialVersionUID = 1L;

		/**
		 * 标题
		 */
		public String title;

		/**
		 * 显示信息所使用的模式
		 */
		public  NdDataConst.DisplayModel displayModel;
		
		/**
		 * 选择模式
		 */
		public NdDataConst.SelectModel selectModel;
		/**
		 * 筛选信息列表
		 */
		public  ArrayList<SearchFilterInfo> searchFilterInfos;
		
		/**
		 * 跳转form名称
		 */
		public  int showFormName;
		
	}

	public static class SearchFilterInfo extends Args{
		private static final long serialVersionUID = 1L;
		/**
		 * 名称
		 */
		public String name;
		/**
		 * 书籍数目
		 */
		public String count;
		/**
		 * 跳转url
		 */
		public String href;
		
		/**
		 * Not read from the stream; every parsed item starts as false.
		 */
		public boolean isSelected = false;

		public SearchFilterInfo() {
		}
		
		public SearchFilterInfo(String name, String count, String href) {
			this.name = name;
			this.count = count;
			this.href = href;
		}
		
		@Override
		public String toString() {
			// Leaves out isSelected.
			return "SearchFilterInfo [name=" + name + ", count=" + count
					+ ", href=" + href + "]";
		}
	}
}

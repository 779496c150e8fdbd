package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in centre's list (PDF, font and listen plug-ins): one record per plug-in.
 */
public class NdPlugInData extends BaseNdData {

	private static final long serialVersionUID = 1L;

	private List<PlugInData> dataList;

	public NdPlugInData() {
	}

	public NdPlugInData(byte[] data) {
		super(data);
	}

	@Override
	void parseData(NetReader reader) {
		dataList = new ArrayList<PlugInData>();
		int count = reader.readInt();
		for (int i = 0; i < count; i++) {
			reader.recordBegin();
			PlugInData item = new PlugInData();
			item.type = reader.readInt();
			item.name = reader.readString();
			item.packageName = reader.readString();
			item.posterUrl = reader.readString();
			item.size = reader.readString();
			item.remark = reader.readString();
			item.downloadUrl = reader.readString();
			dataList.add(item);
			reader.recordEnd();
		}
	}

	public int getResultState() {
		return resultState;
	}

	public void setResultState(int resultState) {
		this.resultState = resultState;
	}

	public List<PlugInData> getDataList() {
		return dataList;
	}

	public void setDataList(List<PlugInData> dataList) {
		this.dataList = dataList;
	}

	/** 一个插件: 类型(1 PDF, 2 字体, 3 听书), 名称, 包名, 海报, 大小, 说明和下载地址 */
	public static class PlugInData implements Serializable {
		private static final long serialVersionUID = 1L;

		private int type;
		private String name;
		private String packageName;
		private String posterUrl;
		private String size;
		private String remark;
		private String downloadUrl;
		/** Whether it is installed on this device: the client's state, not sent by the server. */
		private boolean used;

		public int getType() {
			return type;
		}

		public String getName() {
			return name;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getPosterUrl() {
			return posterUrl;
		}

		public String getSize() {
			return size;
		}

		public String getRemark() {
			return remark;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public boolean isUsed() {
			return used;
		}

		public void setUsed(boolean used) {
			this.used = used;
		}
	}
}

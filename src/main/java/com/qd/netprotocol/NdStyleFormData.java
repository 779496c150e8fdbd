/*
 * Decodes a style-layout form. It reads a title, a focus tab id and a frame name, then the form
 * entities through the parent's parseFormEntity, then the focus form name. equals compares the
 * full text built by toString, so every field printed there takes part in equality.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

/**样式布局form请求
 * <ul>
 * <li>version=6</li>
 * </ul>
 * 该接口由样式布局请求,包括首页、书城、书架和更多
 * 比StyleForm多了title、focusTabId、frameName
 */
@SuperTable(version = 6)
public class NdStyleFormData extends SuperStyleFormData {
	
	/**
	 * 标题
	 */
	public String title;
	
	/**
	 * focus和simpleblocktabview中的capation数组结合关联
	 */
	public int focusTabId;
	
	/**
	 * frameparent区域的名称
	 */
	public String frameName;

	/**
	 * 样式布局时 点击focus后返回跳转的区域，<br>
	 *  放入Frame中
	 *  formlist对应一个FormEntity的集合
	 */
	public String focusFormName;
	
	/**
	 * 样式布局时 点击focus后返回跳转的区域，<br>
	 * @param srcData 原始数据,默认封装到体外,结构以2进制数据表示
	 */
	public NdStyleFormData(byte[] srcData) {
		super(srcData);
	}

	/* (non-Javadoc)
	 * @see com.qd.netprotocol.SuperStyleFormData#parseSpecificData(com.qd.netprotocol.netreader.NetReader)
	 */
	@Override
	void parseSpecificData(NetReader reader) {
		// With a null reader, every field keeps its default.
		if (reader == null) {
			return;
		}
		
		title = reader.readString();
		focusTabId = reader.readInt();
		frameName = reader.readString();

		// Must stay between frameName and focusFormName to match the stream order.
		parseFormEntity(reader);
		
		focusFormName = reader.readString();
	}

	@Override
	public boolean equals(Object o) {
		// Null is unequal and the same instance is equal; otherwise both must be NdStyleFormData
		// with identical toString output.
		boolean result = true;
		if (o == null) {
			result = false;
		}else if (o != this) {
			result = (o instanceof NdStyleFormData)
					&& this.toString().equals(((NdStyleFormData)o).toString());
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString()).append("title: ").append(title)
				.append(", focusTabId: ").append(focusTabId)
				.append(", frameName: ").append(frameName)
				.append(", focusFormName: ").append(focusFormName).append(":\n");
		if (formList != null) {
			int len = formList.size();
			for (int i = 0; i < len; i++) {
				FormEntity entity = formList.get(i);
				// Null entries are skipped, but a separator is still written after them.
				if (entity != null) {
					sb.append("  ").append(entity.toString());
				}
				// Separators go only between entries: three entries give two separator lines.
				if (i < len - 1) {
					sb.append("=========\n");
				}
			}
		}
		return sb.toString();
	}
	
}

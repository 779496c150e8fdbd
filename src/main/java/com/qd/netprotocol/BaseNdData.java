/*
 * Parses a downloaded byte buffer into a response object. It checks the header through NetReader,
 * records the result code or the error message, and hands the data block to the subclass's
 * parseData. It then reads the trailing form info into formInfoModel. Parsing happens inside the
 * constructor, so subclass parse methods run before the subclass's own field initializers and
 * constructor body. The static helpers turn strings into numbers and booleans with fallbacks,
 * split strings and strip paired quotes; Pagination is a separate holder for page info that can be
 * copied.
 */
package com.qd.netprotocol;

import android.text.TextUtils;
import android.util.Log;

import com.qd.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 这个是基础数据类, 请把你的数据类继承于它
 * 因为Json网络协议里所支持的Nd数据格式,bool数据将转化为整型
 * 
 */
public abstract class BaseNdData implements Serializable
{
	protected final byte ND_TYPE_INT 	 = 0x00;
	protected final byte ND_TYPE_LONG 	 = 0x01;
	protected final byte ND_TYPE_DOUBLE = 0x02;
	protected final byte ND_TYPE_FLOAT   = 0x03;
	protected final byte ND_TYPE_STRING  = 0x04;
	
	protected static final long serialVersionUID = 1L;
	
	/**
	 * 构造函数，在调用的时候进行数据解析
	 * @param netData 网络下载的数据
	 */
	public BaseNdData(final byte[] netData)
	{
		parseData(netData);
	}
	
	public BaseNdData()
	{
	}
	
	/**
	 * 解析数据的实现
	 */
	private void parseData(final byte[] netData)
	{
		// A null buffer leaves every field at its default: resultState 0 and errMsg null.
		if (netData == null)
			return;

		final NetReader netReader = new NetReader(netData);
		// Both branches take resultState from the reader, but only the failed branch sets errMsg.
		if (netReader.headCheck())
		{
			// 如果头无错误，则读data字段：
			resultState = netReader.getResult();
			// A zero length means there is no data block, and the form info is skipped as well.
			final int dataExistLength = netReader.readInt();
			if (dataExistLength != 0)
			{
				// The subclass parse is wrapped in one recordBegin/recordEnd pair, so its reads
				// are framed as a single record.
				netReader.recordBegin();  //重新记录下位置。
				parseData(netReader);
				netReader.recordEnd();
				
				// 跳过此长度字段
				netReader.readInt();
				// The int after the data block is read and discarded first; without that read,
				// parseFormInfo would take it as its own flag.
				parseFormInfo(netReader);
			}

		} else
		{
			resultState = netReader.getResult();
			errMsg = netReader.getErrorMsg();
		}
		
	
	}
	// 数据公共头片段：
	/////////////////////////////////////
	
	/** 数据返回的状态，分为失败和成功状态 */
	public int    resultState;
	
	/**
	 * 下列为错误码定义
	 */
	public static final int RESULT_SUCCSSED = 10000;    //请求成功
	public static final int RESULT_PARAMER_ERROR = 10001;    //参数错误
	public static final int RESULT_ACTION_ERROR = 10002;    //接口不能访问
	public static final int RESULT_DOLOGIN_ERROR = 10003;    //需要重新登陆
    public static final int RESULT_SQL_CONNNECTON_ERROR = 10009;    //数据库连接错误
    public static final int RESULT_SESSION_ERROR = 10010;    //session错误
	
	
	public static final int RESULT_SEVER_RESPONSE_ERROR  = -99;  //服务端返回错误信息
	
	/** 返回的数据错误消息，当正确读取后，此变量为空 */
	public String errMsg;

	/** 控件盒子返回的全局信息, 请看FormInfoModel定义说明 */
	public FormInfoModel formInfoModel;

	/**** 下列为解析数据的实现 ****/
	
	abstract void parseData(final NetReader netReader);
	/**
	 * Form info is optional and is read only when its int flag is positive. Inside it, the tip
	 * field is consumed before the system boxes, because fields are read strictly in order.
	 */
	private void parseFormInfo(final NetReader netReader) {
		// 数据是否存在
		int formInfo = netReader.readInt();
		if (formInfo > 0)
		{
			netReader.recordBegin();
			parseNoUseCode(netReader);
			parseSystemBox(netReader);
			netReader.recordEnd();
		}
	}

	/***
	 * 废弃代码
	 * @param netReader
	 */
	private void parseNoUseCode(final NetReader netReader) {
			// Only consumes this int and, when it is nonzero, an empty record pair, which keeps
			// the reader aligned for parseSystemBox.
			int systemTipText = netReader.readInt();// 暂无用

				if (systemTipText != 0) {
					netReader.recordBegin();
					netReader.recordEnd();
				}
	}

	private void parseSystemBox(final NetReader netReader) {
			// A zero or negative count leaves formInfoModel untouched, so it may still be null.
			int pageWidgetSystemBoxListLength = netReader.readInt();
			if (pageWidgetSystemBoxListLength > 0) {
				if (formInfoModel == null)
					formInfoModel = new FormInfoModel();
				
				// Replaces any existing box list rather than appending to it.
				formInfoModel.systemBoxs = new ArrayList<>();
				
				for (int i = 0; i < pageWidgetSystemBoxListLength; i++) {
					netReader.recordBegin();
					SystemBoxModel systemBoxModel = new SystemBoxModel();

					// For each box the order is eight strings with an int ShowType after Content,
					// then a counted button list, a counted icon list, and finally IsShowRead,
					// Duration, a 64-bit ID, IsShowClose and three strings.
					systemBoxModel.BtnText = netReader.readString();
					systemBoxModel.BtnHref = netReader.readString();
					systemBoxModel.BackGroundHref = netReader.readString();
					systemBoxModel.Content = netReader.readString(); // 内容
					systemBoxModel.ShowType = netReader.readInt(); // 显示类型
					systemBoxModel.BottomText = netReader.readString(); // 底部跳转信息
					systemBoxModel.BottomHref = netReader.readString(); // 底部跳转链接
					systemBoxModel.Title = netReader.readString();
					systemBoxModel.ImgSrc = netReader.readString();
					int ActionLength = netReader.readInt();
					if (ActionLength > 0) {
						// BtnList stays null when the count is not positive; IconList below
						// follows the same rule.
						systemBoxModel.BtnList = new ArrayList<SystemBoxModel.SystemBoxBtnModel>();
						for (int j = 0; j < ActionLength; j++) {
							netReader.recordBegin();
							// Button and icon models are inner classes of SystemBoxModel, so they
							// are created through the box instance.
							SystemBoxModel.SystemBoxBtnModel btnModel = systemBoxModel.new SystemBoxBtnModel();
							btnModel.Text = netReader.readString();
							btnModel.Href = netReader.readString();
							btnModel.ColorType = netReader.readInt();
							btnModel.StatNDAction = netReader.readString();
							netReader.recordEnd();
							systemBoxModel.BtnList.add(btnModel);
						}
					}
					
					int iconLength = netReader.readInt();
					if (iconLength > 0) {
						systemBoxModel.IconList = new ArrayList<SystemBoxModel.IconModel>();
						for (int j = 0; j < iconLength; j++) {
		                    netReader.recordBegin();
		                    SystemBoxModel.IconModel iconModel = systemBoxModel.new IconModel();
		                    iconModel.Text = netReader.readString();
		                    iconModel.Icon = netReader.readString();
		                    netReader.recordEnd();
		                    systemBoxModel.IconList.add(iconModel);
		                }
		            }
	                
	                systemBoxModel.IsShowRead = netReader.readInt();
	                systemBoxModel.Duration = netReader.readInt();
	                systemBoxModel.ID = netReader.readInt64();
	                systemBoxModel.IsShowClose = netReader.readInt();
	                systemBoxModel.MessageFormat = netReader.readString();
	                systemBoxModel.MessageValue = netReader.readString();
	                systemBoxModel.CloseBtnHref = netReader.readString();
					formInfoModel.systemBoxs.add(systemBoxModel);
					netReader.recordEnd();
				}

			}


	}

	private void parseSystemBoxBtn(final NetReader netReader) {
		int actionLength = netReader.readInt();
		for (int i = 0; i < actionLength; i++) {
			netReader.recordBegin();

			netReader.recordEnd();
		}
	}

	protected static int parseInt(String intStr) 
	{
		return parseInt(intStr, 0);
	}

	/**
	 * 解析整形数据
	 * @param intStr 源数据
	 * @param defValue 缺省值
	 * @return 整形数据
	 */
	protected static int parseInt(String intStr, int defValue) {
		int result = defValue;
		try 
		{
			// Integer.parseInt throws on null, empty or non-numeric text; each such case logs and
			// returns defValue, so parseInt("12a") gives 0.
			result = Integer.parseInt(intStr);
		} catch (Exception e) {
			Log.e("BaseNdData", "$$  ERROR: [parseInt]: " + intStr);
			return defValue;
		}
		return result;
	}

	protected static float parseFloat(String floatStr) 
	{
		return parseFloat(floatStr, 0);
	}
	/**
	 * 解析浮点型数据
	 * @param floatStr 源数据
	 * @param defValue 缺省值
	 * @return 浮点型数据
	 */
	protected static float parseFloat(String floatStr, float defValue) 
	{
		float result = defValue;
		try {
			// Float.parseFloat throws NullPointerException on null and NumberFormatException on
			// bad text; both are caught, so parseFloat(null) returns defValue.
			result = Float.parseFloat(floatStr);
		} catch (Exception e) {
			Log.e("BaseNdData", "$$  [parseFloat]" + floatStr);
			return defValue;
		}
		return result;
	}

	protected static long parseLong(String longStr) 
	{
		return parseLong(longStr, 0);
	}

	/**
	 * 解析长整形数据数据
	 * @param longStr 源数据
	 * @param defValue 缺省值
	 * @return 长整形数据
	 */
	protected static long parseLong(String longStr, long defValue) 
	{
		long result = defValue;
		try 
		{
			// Overflow also ends up here: "9223372036854775808" is larger than Long.MAX_VALUE and
			// yields defValue.
			result = Long.parseLong(longStr);

		} catch (Exception e) {
			Log.e("BaseNdData", "[parseLong]" + e.getMessage());
			return defValue;
		}
		return result;
	}

	/**
	 * 解析布尔类型数据数据
	 * @param boolStr 源数据
	 * @return 布尔类型数据
	 */
	protected static boolean parseBoolean(final String boolStr) 
	{
		boolean result = false;
		try 
		{
			// Subclasses pass readInt() + "", so 1 gives true while 0 or 2 give false, and "TRUE"
			// also gives true after lowercasing. For null, "1".equals is false and toLowerCase
			// throws; the exception is caught, so the result is false.
			result = ("1".equals(boolStr) || "true".equals(boolStr.toLowerCase(Locale.getDefault())));
		} catch (Exception e) 
		{
			Log.e("BaseNdData", "$$  [parseBoolean]: " + boolStr);
		}
		return result;
	}

	/** 默认分隔符 */
	public static final String SEPARATOR = "#";

	/**
	 * 分隔符分离字符串
	 *
	 * @param str 被分离字符串
	 * @return 分离后获取的数据
	 */
	protected static String[] split(final String str) 
	{
		return split(str, SEPARATOR);
	}
	
	/**
	 * 分隔符分离字符串
	 *
	 * @param str 被分离字符串
	 * @param separator 分隔符
	 * @return 分离后获取的数据
	 */
	protected static String[] split(final String str, final String separator) 
	{
		// Null or empty input returns null rather than an empty array, so callers must null-check.
		if (TextUtils.isEmpty(str))
			return null;

		// The separator is treated as a regular expression, and trailing empty strings are
		// dropped: "a#b#" gives ["a", "b"].
		return str.split(separator);
	}
	
	//////////// 辅助工具 /////////////
	/** 支持成对去除的符号 */
	private static final String[] INTERPUNCTIONS = {"'", "\""};
	
	/**
	 * 去除字符串前后成对出现的标点符号
	 * 
	 * @param str 源字符串
	 * @param interpunction 要去除的符号，为空时依次去除所有支持的符号
	 * @return 处理后的字符串
	 */
	protected static String withoutForeAftInterpunction(final String str, final String interpunction)
	{
		String tmpStr = null;
		// With no sign given, single quotes are stripped first and double quotes second. So
		// "\"'x'\"" loses only its outer double quotes in one call and comes back as 'x'.
		if (TextUtils.isEmpty(interpunction))
		{
			tmpStr = str;
			for (String interpunctionTmp : INTERPUNCTIONS)
				tmpStr = withoutForeAftSingleSign(tmpStr, interpunctionTmp);
		}
		else
			tmpStr = withoutForeAftSingleSign(str, interpunction);
		
		// Trimming happens after stripping, so " 'a' " keeps its quotes, since it starts with a
		// space, and becomes 'a'.
		if (!TextUtils.isEmpty(tmpStr))
			tmpStr = tmpStr.trim();
		
		return tmpStr;
	}
	
	private static String withoutForeAftSingleSign(final String str, final String interpunction)
	{
		String tmpStr = null;
		// Removes one character from each end whatever the sign's length; a string of length 0 or
		// 1, such as a lone quote, is returned unchanged.
		if (!TextUtils.isEmpty(str) && str.length() > 1 && str.startsWith(interpunction) && str.endsWith(interpunction))
		{
			tmpStr = str.substring(1, str.length() - 1);
			int index = tmpStr.indexOf(interpunction);
			// The strip is kept only if the sign does not appear inside after position 0. "'abc'"
			// gives abc, but "'a'b'" has an inner quote at index 1 and is returned unchanged.
			if (index <= 0)
				return tmpStr;
		}
		
		return str;
	}
	
	//////////////// 分页信息 //////////////////////
	
	/** 页面信息 */
	public static class Pagination implements Serializable
	{
		private static final long serialVersionUID = 1L;
		/** 记录总数 */
		public int recordNum;
		/** 每页最大记录数 */
		public int pageSize;
		/** 当前页面位置 */
		public int pageIndex;
		/** 总的分页数 */
		public int pageNum;
		
		/**
		 * 从另一个分页信息复制数据
		 */
		public void setPageInfo(Pagination pagination)
		{
			// A null source leaves all four fields as they were.
			if (pagination != null)
			{
				this.recordNum = pagination.recordNum;
				this.pageSize = pagination.pageSize;
				this.pageIndex = pagination.pageIndex;
				this.pageNum = pagination.pageNum;
			}
		}
		
		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			
			sb.append("recordNum: ").append(recordNum).append(", pageSize: ").append(pageSize).append(", pageIndex: ")
				.append(pageIndex).append(", pageNum: ").append(pageNum);
			
			return sb.toString();
		}
	}
}

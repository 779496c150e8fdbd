/*
 * Decodes the bottom-advert reply into a list of BottomAdvInfo records, each read in a fixed field
 * order inside recordBegin/recordEnd. Begin and end times are parsed to epoch milliseconds by
 * getTime. Each record then decides its own visibility: guide-type records ignore the time window,
 * and others must fall inside it. Each record also carries a fixed stat parameter.
 */
package com.qd.netprotocol;

import android.text.TextUtils;

import com.qd.netprotocol.netreader.NetReader;
import com.qd.smreaderlib.util.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class NdBottomAdvData extends SuperByteNdData{

	private static final long serialVersionUID = 1L;
	
	public ArrayList<BottomAdvInfo> dataList;

	public NdBottomAdvData(byte[] aData) {
		super(aData);
	}

	@Override
	void parseSpecificData(NetReader aNetReader) {
		// The list exists even when the count is zero, so callers get an empty list rather than
		// null.
		dataList = new ArrayList<BottomAdvInfo>();
		int count = aNetReader.readInt();
		for (int i = 0; i < count; i++) {
			aNetReader.recordBegin();
			BottomAdvInfo advInfo = new BottomAdvInfo();
			advInfo.ImgSrc = aNetReader.readString();
			String a = aNetReader.readString();
			advInfo.BeginTime = getTime(a);
			String b = aNetReader.readString();
			advInfo.EndTime = getTime(b);
			// The duration is stored as read, with no cap or conversion to milliseconds.
			advInfo.Duration = aNetReader.readInt();
			advInfo.Href  = aNetReader.readString();
			advInfo.ID  =  aNetReader.readInt();
			advInfo.Content  = aNetReader.readString();
			advInfo.GoText  = aNetReader.readString();
			advInfo.CancelText  = aNetReader.readString();
			advInfo.NeedLogin  = aNetReader.readInt();
			advInfo.BackGroundHref  = aNetReader.readString();
			advInfo.Type  = aNetReader.readInt();
			advInfo.GoTooltip  = aNetReader.readString();
			advInfo.CancelTooltip  = aNetReader.readString();
			dataList.add(advInfo);
			aNetReader.recordEnd();
		}
	}
	
	/**
	 * Parsing: '/' becomes '-', the hour uses the 24-hour field, and empty
	 * or unparsable input yields 0.
	 */
	private long getTime(String aValue) {
		long ret = 0;
		try {
			if (!TextUtils.isEmpty(aValue)) {
				String u = aValue.replace('/', '-');
				DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				if (null != sdf.parse(u)) {
					ret = sdf.parse(u).getTime();
				}
			}
		} catch (ParseException e) {
			Logger.error(e);
		}
		return ret;
	}
	
	public class BottomAdvInfo extends Args{
		private static final long serialVersionUID = 1L;
		/**
		 * This fixed value is not read from the stream. It appears in toString and is returned by
		 * getStatParam.
		 */
		private String statParam = "locationid=1000";

		public String ImgSrc;
		public long BeginTime;
		public long EndTime;
		public int Duration;
		public String Href;
		public int ID;
		public String Content;
		public String GoText;
		public String CancelText;
		public int NeedLogin;
		public String BackGroundHref;
		public int Type;
		public String GoTooltip;
		public String CancelTooltip;

		/**
		 * Only the value 1 means login is required. Values such as 0 or 2 give false.
		 */
		public boolean needLogin() {
			if (1 == NeedLogin) {
				return true;
			} else {
				return false;
			}
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder("AdvInfo [");
			sb.append("imgSrc=").append(ImgSrc);
			sb.append(", beginTime=").append(BeginTime);
			sb.append(", endTime=").append(EndTime);
			sb.append(", duration=").append(Duration);
			sb.append(", href=").append(Href);
			sb.append(", id=").append(ID);
			sb.append(", content=").append(Content);
			sb.append(", goText=").append(GoText);
			sb.append(", cancelText=").append(CancelText);
			sb.append(", needLogin=").append(NeedLogin);
			sb.append(", backGroundHref=").append(BackGroundHref);
			sb.append(", type=").append(Type);
			sb.append(", goTooltip=").append(GoTooltip);
			sb.append(", cancelTooptip=").append(CancelTooltip);
			sb.append(", statParam").append(statParam);
			sb.append(']');
			return sb.toString();
		}

		/**
		 * Guide-type records (Type 1) are always valid. Other records need BeginTime <= now <=
		 * EndTime. With begin=1000 and end=2000, now=2500 gives false. A time that failed to parse
		 * becomes 0, so a 0 EndTime makes a non-guide record invalid.
		 */
		public boolean isValid() {
			if (!isGuideType()) {
				long now = System.currentTimeMillis();
				if (BeginTime > now || EndTime < now) {
					return false;
				}
			}
			return true;
		}
		
		public boolean isGuideType(){
			if(1 == Type){
				return true;
			}
			return false;
		}

		public String getStatParam() {
			return statParam;
		}

	}

}

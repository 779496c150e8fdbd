/*
 * Decodes the splash-advert reply into two lists: timed adverts (AdvInfo) and a second set of
 * entries (RootInfo). parseSpecificData reads a count and then that many records for each list, in
 * a fixed field order. Each record is wrapped in recordBegin/recordEnd on the shared NetReader.
 * Time strings become epoch milliseconds through getTime, and durations become milliseconds
 * through getDuration. AdvInfo then checks those times against the current clock.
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

/** 开屏广告数据. */
public class NdAdvData extends SuperByteNdData {
	
	/** 串行版本UID. */
	private static final long serialVersionUID = 1L;
	
	//开屏的入口
	public ArrayList<AdvInfo> dataList;
	
	public ArrayList<RootInfo> rootDataList;
	/**
	 * 构造函数.
	 * @param aData 返回数据
	 */
	public NdAdvData(byte[] aData) {
		super(aData);
	}

	@Override
	void parseSpecificData(final NetReader aNetReader) {
		// Both lists are created before any read, so they are empty and not null when a count is
		// zero or negative.
		dataList = new ArrayList<AdvInfo>();
		int count = aNetReader.readInt();
		for (int i = 0; i < count; i++) {
			// The reads between recordBegin and recordEnd must follow the server's field order
			// exactly, because every field is read positionally. For adverts that order is image,
			// begin, end, duration, href and stat action.
			aNetReader.recordBegin();
			AdvInfo advInfo = new AdvInfo();
			advInfo.imgSrc = aNetReader.readString();
			String a = aNetReader.readString();
			advInfo.beginTime = getTime(a);
			String b = aNetReader.readString();
			advInfo.endTime = getTime(b);
			int tmpNum = aNetReader.readInt();
			// The duration arrives as a count of seconds and is stored in milliseconds after being
			// capped at 5.
			advInfo.duration = getDuration (tmpNum);
			advInfo.href = aNetReader.readString();
			String c = aNetReader.readString();
			advInfo.statNDAction=c;
			dataList.add(advInfo);
			aNetReader.recordEnd();
		}
		// The second list is read only after all advert records are read, because it follows them
		// in the same stream.
		rootDataList = new ArrayList<RootInfo>();
		int na = aNetReader.readInt();
		for(int j = 0;j < na;j++){
			aNetReader.recordBegin();
			RootInfo rootInfo = new RootInfo();
			rootInfo.id = aNetReader.readInt();
			rootInfo.imgSrc = aNetReader.readString();
			rootInfo.href = aNetReader.readString();
			rootInfo.title = aNetReader.readString();
			rootInfo.name = aNetReader.readString();
			rootInfo.actionHref = aNetReader.readString();
			rootInfo.version=aNetReader.readString();
			rootInfo.state = aNetReader.readInt();
			rootInfo.styleFont = aNetReader.readString();
			rootDataList.add(rootInfo);
			aNetReader.recordEnd();
		}
		
	}

	
	 /**
	  * Parses "yyyy-MM-dd HH:mm:ss" after turning '/' into '-', so "2020/01/02 03:04:05" and
	  * "2020-01-02 03:04:05" give the same result; returns 0 on empty or failed input. With "HH"
	  * the hour field is on the 24-hour clock, and the default locale's time zone applies.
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
	 
	 /**
	  * Caps the value at 5 and scales it to milliseconds. For example, 8 becomes 5000 and 3
	  * becomes 3000. There is no lower bound, so -2 becomes -2000.
	  */
	 private long getDuration(int aValue) {
			long ret = 0;
			if(aValue > 5)
				aValue = 5;
			// The 1000L literal makes the multiplication long.
			ret = aValue * 1000L;
			return ret;
		}
	 
		public static class RootInfo  extends Args{
			private static final long serialVersionUID = 1L;
			@Override
		    public String toString() {
				StringBuilder sb = new StringBuilder("RootInfo [");
				sb.append("id=").append(id);
			    sb.append(",imgSrc=").append(imgSrc);
			    sb.append(",href=").append(href);
			    sb.append(",title=").append(title);
			    sb.append(",name=").append(name);
			    sb.append(",actionHref=").append(actionHref);
			    sb.append(",version=").append(version);
			    sb.append(",state=").append(state);
			    sb.append(",styleFont=").append(styleFont);
				sb.append(']');
				return sb.toString();
			}

			public String imgSrc;
			public String href;
			public String title;
			public String name;
			public String actionHref;
			public int id;
			public String version;
			public int state;
			public String styleFont;
			/**
			 * parseSpecificData does not fill this field, so it stays false until other code sets
			 * it.
			 */
			public boolean needDownLoad;
		}
	
	 /** 单个广告信息类. */
	public static class AdvInfo extends Args {

		 private static final long serialVersionUID = 1L;

		    public String imgSrc;
		    
		    public long beginTime;
		    
		    public long endTime;
		    
		    public long duration;
		    
		    public String href;
		    
		    public String statNDAction;
		    
            /** 根据当前时间判断期是否有效. */
	        public boolean isValid() {
	            long now = System.currentTimeMillis();
	            return beginTime >= now || endTime >= now;
	        }
	        
            /**
             * Inclusive window check: begin <= now <= end. With begin=1000 and end=2000, it is
             * true for now from 1000 to 2000.
             */
            public boolean isShow() {
	            long now = System.currentTimeMillis();
	            return beginTime <= now && endTime >= now;
	        }
	        
	        @Override
		    public String toString() {
		        StringBuilder sb = new StringBuilder("AdvInfo [");
		        sb.append("imgSrc=").append(imgSrc);
		        sb.append(", beginTime=").append(beginTime);
		        sb.append(", endTime=").append(endTime);
		        sb.append(", duration=").append(duration);
		        sb.append(", href=").append(href);
		        sb.append(']');
		        return sb.toString();
		    }
	    }
}

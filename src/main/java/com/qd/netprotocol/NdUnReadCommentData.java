/*
 * Holds the unread comment count, which the stream sends as a string.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**请求未读评论数
 */
@SuperTable(version = 1)
public class NdUnReadCommentData extends SuperByteNdData implements Serializable {
	private static final long	serialVersionUID	= 1L;

	/**
	 * 未读评论数
	 */
	public int noReadCommentCount;

	/**
	 * Takes only the count from data and reads no bytes; a null data leaves the count at 0.
	 */
	public NdUnReadCommentData(NdUnReadCommentData data) {
		super();
		if (data != null){
			noReadCommentCount = data.noReadCommentCount;
		}
	}

	public NdUnReadCommentData(byte[] srcData) {
		super(srcData);
	}

	@Override
	void parseSpecificData(NetReader reader) {
		// The count arrives as text and is converted with parseInt.
		noReadCommentCount = parseInt(reader.readString());
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("noReadCommentCount: ").append(noReadCommentCount);
		return sb.toString();
	}

}

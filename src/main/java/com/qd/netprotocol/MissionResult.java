/*
 * Decodes a task reply into a message and a status; isSuccess is true only when that status equals
 * 1.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

/**
 * 任务响应数据体
 */
public class MissionResult extends SuperByteNdData {

    public String Message;
    private int ActionStatus;

    public MissionResult(byte[] byteDatas) {
        super(byteDatas);
    }

    public boolean isSuccess() {
        return ActionStatus == 1;
    }

    @Override
    void parseSpecificData(NetReader netReader) {
        Message = netReader.readString();
        ActionStatus = netReader.readInt();
    }

}

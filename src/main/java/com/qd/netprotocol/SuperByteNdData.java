/*
 * Abstract base for response blocks that start with a common header. parseData reads the action
 * id, application id and next-update span, then passes the same reader to parseSpecificData, so
 * each subclass reads its own fields from where the header ends.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

/**
 * 获取返回数据每个数据的父类
 * 
 */
public abstract class SuperByteNdData extends BaseNdData {

    private static final long serialVersionUID = 1L;

    /**
     * 申请的操作名称
     */
    public String actionId;
    
    /**
     * 应用ID
     */
    public String applicationId;
    
    /**
     * 距下次自动申请的毫秒数
     */
    public int nextUpdateTimeSpan;
    
    /**
     * Leaves all header fields null or 0, since nothing is parsed.
     */
    public SuperByteNdData() {
        
    }
    
    public SuperByteNdData(byte[] blockData) {
        super(blockData);
    }

    @Override
    void parseData(NetReader reader) {
        if (reader != null) {
            // 操作标识
            actionId = reader.readString();
            // 应用ID
            applicationId = reader.readString();
            
            // 距下次自动申请的毫秒数
            nextUpdateTimeSpan = reader.readInt();
            parseSpecificData(reader);
        }
    }
    
    /**
     * 获取返回数据
     */
    abstract void parseSpecificData(NetReader reader);

    @Override
    public String toString() {
        StringBuilder dtB = new StringBuilder();
        dtB.append("actionId: ").append(actionId).append(", ");
        dtB.append("applicationId: ").append(applicationId).append(", ");
        // Ends with a newline; subclasses append their fields after it.
        dtB.append("nextUpdateTimeSpan: ").append(nextUpdateTimeSpan).append("\n");
        return dtB.toString();
    }

}

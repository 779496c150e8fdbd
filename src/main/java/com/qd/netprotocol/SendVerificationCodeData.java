/*
 * Response block for a verification code request: after the common header it reads the next send
 * time int, a send state int and a message string, in that order.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

public class SendVerificationCodeData extends SuperByteNdData {
    
    private static final long serialVersionUID = 1L;
    
    public int nextSendTime;
    public int sendState;
    public String message;
    
    public SendVerificationCodeData(byte[] blockData) {
        super(blockData);
    }
    
    @Override
    void parseSpecificData(NetReader reader) {
        nextSendTime = reader.readInt();
        
        sendState = reader.readInt();
        
        message = reader.readString();
    }
}

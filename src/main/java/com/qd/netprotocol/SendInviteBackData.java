/*
 * Response block that reads an int state and then a message string, in that order, after the
 * common SuperByteNdData header.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

public class SendInviteBackData extends SuperByteNdData {

    private static final long serialVersionUID = 1L;

    public int modifyState;

    public String message;

    public SendInviteBackData(byte[] blockData) {
        super(blockData);
    }

    @Override
    void parseSpecificData(NetReader reader) {
        modifyState = reader.readInt();

        message = reader.readString();
    }
}

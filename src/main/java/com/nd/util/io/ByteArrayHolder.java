package com.nd.util.io;

/**
 * Holds the bytes of one downloaded response body.
 */
public class ByteArrayHolder {

    private byte[] bytes;

    public ByteArrayHolder() {
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}

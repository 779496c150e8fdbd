package com.qd.smreader.zone.novelzone;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The client's codec for data it exchanges with the server: chat packet bodies, the encoded
 * parts of the zone config, and the names under which free chapters are stored. It is a
 * symmetric stream: each byte is combined with a key byte that depends on its position, so
 * decrypt undoes encrypt.
 */
public final class QdEncrypt {

    private static final byte[] KEY = {0x51, 0x64, 0x2a, 0x17, 0x6e, 0x39, 0x0c, 0x73};

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final QdEncrypt INSTANCE = new QdEncrypt();

    private QdEncrypt() {
    }

    public static QdEncrypt getInstance() {
        return INSTANCE;
    }

    /** The first {@code length} bytes of data, encoded. */
    public byte[] encrypt(byte[] data, int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ (i * 31));
        }
        return out;
    }

    /** The first {@code length} bytes of data, decoded. */
    public byte[] decrypt(byte[] data, int length) {
        return encrypt(data, length);
    }

    /** Text sent as Base64 of the encoded UTF-8 bytes, decoded; null stays null. */
    public String decryptBase64String(String text) {
        if (text == null) {
            return null;
        }
        byte[] bytes = Base64.decode(text.trim(), Base64.DEFAULT);
        return new String(decrypt(bytes, bytes.length), UTF8);
    }

    /** A chapter name encoded into a name that is safe as a file name. */
    public String encryptChapterName(String name) {
        if (name == null) {
            return null;
        }
        byte[] bytes = name.getBytes(UTF8);
        return Base64.encodeToString(encrypt(bytes, bytes.length), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** A packet's peer id as the client uses it: ids travel unhashed, so it is kept as it is. */
    public int verifyHashMode(int peerId) {
        return peerId;
    }
}

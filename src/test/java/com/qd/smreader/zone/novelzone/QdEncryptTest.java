package com.qd.smreader.zone.novelzone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QdEncryptTest {

    @Test
    public void decodesWhatItEncodes() {
        QdEncrypt codec = QdEncrypt.getInstance();
        byte[] body = "{\"msg\":\"你好\"}".getBytes(StandardCharsets.UTF_8);
        byte[] sent = codec.encrypt(body, body.length);
        assertFalse(new String(sent, StandardCharsets.UTF_8).contains("msg"));
        assertArrayEquals(body, codec.decrypt(sent, sent.length));
        assertEquals("{\"a\":1}", codec.decryptBase64String(
                Base64.encodeToString(codec.encrypt("{\"a\":1}".getBytes(StandardCharsets.UTF_8), 7), Base64.DEFAULT)));
        assertFalse(codec.encryptChapterName("第1章 / 开始").contains("/"));
    }
}

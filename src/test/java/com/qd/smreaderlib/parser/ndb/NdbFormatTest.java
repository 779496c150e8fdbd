package com.qd.smreaderlib.parser.ndb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NdbFormatTest {

    @Test
    public void decryptsWholeBlocksWithTheKeyBytesReversed() {
        byte[] data = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
        byte[] out = Encypt.decrypt(data.clone(), 0x11223344);
        assertArrayEquals(new byte[] { 1 ^ 0x44, 2 ^ 0x33, 3 ^ 0x22, 4 ^ 0x11, 5 ^ 0x44, 6 ^ 0x33, 7 ^ 0x22, 8 ^ 0x11, 9, 10 }, out);
        assertArrayEquals(data, Encypt.decrypt(out, 0x11223344));
        assertArrayEquals(data, Encypt.decrypt(data.clone(), 0));
    }

    @Test
    public void parsesJumpReferences() {
        NdbRef nested = new NdbRef("nd:101`~5`~nd:3`~40`~12`~text");
        assertEquals(101, nested.getType());
        assertEquals(5, nested.getValue());
        assertEquals("text", nested.getPayload());
        assertEquals(203, new NdbRef("123").getType());
        NdbRef link = new NdbRef("http://a.b/c");
        assertEquals(1, link.getType());
        assertEquals("http://a.b/c", link.getPayload());
        assertEquals(0, new NdbRef("nd:x`~1").getType());
    }
}

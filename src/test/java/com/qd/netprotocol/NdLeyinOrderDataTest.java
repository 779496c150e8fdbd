package com.qd.netprotocol;

import static org.junit.Assert.assertEquals;

import com.qd.netprotocol.NdStyleFormDataTest.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdLeyinOrderDataTest {

    private static Packet order(String number, String name) {
        return new Packet().s("img").s(number).s(name).s("7").s("1").s("paid").s("30").s("3.5").s("url")
                .s("ndaction:readbook(7)");
    }

    @Test
    public void readsEveryOrderOfTheList() {
        Packet list = new Packet().i(1).record(new Packet().i(2).i(10).i(1).i(1))
                .i(2).record(order("A1", "Book A")).record(order("B2", "Book B"));
        NdLeyinOrderData data = new NdLeyinOrderData(Packet.reply(new Packet().i(1).record(list)));

        assertEquals(2, data.pageInfo.recordNum);
        assertEquals(2, data.entryList.size());
        assertEquals("A1", data.entryList.get(0).orderNumber);
        assertEquals("Book B", data.entryList.get(1).resName);
        assertEquals(30, data.entryList.get(1).OrderCoin);
    }
}

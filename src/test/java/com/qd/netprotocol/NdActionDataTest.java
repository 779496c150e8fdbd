package com.qd.netprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qd.netprotocol.NdStyleFormDataTest.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdActionDataTest {

    private static Packet head(int status) {
        return new Packet().s("act").s("app").i(0).s("Signed").i(status).i(5).i(1).s("4294967301").i(0);
    }

    @Test
    public void readsTheSignInRewardsAndPackages() {
        Packet sign = new Packet().s("Get").s("ndaction:sign(1)")
                .i(1).record(new Packet().s("Coins").s("c.png").i(1).s("x10"))
                .i(2).record(new Packet().s("Box").s("b.png").i(0).s("x1")).record(new Packet().s("Gift").s("g.png").i(1).s("x2"))
                .s("Day 3").s("Come back tomorrow").i(1).s("ndaction:close()");
        NdActionData data = new NdActionData(Packet.reply(head(2).i(1).record(sign)));

        assertEquals("Signed", data.message);
        assertTrue(data.isActionNewStatus);
        assertEquals(4294967301L, data.actionNewCount);
        NdActionData.SignInfo info = data.mSignInfo;
        assertEquals("ndaction:sign(1)", info.receiveBtnActionUrl);
        assertEquals("x10", info.rewardInfo.get(0).company);
        assertEquals(2, info.packageInfo.size());
        assertEquals(1, info.packageInfo.get(1).isSelected);
        assertEquals("Come back tomorrow", info.bottomText);
        assertEquals("ndaction:close()", info.ClosBtnHref);
    }

    @Test
    public void aReplyWithoutTheSignBlockHasNoSignInfo() {
        NdActionData data = new NdActionData(Packet.reply(head(0).i(0)));
        assertFalse(data.isActionNewStatus);
        assertEquals(0, data.formList.size());
        assertNull(data.mSignInfo);
    }
}

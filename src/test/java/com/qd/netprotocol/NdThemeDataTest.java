package com.qd.netprotocol;

import static org.junit.Assert.assertEquals;

import com.qd.netprotocol.NdStyleFormDataTest.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdThemeDataTest {

    @Test
    public void theParsedBannersAndSkinsSurviveTheConstructor() {
        Packet data = new Packet().s("act").s("app").i(0).s("Skins").i(1)
                .record(new Packet().s("banner.png").s("ndaction:skin(1)"))
                .i(1).record(new Packet().s("All skins").i(1).record(new Packet().s("Night").s("n.png").s("night.zip")));
        NdThemeData theme = new NdThemeData(Packet.reply(data));

        assertEquals("Skins", theme.caption);
        assertEquals("ndaction:skin(1)", theme.themeAdvList.get(0).href);
        assertEquals("All skins", theme.themeListInfo.title);
        assertEquals("night.zip", theme.themeListInfo.themeInfoList.get(0).zipurl);
    }
}

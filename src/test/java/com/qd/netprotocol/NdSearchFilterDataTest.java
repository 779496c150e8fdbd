package com.qd.netprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qd.netprotocol.NdDataConst.ShowFormName;
import com.qd.netprotocol.NdStyleFormDataTest.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdSearchFilterDataTest {

    @Test
    public void readsTheFiltersTheirOptionsAndTheTip() {
        Packet filter = new Packet().s("State").i(1).i(1).i(2)
                .record(new Packet().s("Done").s("12").s("ndaction:search(full)"))
                .record(new Packet().s("Serial").s("30").s("ndaction:search(serial)"))
                .s("1,2");
        Packet data = new Packet().s("act").s("app").i(0).i(1).record(filter).s("Pick one");
        NdSearchFilterData filters = new NdSearchFilterData(Packet.reply(data));

        NdSearchFilterData.SearchFilter state = filters.searchFilters.get(0);
        assertEquals("State", state.title);
        assertEquals(NdDataConst.DisplayModel.BLOCK, state.displayModel);
        assertEquals(NdDataConst.SelectModel.MULTI, state.selectModel);
        assertEquals(2, state.searchFilterInfos.size());
        assertEquals("ndaction:search(serial)", state.searchFilterInfos.get(1).href);
        assertEquals("30", state.searchFilterInfos.get(1).count);
        assertFalse(state.searchFilterInfos.get(0).isSelected);
        assertEquals(ShowFormName.NOVEL | ShowFormName.BOOK, state.showFormName);
        assertTrue(ShowFormName.is(state.showFormName, ShowFormName.BOOK));
        assertEquals("Pick one", filters.toolTip);
    }

    @Test
    public void unknownCodesFallBackToTheDefaults() {
        assertEquals(ShowFormName.NOVEL, ShowFormName.toShowFormName("1,x,7"));
        assertEquals(ShowFormName.NONE, ShowFormName.toShowFormName(""));
        assertEquals(NdDataConst.DisplayModel.INLINE, NdDataConst.DisplayModel.toDisplayModel("b"));
        assertEquals(NdDataConst.SelectModel.RADIO, NdDataConst.SelectModel.toSelectModel(5));
    }
}

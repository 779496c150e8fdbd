package com.qd.smreader.zone.personal;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdUrgeUpdateData;
import com.qd.smreader.zone.personal.adapter.HastenAdapter;
import com.qd.smreader.zone.personal.adapter.SuperAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的催更: the user's urge records (qt 1007), shown as the month ticket records are.
 */
public class HastenMetaDetail extends TicketMetaDetail {

    @Override
    public Meta getMeta() {
        return Meta.hasten;
    }

    @Override
    protected int getProtocolCode() {
        return 1007;
    }

    @Override
    protected Class<? extends BaseNdData> getDataClass() {
        return NdUrgeUpdateData.class;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected SuperAdapter createAdapter() {
        HastenAdapter hastenAdapter = new HastenAdapter(activity);
        hastenAdapter.setEntryList((ArrayList) entryList);
        return hastenAdapter;
    }

    @Override
    protected List<?> getEntries(BaseNdData data) {
        return ((NdUrgeUpdateData) data).entryList;
    }

    @Override
    protected BaseNdData.Pagination getPageInfo(BaseNdData data) {
        return ((NdUrgeUpdateData) data).pageInfo;
    }

    @Override
    protected String getActionUrl(Object entry) {
        return ((NdUrgeUpdateData.Entry) entry).actionUrl;
    }
}

package com.qd.smreader.zone.account;

import com.qd.netprotocol.NdSaleData;

/**
 * Keeps the sale (discount) data last fetched for the account, with the VIP state it was fetched
 * for.
 */
public final class ZoneAccountManager {
    private static final ZoneAccountManager INSTANCE = new ZoneAccountManager();
    private NdSaleData saleData;

    private ZoneAccountManager() {
    }

    public static ZoneAccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setSaleData(NdSaleData data) {
        saleData = data;
    }

    public synchronized NdSaleData getSaleData() {
        return saleData;
    }

    public NdSaleData getUserData() {
        return getSaleData();
    }

    /** True when sale data fetched for this VIP state is held. */
    public synchronized boolean hasSaleData(int vipState) {
        return saleData != null && saleData.isVip == vipState;
    }

    public boolean isLoggedIn(int vipState) {
        return hasSaleData(vipState);
    }

    public synchronized void clear() {
        saleData = null;
    }
}

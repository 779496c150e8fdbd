/*
 * Holds a ChargeInfoLoader and the NovelChargeInfo it was made for; the constructor only stores
 * them.
 */
package com.qd.smreader.lib.netreader;

final class ChargeRequest {
    final NovelChargeInfo chargeInfo;

    ChargeRequest(ChargeInfoLoader chargeInfoLoader, NovelChargeInfo novelChargeInfo) {
        this.owner = chargeInfoLoader;
        this.chargeInfo = novelChargeInfo;
    }

    final ChargeInfoLoader owner;
}

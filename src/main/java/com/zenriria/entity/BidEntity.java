/*
 * Holds one immutable bid; callers compare bids by geteCPM and use getAdType to pick the winning
 * network.
 */
package com.zenriria.entity;

import com.zenriria.ads.AdType;

/**
 * One bidder's answer in a bidding round: its eCPM (-1 when it failed), unit id and network.
 */
public class BidEntity {
    private final int eCpm;
    /**
     * Has no getter: it reaches output only through toString.
     */
    private final String unitId;
    private final AdType adType;

    public BidEntity(int eCpm, String unitId, AdType adType) {
        this.eCpm = eCpm;
        this.unitId = unitId;
        this.adType = adType;
    }

    public int geteCPM() {
        return eCpm;
    }

    public AdType getAdType() {
        return adType;
    }

    @Override
    public String toString() {
        return "BidEntity{eCpm=" + eCpm + ", unitId='" + unitId + "', adType=" + adType + '}';
    }
}

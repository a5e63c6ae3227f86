/*
 * An immutable entry for the priority stage: getAdId names the unit to request, getPriority gives
 * its place, getAdType the network to load it with, and toString serves logs.
 */
package com.zenriria.entity;

import com.zenriria.ads.AdType;

/**
 * One source of the priority stage: its unit id, its priority (smaller first) and its network.
 */
public class PrioritiesEntity {
    private final String adId;
    private final int priority;
    private final AdType adType;

    public PrioritiesEntity(String adId, int priority, AdType adType) {
        this.adId = adId;
        this.priority = priority;
        this.adType = adType;
    }

    public String getAdId() {
        return adId;
    }

    public int getPriority() {
        return priority;
    }

    public AdType getAdType() {
        return adType;
    }

    @Override
    public String toString() {
        return "PrioritiesEntity{adId='" + adId + "', priority=" + priority + ", adType=" + adType + '}';
    }
}

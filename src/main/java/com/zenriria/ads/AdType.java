/*
 * Names the ad networks; an adapter passes its constant's name() to AdNetwork as the network key.
 */
package com.zenriria.ads;

/**
 * The ad networks an ad space can name. The SDK loads from TX, CSJ, KS, ZY and MS; BD, SIGMOB,
 * BAIDU and GDT are named by the mediation classes' lists and loss reports.
 */
public enum AdType {
    TX, CSJ, KS, BD, ZY, SIGMOB, MS, GDT, BAIDU
}

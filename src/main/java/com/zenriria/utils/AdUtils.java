/*
 * A static flag read before every load; GuardsTest clears it to get error 201, then sets it back.
 */
package com.zenriria.utils;

/**
 * Whether YFSdk has been initialised; the ad classes refuse to load before it.
 */
public class AdUtils {
    private static boolean isInit;

    public static boolean isIsInit() {
        return isInit;
    }

    public static void setIsInit(boolean isInit) {
        AdUtils.isInit = isInit;
    }
}

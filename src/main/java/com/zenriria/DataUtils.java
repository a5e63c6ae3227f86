/*
 * Keeps the DataBean parsed at SDK init in one eagerly created instance and looks ad spaces up in
 * it by id. Only code in com.zenriria can set the bean, through the package-private setter.
 */
package com.zenriria;

import com.zenriria.network.bean.DataBean;

/**
 * Holds the app's config that YFSdk fetched at init, for the ad classes to read.
 */
public class DataUtils {
    private static final DataUtils INSTANCE = new DataUtils();
    private DataBean dataBean;

    public static DataUtils getInstance() {
        return INSTANCE;
    }

    void setDataBean(DataBean dataBean) {
        this.dataBean = dataBean;
    }

    /**
     * The ad space with this id, or null when the config has none.
     */
    public DataBean.AdSpaceListDTO getAdSpaceList(String adId) {
        // Before YFSdk.initSdk succeeds the bean is null, so every lookup returns null.
        if (dataBean == null || dataBean.getAdSpaceList() == null) {
            return null;
        }
        // Linear scan in list order: with duplicate ids the first match is returned.
        for (DataBean.AdSpaceListDTO adSpace : dataBean.getAdSpaceList()) {
            if (adSpace.getAdSpaceId().equals(adId)) {
                return adSpace;
            }
        }
        return null;
    }
}

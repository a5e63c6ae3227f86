/*
 * Initialises the SDK synchronously: it checks the app id, asks AdPlatform for the app's config
 * JSON, parses it with Gson into a DataBean stored in DataUtils, sets the AdUtils init flag and
 * reports through the callback. Each return path calls the callback once, before initSdk returns.
 */
package com.zenriria;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenriria.network.bean.DataBean;
import com.zenriria.utils.AdUtils;

import adplatform.AdPlatform;

/**
 * Starts the SDK: fetches the app's ad-space config from the ad platform and keeps it for the ad
 * classes.
 */
public class YFSdk {

    public interface InitCallback {
        void fail(int code, String msg);

        void success();
    }

    public static void initSdk(Context context, AdConfig config, InitCallback callback) {
        // A null config and a null or empty app id both fail with code 200 before any platform
        // call.
        if (config == null || TextUtils.isEmpty(config.getAppId())) {
            callback.fail(200, "appId不能为空");
            return;
        }
        String json = AdPlatform.getAppConfig(config.getAppId());
        // A null answer fails with code 1001, and the stored config and init flag are left as they
        // were.
        if (json == null) {
            callback.fail(1001, "广告平台没有该应用: " + config.getAppId());
            return;
        }
        // The config is stored before the init flag is set, so code that sees the flag also finds
        // the ad spaces.
        DataUtils.getInstance().setDataBean(new Gson().fromJson(json, DataBean.class));
        AdUtils.setIsInit(true);
        callback.success();
    }
}

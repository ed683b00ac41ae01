/*
 * Process-wide singleton for the ad SDK: init hands the app id to the SDK, and only the SDK's
 * success callback marks the manager ready. closeBannerTime is a static clock for banner closes
 * that every caller shares.
 */
package com.jh.ali;

import android.content.Context;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;

import com.jh.utils.AdLogger;

/** Starts the ad SDK once and keeps the time the last banner was closed. */
public class AdSdkManager {
    /**
     * Epoch milliseconds of the last banner close; the tests reset it to 0.
     */
    public static long closeBannerTime = 0;
    private static final AdSdkManager instance = new AdSdkManager();
    private boolean init = false;

    public static AdSdkManager getInstance() {
        return instance;
    }

    public void init(Context context, String appid) {
        NGASDKFactory.getNGASDK().init(context, appid, new NGASDK.InitCallback() {
            @Override
            public void success() {
                AdLogger.LogDByDebug("AdSdkManager init success");
                init = true;
            }
        });
    }

    public boolean isInit() {
        return init;
    }
}

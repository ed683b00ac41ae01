package com.pdragon.ad;

import android.os.Bundle;

import com.pdragon.common.UserApp;

/** The app's AdsContant values: the meta-data of the manifest's application. */
public class AdsContantReader {
    public static int getAdsContantValueInt(String key, int defValue) {
        Bundle metaData = UserApp.curApp().getApplicationInfo().metaData;
        return metaData == null ? defValue : metaData.getInt(key, defValue);
    }
}

package com.pdragon.ad;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pdragon.common.UserApp;

/** The app's AdsContant values: the meta-data of the manifest's application. */
public class AdsContantReader {
    public static int getAdsContantValueInt(String key, int defValue) {
        return getMetaData().getInt(key, defValue);
    }

    /** The meta-data of the manifest's application, empty where it has none. */
    public static Bundle getMetaData() {
        try {
            Bundle metaData = UserApp.curApp().getPackageManager().getApplicationInfo(UserApp.curApp().getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}

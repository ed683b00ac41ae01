package com.pdragon.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.pdragon.common.utils.SharedPreferencesUtil;

import java.util.UUID;

/**
 * The game's Application: the running app, its preferences, its main activity, its device id and
 * toasts.
 */
public class UserApp extends Application {
    private static UserApp curApp;
    private Activity mainAct;

    @Override
    public void onCreate() {
        super.onCreate();
        curApp = this;
    }

    public static UserApp curApp() {
        return curApp;
    }

    public String getSharePrefParamValue(Context context, String key, String defValue) {
        return SharedPreferencesUtil.getInstance().getString(context, key, defValue);
    }

    public void setSharePrefParamValue(Context context, String key, String value) {
        SharedPreferencesUtil.getInstance().setString(context, key, value);
    }

    /** The launcher activity, set when it is created. */
    public Activity getMainAct() {
        return mainAct;
    }

    public void setMainAct(Activity mainAct) {
        this.mainAct = mainAct;
    }

    /**
     * An id made once on this device and kept in preferences. The flag is the callers'; this core
     * keeps one id either way.
     */
    public static String getDeviceId(boolean flag) {
        String deviceId = curApp.getSharePrefParamValue(curApp, "device_id", "");
        if (deviceId.equals("")) {
            deviceId = UUID.randomUUID().toString();
            curApp.setSharePrefParamValue(curApp, "device_id", deviceId);
        }
        return deviceId;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

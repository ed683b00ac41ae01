/*
 * Singleton string store over one private preferences file. It backs UserApp's preference helpers,
 * so keys such as privacy_agree and device_id share one file.
 */
package com.pdragon.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "dbt_prefs";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setString(Context context, String key, String value) {
        // apply writes to disk in the background, but a following getString already sees the new
        // value.
        prefs(context).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}

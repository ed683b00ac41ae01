package com.pdragon.common;

import android.content.Context;

import com.pdragon.common.utils.StatisticUtils;

import java.util.HashMap;

public class BaseActivityHelper {
    /**
     * The app's cached online parameters. No online-parameter server is here: the cache is the
     * preferences, "" when a key is absent.
     */
    public static String getOnlineConfigParams(Context context, String key) {
        return UserApp.curApp().getSharePrefParamValue(context, key, "");
    }

    public static void onEvent(String eventId, String value) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("value", value);
        StatisticUtils.onNewEvent(eventId, args);
    }

    public static void onNewEvent(String eventId) {
        StatisticUtils.onNewEvent(eventId, new HashMap<String, Object>());
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> args) {
        StatisticUtils.onNewEvent(eventId, args);
    }
}

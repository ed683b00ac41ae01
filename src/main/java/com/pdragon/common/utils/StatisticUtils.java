package com.pdragon.common.utils;

import java.util.HashMap;

/** No analytics service is here: each event goes to the log with its name and arguments. */
public class StatisticUtils {
    public static final String LOG_TAG = "DBT-Statistic";

    public static void onNewEvent(String eventId, HashMap<String, Object> args) {
        DebugLog.log(LOG_TAG, eventId + " " + args);
    }
}

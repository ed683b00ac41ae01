/*
 * Holds the attribution channel and uid in memory and mirrors each into shared preferences, so the
 * values outlive the process. The setters ignore null and write both the field and the preference;
 * setUid also sends a statistics event. The getters return the cached value when it is non-empty,
 * otherwise they reload it from preferences and cache it. Missing values fall back to "organic"
 * for the channel and "" for the uid.
 */
package com.valdarix.common.appsflyer;

import com.pdragon.common.UserAppHelper;
import com.pdragon.common.utils.DebugLog;
import com.pdragon.common.utils.SharedPreferencesUtil;
import com.pdragon.common.utils.StatisticUtils;

import java.util.HashMap;

public class AfInfoUtils {
    private final static String LOG_TAG = "DBT-AFInfoUtils";
    private static final String CHANNEL_KEY = "AF_CHANNEL";
    private static final String UID_KEY = "AF_UID";
    private String channel = "";
    private String uid = "";

    private static AfInfoUtils instance = null;

    private AfInfoUtils() {
    }

    /**
     * Created lazily on first call and shared by all callers afterwards.
     */
    public static AfInfoUtils getInstance() {
        if (instance == null) {
            instance = new AfInfoUtils();
        }
        return instance;
    }

    public void setChannel(String channel) {
        if (channel != null ){
            this.channel = channel;
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), CHANNEL_KEY, channel);
            DebugLog.log(LOG_TAG, "设置AFChannel:" + channel);
        }else{
            DebugLog.log(LOG_TAG, "设置AFChannel错误，传入值为空");
        }
    }

    public void setUid(String uid) {
        if (uid !=null){
            this.uid = uid;
            // An empty string is accepted and saved, but the getters treat an empty cache as unset
            // and read preferences again.
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), UID_KEY, uid);

            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            StatisticUtils.onNewEvent("jjld_setAfId", map);
            DebugLog.log(LOG_TAG, "设置AFUid:" + uid);
        }else{
            DebugLog.log(LOG_TAG, "设置设置AFUid错误，传入值为空");

        }
    }

    public String getUid() {
        if (null != this.uid && !this.uid.isEmpty()) {
            return this.uid;
        } else {
            String uid = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), UID_KEY, "");
            this.uid = uid;
            if (null != uid && !uid.isEmpty()) {
                return uid;
            } else {
                return "";
            }
        }
    }

    public String getChannel() {
        if (null != this.channel && !this.channel.isEmpty()) {
            return this.channel;
        } else {
            // While the cache is empty, every call sends the jjld_setAfChannel event again.
            String channel = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), CHANNEL_KEY, "organic");
            HashMap<String, Object> map = new HashMap<>();
            map.put("channel", channel);
            StatisticUtils.onNewEvent("jjld_setAfChannel", map);
            this.channel = channel;
            // A saved empty string still yields "organic" from this call, although the field keeps
            // the empty string.
            if (null != channel && !channel.isEmpty()) {
                return channel;
            } else {
                return "organic";
            }
        }
    }
}

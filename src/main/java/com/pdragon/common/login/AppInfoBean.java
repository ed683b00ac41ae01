/*
 * App identity filled by Gson; dbtId stays empty when the JSON omits it.
 */
package com.pdragon.common.login;

public class AppInfoBean {
    private String dbtId = "";

    public String getDbtId() {
        return dbtId;
    }

    @Override
    public String toString() {
        return "AppInfoBean{dbtId='" + dbtId + "'}";
    }
}

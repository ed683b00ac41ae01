// Stand-in for QQ's sign-in: see StubLoginChannel.
package com.tallara.dbtlogin.channels;

import android.app.Activity;

import com.google.gson.Gson;
import com.pdragon.common.login.LoginParams;

public class QQLoginChannel extends StubLoginChannel {
    public QQLoginChannel() {
        super("qq");
    }

    @Override
    protected String appId(Activity activity, String params) {
        LoginParams.QQConfig config = new Gson().fromJson(params, LoginParams.QQConfig.class);
        return config == null ? "" : config.getAppId();
    }
}

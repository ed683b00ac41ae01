// Stand-in for WeChat's sign-in: see StubLoginChannel. WeChat wants both app id and secret.
package com.tallara.dbtlogin.channels;

import android.app.Activity;

import com.google.gson.Gson;
import com.pdragon.common.login.LoginParams;

public class WXLoginChannel extends StubLoginChannel {
    public WXLoginChannel() {
        super("wx");
    }

    @Override
    protected String appId(Activity activity, String params) {
        LoginParams.WechatConfig config = new Gson().fromJson(params, LoginParams.WechatConfig.class);
        return config == null || config.getAppSecret().isEmpty() ? "" : config.getAppId();
    }
}

// Stand-in for the providers' sign-in SDKs, which are not rebuilt here: see README.
// A sign-in gives an id computed from the provider, its app id and the device; a provider
// whose app id is missing fails.
package com.tallara.dbtlogin.channels;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pdragon.common.UserApp;
import com.pdragon.common.login.UserInfo;
import com.tallara.dbtlogin.DBTLoginUtil;
import com.tallara.dbtlogin.LoginChannel;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class StubLoginChannel implements LoginChannel {
    private final String provider;

    protected StubLoginChannel(String provider) {
        this.provider = provider;
    }

    /**
     * The provider's app id for this app, from the params or the app; empty where it is missing.
     * A provider that needs no app id of its own is set up for the app's package.
     */
    protected String appId(Activity activity, String params) {
        return activity.getPackageName();
    }

    @Override
    public void login(Activity activity, String params) {
        String appId = appId(activity, params);
        if (TextUtils.isEmpty(appId)) {
            DBTLoginUtil.getInstance().doFinish("fail", provider + " app id is missing");
        } else {
            String seed = provider + appId + UserApp.getDeviceId(false);
            UserInfo userInfo = new UserInfo();
            userInfo.userId = provider + "-" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
            userInfo.nickName = provider + " user";
            userInfo.userName = userInfo.nickName;
            UserApp.curApp().setSharePrefParamValue(activity, provider + "_account", userInfo.userId);
            DBTLoginUtil.getInstance().doFinish("success", new Gson().toJson(userInfo));
        }
        activity.finish();
    }

    /** A provider's screen that was left without signing in counts as a cancel. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            DBTLoginUtil.getInstance().doFinish("cancel", provider + " login cancelled");
        }
    }

    @Override
    public void logout(Activity activity) {
        UserApp.curApp().setSharePrefParamValue(activity, provider + "_account", "");
    }
}

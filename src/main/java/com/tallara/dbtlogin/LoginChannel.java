package com.tallara.dbtlogin;

import android.app.Activity;
import android.content.Intent;

/** A provider's login, created by DBTLoginUtil.getChannel from DBTLoginChannelConfig. */
public interface LoginChannel {
    /**
     * Signs in with the channel params (JSON), reports through DBTLoginUtil.doFinish, then
     * finishes the login activity.
     */
    void login(Activity activity, String params);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void logout(Activity activity);
}

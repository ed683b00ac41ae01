package com.pdragon.common.login;

/** The app's answer to a login. */
public interface LoginCallback {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(int code, String msg);
}

// Stand-in for the third-party SDK's sign-in, which is not rebuilt here: see README.
// It signs in the account kept in the preference "third_sdk_account", and fails where there is none.
package com.pdragon.ad;

import com.pdragon.common.UserApp;
import com.pdragon.common.login.LoginCallback;
import com.pdragon.common.login.UserInfo;

public class PayManagerTemplate {
    private static final PayManagerTemplate instance = new PayManagerTemplate();

    public static PayManagerTemplate getInstance() {
        return instance;
    }

    public void thirdUserLogin(LoginCallback callback) {
        String account = UserApp.curApp().getSharePrefParamValue(UserApp.curApp(), "third_sdk_account", "");
        if (account.isEmpty()) {
            callback.onLoginFailed(1, "no account signed in to the SDK");
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.userId = account;
        userInfo.nickName = account;
        userInfo.userName = account;
        userInfo.type = UserInfo.UserType.SDK;
        callback.onLoginSuccess(userInfo);
    }
}

package com.pdragon.common.managers;

import com.pdragon.common.UserApp;

public class PrivacyManager {
    /** The stored consent to the privacy policy. */
    public boolean isAgreePrivacy() {
        return "1".equals(UserApp.curApp().getSharePrefParamValue(UserApp.curApp(), "privacy_agree", "0"));
    }
}

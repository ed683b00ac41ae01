// Stand-in for Facebook's sign-in: see StubLoginChannel. Its app id is the app's string
// facebook_app_id, where "1" is the unset placeholder.
package com.tallara.dbtlogin.channels;

import android.app.Activity;

public class FacebookLoginChannel extends StubLoginChannel {
    public FacebookLoginChannel() {
        super("facebook");
    }

    @Override
    protected String appId(Activity activity, String params) {
        String appId = activity.getString(activity.getResources().getIdentifier("facebook_app_id", "string", activity.getPackageName()));
        return "1".equals(appId) ? "" : appId;
    }
}

// Stand-in for Google's sign-in: see StubLoginChannel. It is set up for the app's package.
package com.tallara.dbtlogin.channels;

import android.app.Activity;

public class GoogleLoginChannel extends StubLoginChannel {
    public GoogleLoginChannel() {
        super("google");
    }

    @Override
    protected String appId(Activity activity, String params) {
        return activity.getPackageName();
    }
}

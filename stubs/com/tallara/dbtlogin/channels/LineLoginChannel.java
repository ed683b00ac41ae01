// Stand-in for Line's sign-in: see StubLoginChannel. It is set up for the app's package.
package com.tallara.dbtlogin.channels;

import android.app.Activity;

public class LineLoginChannel extends StubLoginChannel {
    public LineLoginChannel() {
        super("line");
    }

    @Override
    protected String appId(Activity activity, String params) {
        return activity.getPackageName();
    }
}

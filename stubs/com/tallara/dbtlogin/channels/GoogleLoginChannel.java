// Stand-in for Google's sign-in: see StubLoginChannel. It is set up for the app's package.
package com.tallara.dbtlogin.channels;

public class GoogleLoginChannel extends StubLoginChannel {
    public GoogleLoginChannel() {
        super("google");
    }
}

// Stand-in for Line's sign-in: see StubLoginChannel. It is set up for the app's package.
package com.tallara.dbtlogin.channels;

public class LineLoginChannel extends StubLoginChannel {
    public LineLoginChannel() {
        super("line");
    }
}

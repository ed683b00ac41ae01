/*
 * Indeterminate progress bar for a running login: start shows it, and stop hides it with GONE, so
 * it leaves no gap in the layout.
 */
package com.tallara.dbtlogin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/** A plain running indicator, shown while a login runs. */
public class DBTLoginProgressView extends ProgressBar {
    public DBTLoginProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void start() {
        setVisibility(View.VISIBLE);
    }

    public void stop() {
        setVisibility(View.GONE);
    }
}

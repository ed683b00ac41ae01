package com.tallara.dbtlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Runs the login of the channel chosen in the dialog; the channel finishes it once it has reported. */
public class DBTLoginActivity extends Activity {
    public static final String LOGIN = "com.tallara.dbtlogin.DBTLoginActivity.LOGIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBTLoginUtil.getChannel(DBTLoginUtil.loginChannel).login(this, getIntent().getStringExtra(LOGIN));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DBTLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}

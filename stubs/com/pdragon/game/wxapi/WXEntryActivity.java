// Stand-in for the activity that WeChat's SDK asks the app to hold: see README.
// WeChat's login runs in it as in DBTLoginActivity.
package com.pdragon.game.wxapi;

import com.tallara.dbtlogin.DBTLoginActivity;

public class WXEntryActivity extends DBTLoginActivity {
}

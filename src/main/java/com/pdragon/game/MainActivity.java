/*
 * Launcher activity that registers itself as the app's main activity, builds a bottom-anchored
 * banner container, requests a banner and starts the login. The ad ids, app info and login params
 * all come from the application's manifest meta-data. It is both the banner adapter's listener and
 * the login callback, and every event goes through report, which logs the event and shows it as a
 * toast.
 */
package com.pdragon.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.jh.ali.AdSdkManager;
import com.jh.ali.AliBannerAd;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdzConfig;
import com.jh.listener.AdapterListener;
import com.pdragon.ad.AdsContantReader;
import com.pdragon.common.UserApp;
import com.pdragon.common.login.AppInfoBean;
import com.pdragon.common.login.LoginCallback;
import com.pdragon.common.login.LoginParams;
import com.pdragon.common.login.UserInfo;
import com.tallara.dbtlogin.DBTLoginUtil;

/** The launcher: a banner at the bottom and the login, both from the manifest's meta-data. */
public class MainActivity extends Activity implements AdapterListener, LoginCallback {
    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserApp.curApp().setMainAct(this);
        // An empty Bundle when the manifest has no meta-data, in which case each getString below
        // yields null.
        Bundle settings = AdsContantReader.getMetaData();

        FrameLayout root = new FrameLayout(this);
        RelativeLayout bannerContainer = new RelativeLayout(this);
        // Full width and wrapped height, pinned to the bottom of the FrameLayout.
        root.addView(bannerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        AdPlatConfig platConfig = new AdPlatConfig();
        platConfig.platId = AliBannerAd.ADPLAT_ID;
        // Expected as "appid,pid"; AliBannerAdTest shows that a value lacking either part makes
        // the request answer false.
        platConfig.adIdVals = settings.getString("banner_ad_ids");
        AliBannerAd bannerAd = new AliBannerAd(bannerContainer, this, new AdzConfig(), platConfig, this);
        // The first request only starts the ad SDK; once it is up, the banner is requested again.
        if (!bannerAd.startRequestAd() && AdSdkManager.getInstance().isInit()) {
            bannerAd.startRequestAd();
        }

        Gson gson = new Gson();
        // The tests show that 1 opens the normal login dialog and 0 the switch-account one. A null
        // JSON string makes Gson return null, and the login answers that with a toast rather than
        // a callback.
        DBTLoginUtil.getInstance().login(this, 1,
                gson.fromJson(settings.getString("app_info"), AppInfoBean.class),
                gson.fromJson(settings.getString("login_params"), LoginParams.class), this);
    }

    /**
     * Every callback funnels through here; MainActivityTest reads the toast to learn which event
     * came last.
     */
    private void report(String msg) {
        Log.d(TAG, msg);
        UserApp.showToast(this, msg);
    }

    @Override
    public void onRequestAdSuccess() {
        report("banner loaded");
    }

    @Override
    public void onRequestAdFail(String error) {
        report("banner failed: " + error);
    }

    @Override
    public void onShowAd() {
        report("banner shown");
    }

    @Override
    public void onClickAd() {
        report("banner clicked");
    }

    @Override
    public void onCloseAd() {
        report("banner closed");
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // String concatenation prints null for unset fields rather than throwing.
        report("login: " + userInfo.type + " " + userInfo.userId);
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        report("login failed: " + msg);
    }
}

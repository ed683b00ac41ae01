/*
 * Robolectric tests of the login flow through DBTLoginUtil. They cover the tourist shortcut, the
 * provider dialog and its agreement gate, provider and SDK logins, result pages, forced re-login,
 * the switch-account mode, stored-user recovery and argument checks. Each test gets a fresh
 * singleton and channel, records callback outcomes in heard and successful users in users, and
 * drives the latest dialog by looking up view ids by resource name.
 */
package com.tallara.dbtlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pdragon.common.UserApp;
import com.pdragon.common.login.AppInfoBean;
import com.pdragon.common.login.LoginCallback;
import com.pdragon.common.login.LoginParams;
import com.pdragon.common.login.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBTLoginUtilTest {
    /**
     * Only qq and wechat configs are present, so a facebook login has no app id to use.
     */
    private static final String PROVIDERS = "{\"qqConfig\":{\"appId\":\"101\"},\"wechatConfig\":{\"appId\":\"wx1\",\"appSecret\":\"s\"}}";
    private final Gson gson = new Gson();
    private final List<String> heard = new ArrayList<>();
    private final List<UserInfo> users = new ArrayList<>();
    private final LoginCallback callback = new LoginCallback() {
        public void onLoginSuccess(UserInfo userInfo) {
            users.add(userInfo);
            heard.add("success:" + userInfo.type);
        }

        public void onLoginFailed(int code, String msg) {
            heard.add("fail:" + msg);
        }
    };
    private Activity activity;
    private DBTLoginUtil util;

    @Before
    public void setUp() throws Exception {
        // The singleton and the static channel persist across tests, so both are reset here.
        // cachedUserInfo is not reset; storedUsersFallBackToAFreshTourist clears it itself.
        Field instance = DBTLoginUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DBTLoginUtil.loginChannel = "";
        // Result pages start on in every test; one test turns them off.
        DBTLoginUtil.setResultPageEnabled(true);
        util = DBTLoginUtil.getInstance();
        activity = Robolectric.setupActivity(Activity.class);
        // Registers the test activity as the app's main activity.
        UserApp.curApp().setMainAct(activity);
    }

    private void login(int uiType, String loginType) {
        // Splices loginType in front of PROVIDERS without its opening brace: "03" gives
        // {"loginType":"03","qqConfig":{...},"wechatConfig":{...}}.
        loginWithParams(uiType, "{\"loginType\":\"" + loginType + "\"," + PROVIDERS.substring(1));
    }

    private void loginWithParams(int uiType, String paramsJson) {
        util.login(activity, uiType, gson.fromJson("{\"dbtId\":\"1\"}", AppInfoBean.class),
                gson.fromJson(paramsJson, LoginParams.class), callback);
    }

    private View view(String name) {
        // Looks up an id by name in whichever dialog was shown last.
        return ShadowDialog.getLatestDialog().findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private String string(String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private void setAdsContant(String key, int value) {
        // Writes straight into the package's application meta-data, which AdsContantReader fetches
        // again on each call.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.putInt(key, value);
    }

    private String pref(String key) {
        return UserApp.curApp().getSharePrefParamValue(activity, key, "");
    }

    /** Picks a provider in the dialog and runs the login activity it starts. */
    private Intent loginWith(String provider) {
        view("dbtlogin_" + provider + "_view").performClick();
        // getNextStartedActivity consumes the intent; building the activity from it runs that
        // activity's onCreate, which runs the login.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        try {
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return intent;
    }

    @Test
    public void touristLoginStoresTheTouristEncryptedAndGivesItAgain() {
        // loginType "0" reports success straight away, before any click.
        login(1, "0");
        assertEquals(users.get(0).userId, util.getCurrentUserInfo(activity).userId);
        login(1, "0");
        assertEquals("[success:TOURIST, success:TOURIST]", heard.toString());
        assertEquals(users.get(0).userId, users.get(1).userId);
        // The stored record exists but does not contain the id in plain text.
        assertFalse(pref("login_user_info").isEmpty());
        assertFalse(pref("login_user_info").contains(users.get(0).userId));
    }

    @Test
    public void dialogShowsTheButtonsOfItsDigitsAndGatesProvidersOnTheAgreement() {
        // Digits choose the buttons here: 0 is tourist, 3 is qq, 6 is facebook, and the others
        // stay GONE.
        login(1, "036");
        String[] buttons = {"tourist", "qq", "wechat", "facebook", "google", "line"};
        int[] shown = {View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(buttons[i], shown[i], view("dbtlogin_" + buttons[i]).getVisibility());
        }
        // With no stored privacy consent, the agreement box starts unchecked.
        assertFalse(((CheckBox) view("dbtlogin_checkbox_iv")).isChecked());
        // A provider click before agreeing only toasts com_login_agree and starts nothing.
        view("dbtlogin_qq_view").performClick();
        assertEquals(string("com_login_agree"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        view("dbtlogin_agree_view").performClick();
        view("dbtlogin_qq_view").performClick();
        assertEquals(DBTLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Once the login activity starts, the progress row is shown.
        assertEquals(View.VISIBLE, view("dbtlogin_progress_ll").getVisibility());
    }

    @Test
    public void dialogLinksCloseAndTourist() {
        // privacy_agree "1" counts as consent, so the box starts checked.
        UserApp.curApp().setSharePrefParamValue(activity, "privacy_agree", "1");
        login(1, "03");
        assertTrue(((CheckBox) view("dbtlogin_checkbox_iv")).isChecked());
        view("dbtlogin_yhxy_tv").performClick();
        assertEquals(string("dbt_terms_url"), shadowOf(activity).getNextStartedActivity().getDataString());
        view("dbtlogin_yszc_tv").performClick();
        // peek leaves the intent queued for the getNext call that follows.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).peekNextStartedActivity().getAction());
        assertEquals(string("dbt_privacy_url"), shadowOf(activity).getNextStartedActivity().getDataString());

        // Closing dismisses the dialog and reports com_login_cancel as a failure; the tourist
        // button also dismisses it but reports success.
        view("dbtlogin_close").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        login(1, "03");
        view("dbtlogin_tourist").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[fail:" + string("com_login_cancel") + ", success:TOURIST]", heard.toString());
    }

    @Test
    public void providerLoginEndsOnTheSuccessPageWithTheUserStored() {
        // Agreeing first lets the provider click start a login.
        login(1, "034567");
        view("dbtlogin_agree_view").performClick();
        Intent intent = loginWith("qq");
        // The channel params passed to the login activity carry the qq appId 101 from PROVIDERS.
        assertTrue(intent.getStringExtra(DBTLoginActivity.LOGIN).contains("101"));
        assertEquals("[success:QQ]", heard.toString());
        assertEquals(UserInfo.UserType.QQ, util.getCurrentUserInfo(activity).type);
        assertEquals(users.get(0).userId, util.getCurrentUserInfo(activity).userId);
        // With result pages on, the dialog stays open on the success page until confirm dismisses
        // it.
        assertEquals(View.VISIBLE, view("dbtlogin_result_ll").getVisibility());
        assertEquals(string("dbtlogin_result_success"), ((TextView) view("dbtlogin_result_tv")).getText().toString());
        view("dbtlogin_confirm").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        login(1, "034567");
        view("dbtlogin_agree_view").performClick();
        // Wechat starts its own entry activity rather than DBTLoginActivity.
        assertEquals("com.pdragon.game.wxapi.WXEntryActivity", loginWith("wechat").getComponent().getClassName());
        assertEquals(UserInfo.UserType.WECHAT, users.get(1).type);
    }

    @Test
    public void providerFailureShowsTheFailurePageAndResultPageCanBeTurnedOff() {
        login(1, "67");
        view("dbtlogin_agree_view").performClick();
        loginWith("facebook");
        // PROVIDERS has no facebook config, so the channel reports its failure text and the
        // failure page shows.
        assertEquals("[fail:facebook app id is missing]", heard.toString());
        assertEquals(string("dbtlogin_result_fail"), ((TextView) view("dbtlogin_result_tv")).getText().toString());

        // With result pages off, a success dismisses the dialog at once. The facebook failure
        // added no user, so users.get(0) is the google one.
        DBTLoginUtil.setResultPageEnabled(false);
        login(1, "67");
        view("dbtlogin_agree_view").performClick();
        loginWith("google");
        assertEquals(UserInfo.UserType.GOOGLE, users.get(0).type);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void switchAccountDialogLogsTheLastChannelOut() {
        // Marks qq as the last channel, with a stored account.
        DBTLoginUtil.loginChannel = "qq";
        UserApp.curApp().setSharePrefParamValue(activity, "qq_account", "qq-1");
        // uiType 0 opens the switch-account mode: its own title, the tourist button hidden but
        // still taking space, and the last channel logged out, which clears qq_account.
        login(0, "034");
        assertEquals(string("dtblogin_exchange_account"), ((TextView) view("dbtlogin_title")).getText().toString());
        assertEquals(View.INVISIBLE, view("dbtlogin_tourist").getVisibility());
        assertEquals("", pref("qq_account"));
    }

    @Test
    public void sdkLoginStoresTheUserOrReportsTheFailure() {
        // Digit 2 is the SDK login; with no third_sdk_account stored, it fails.
        login(1, "2");
        assertEquals("[fail:no account signed in to the SDK]", heard.toString());
        UserApp.curApp().setSharePrefParamValue(activity, "third_sdk_account", "acc-1");
        login(1, "2");
        assertEquals(UserInfo.UserType.SDK, users.get(0).type);
        // The stored SDK account becomes the user id.
        assertEquals("acc-1", util.getCurrentUserInfo(activity).userId);
    }

    @Test
    public void forcedSdkLoginShowsTheReLoginDialogUntilItSucceeds() {
        // MarketType 7 turns the SDK failure into a forced re-login.
        setAdsContant("MarketType", 7);
        login(1, "2");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog can't be dismissed, and no failure is reported while it is up.
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(heard.isEmpty());

        UserApp.curApp().setSharePrefParamValue(activity, "third_sdk_account", "acc-2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the retry posted to the main looper before checking the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("[success:SDK]", heard.toString());
    }

    @Test
    public void checkForceLoginReadsTheOnlineParameterThenAdsContant() {
        // The AdsContant value asks for a forced login, but the online value "0" wins and no
        // dialog appears.
        setAdsContant("DBTForceLogin", 1);
        UserApp.curApp().setSharePrefParamValue(activity, "dbt_force_login", "0");
        util.checkForceLogin(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An empty online value, which getOnlineConfigParams also returns for an absent key,
        // defers to the AdsContant value 1.
        UserApp.curApp().setSharePrefParamValue(activity, "dbt_force_login", "");
        util.checkForceLogin(activity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void storedUsersFallBackToAFreshTourist() throws Exception {
        // With nothing stored, getUserInfo makes a tourist and keeps returning the same one.
        UserInfo tourist = util.getUserInfo(activity);
        assertEquals(UserInfo.UserType.TOURIST, tourist.type);
        assertEquals(tourist.userId, util.getUserInfo(activity).userId);
        assertEquals(UserInfo.UserType.TOURIST, util.getCurrentUserInfo(activity).type);

        // A new process holds no cached tourist: covering then keeps the stored one.
        Field cached = DBTLoginUtil.class.getDeclaredField("cachedUserInfo");
        cached.setAccessible(true);
        cached.set(null, null);
        util.coverUserInfo(activity, "01");
        // The tourist login then reuses the stored tourist's id.
        login(1, "0");
        assertEquals(tourist.userId, users.get(0).userId);

        // A stored value that can't be decrypted is replaced by a fresh tourist, and that tourist
        // is then kept.
        UserApp.curApp().setSharePrefParamValue(activity, "login_user_info", "corrupt");
        UserInfo fresh = util.getUserInfo(activity);
        assertNotEquals(tourist.userId, fresh.userId);
        assertEquals(fresh.userId, util.getUserInfo(activity).userId);

        UserApp.curApp().setSharePrefParamValue(activity, "login_user_info", "");
        // With the record emptied, cover with "1" writes nothing; after cover with "01",
        // getUserInfo again returns the fresh tourist.
        util.coverUserInfo(activity, "1");
        assertEquals("", pref("login_user_info"));
        util.coverUserInfo(activity, "01");
        assertEquals(fresh.userId, util.getUserInfo(activity).userId);
    }

    @Test
    public void activityResultGoesToTheCurrentChannel() {
        login(1, "0");
        // Result code 1020 after a tourist login reaches no channel and reports nothing. Once
        // loginChannel is qq, the same call becomes a qq cancellation.
        util.onActivityResult(1020, Activity.RESULT_CANCELED, null);
        DBTLoginUtil.loginChannel = "qq";
        util.onActivityResult(1020, Activity.RESULT_CANCELED, null);
        assertEquals("[success:TOURIST, fail:qq login cancelled]", heard.toString());
    }

    @Test
    public void checksStopBadCallsAndWarnOfMissingConfig() {
        // None of these calls reaches the callback: null app info and params, or an empty dbtId,
        // each show a toast instead.
        util.login(null, 1, null, null, callback);
        util.login(activity, 1, null, null, callback);
        assertEquals("参数为null,请找开发检查", ShadowToast.getTextOfLatestToast());
        util.login(activity, 1, new AppInfoBean(), new LoginParams(), callback);
        assertEquals("dbtId为空,请找开发检查", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());

        // Empty qq and wechat app ids only toast a configuration warning; the dialog still opens.
        loginWithParams(1, "{\"loginType\":\"034\",\"qqConfig\":{},\"wechatConfig\":{}}");
        assertEquals("登录参数配置错误", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

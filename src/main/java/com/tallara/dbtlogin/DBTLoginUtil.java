/*
 * Runs an Android login flow as a lazily built singleton. login either returns a stored tourist,
 * hands off to an external SDK through PayManagerTemplate, or shows a dialog whose buttons depend
 * on which digits appear in the login type string. A dialog choice starts a channel activity in
 * doLogin, and the public doFinish takes the channel's outcome. Success goes through
 * getLoginFromServer, which sets the user type from the static loginChannel, persists the user and
 * shows a result page. Two encrypted shared-preference entries hold users: "login_user_info" for
 * the tourist identity and "login_user_info_current" for the last successful login. The activity,
 * params and callback saved by login are instance state that later steps read, so login has to run
 * first.
 */
package com.tallara.dbtlogin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pdragon.ad.AdsContantReader;
import com.pdragon.ad.PayManager;
import com.pdragon.ad.PayManagerTemplate;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserApp;
import com.pdragon.common.login.AppInfoBean;
import com.pdragon.common.login.LoginCallback;
import com.pdragon.common.login.LoginParams;
import com.pdragon.common.login.UserInfo;
import com.pdragon.common.managers.DBTClient;
import com.pdragon.common.managers.PrivacyManager;
import com.pdragon.common.privacy.PrivacyHelper;
import com.pdragon.common.utils.CryptoUtil;
import com.pdragon.common.utils.LogUtil;
import com.pdragon.common.utils.TypeUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Reached only through getInstance, since the constructor is private; all dialog and callback
 * state lives in that single instance.
 */
public class DBTLoginUtil {

    /**
     * Gates both logDebug and logError; with it false, neither writes anything to the log.
     */
    public static boolean debugEnabled = true;
    /**
     * Key of the channel picked in the dialog, such as "qq" or "wx". It is static and outlives a
     * single login: getLoginFromServer reads it to set the user type, onActivityResult reads it to
     * route results, and an SDK login resets it to empty.
     */
    static String loginChannel = "";
    private static String logTag = "DBTLogin";
    private static int loginRequestCode = 1020;

    private AppInfoBean appInfoBean;
    private LoginParams loginParams;
    private LoginCallback loginCallback;
    private Activity currentActivity;

    private Dialog loginDialog;
    private AlertDialog reLoginDialog;

    /**
     * Holds the tourist built by generateTourist in this process; setLocalUserInfo and
     * coverUserInfo persist whatever is here, and it stays null until a tourist has been
     * generated.
     */
    private static UserInfo cachedUserInfo;

    /**
     * Key handed to CryptoUtil for every encrypt and decrypt of both stored user entries, so
     * changing it makes existing stored users fail to decrypt and fall back to a fresh tourist.
     */
    private final String cipherKey = "CHANGE_ME_16BYTE";
    /**
     * Static switch read by showResult: when false, the dialog is dismissed instead of showing the
     * success or failure page.
     */
    private static  boolean resultPageEnabled = true;

    //单例模式(DCL)
    private static volatile DBTLoginUtil instance;

    /**
     * Double-checked locking: the first null test skips the lock once built, and the second inside
     * the lock stops two racing threads from each creating an instance; the field is volatile so a
     * fully constructed object is seen.
     */
    public static DBTLoginUtil getInstance() {
        if (instance == null) {
            synchronized (DBTLoginUtil.class) {
                if (instance == null) {
                    instance = new DBTLoginUtil();
                }
            }
        }
        return instance;
    }

    private DBTLoginUtil() {
    }

    //业务逻辑--------------------------------------------------------------------------------------

    private String getLocalUserId() {
        // Reads the tourist identity through currentActivity, so it is valid only after login has
        // stored an activity.
        logDebug("getLocalUserId");
        UserInfo userInfo = getUserInfo(currentActivity);
        return userInfo.userId;
    }

    /**
     * Returns the persisted tourist identity. An empty entry or any failure to decrypt or parse
     * yields a brand-new tourist, which generateTourist also writes back, so later calls return
     * the same id.
     */
    public UserInfo getUserInfo(Context context) {
        logDebug("getUserInfo");

        UserInfo userInfo;
        String userInfoOld = UserApp.curApp().getSharePrefParamValue(context, "login_user_info", "");
        if (!userInfoOld.equals("")) {
            try {
                // Decrypts with the shared cipherKey and a fixed IV string; the same pair is used
                // by setLocalUserInfo, so the two must change together.
                String userInfoStr = CryptoUtil.decrypt(userInfoOld, cipherKey, "0000000000000000");
                Gson gson = new Gson();
                userInfo = gson.fromJson(userInfoStr, UserInfo.class);
            } catch (Exception e) {
                userInfo = generateTourist(context);
            }
        } else {
            userInfo = generateTourist(context);
        }
        return userInfo;
    }

    /**
     * Builds a new tourist id from the device id plus a random number and persists it immediately,
     * so the id exists before anyone asks for it again.
     */
    private UserInfo generateTourist(Context context) {
        logDebug("generateTourist");
        UserInfo userInfo = new UserInfo();
        String devId = UserApp.getDeviceId(false);
        // Gives a double in [100000, 1000000). For example, Math.random() = 0.5 gives (4.5 + 1) *
        // 100000 = 550000.0, so the id becomes deviceId + "-550000.0", with the decimal part kept.
        double random = (Math.random() * 9 + 1) * 100000.0;
        userInfo.userId = devId + "-" + random;
        userInfo.nickName = "游客";
        userInfo.userName = "游客";
        userInfo.type = UserInfo.UserType.TOURIST;

        // Stored in the static cache first, because setLocalUserInfo serializes the cache rather
        // than a parameter.
        DBTLoginUtil.cachedUserInfo = userInfo;
        setLocalUserInfo(context);

        return userInfo;
    }

    /**
     * Persists cachedUserInfo under "login_user_info". When the cache is null, an encrypted empty
     * string is stored in its place.
     */
    private void setLocalUserInfo(Context context) {
        logDebug("setLocalUserInfo");
        String userInfoStr = "";
        if (null != cachedUserInfo) {
            Gson gson = new Gson();
            userInfoStr = gson.toJson(cachedUserInfo);
        }

        String userInfo = CryptoUtil.encrypt(userInfoStr, cipherKey, "0000000000000000");
        UserApp.curApp().setSharePrefParamValue(context, "login_user_info", userInfo);
    }

    /**
     * Lets an outside caller push the in-memory tourist back into storage; value must be non-null,
     * because equals is called on it.
     */
    public void coverUserInfo(Activity context, String value) {
        logDebug("coverUserInfo");
        // Storage is rewritten only for the exact value "01" and a tourist built in this process.
        // Any other call is ignored.
        if (value.equals("01") && null != cachedUserInfo){
            setLocalUserInfo(context);
        }
    }

    //对外接口--------------------------------------------------------------------------------------

    /**
     * 启动登录，显示登录对话框
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void login(Activity context, int uiType, AppInfoBean appInfoBean, LoginParams loginParams, LoginCallback loginCallback) {
        // Validation runs in order: a null activity returns silently, while null params or an
        // empty dbtId show a toast and return before any state is saved.
        logDebug("login");
        if (context == null) {
            logError("login context is null");
            return;
        }
        // Saved before the parameter checks, so even a rejected call replaces the activity that
        // getLocalUserId and showResult use.
        this.currentActivity = context;
        if (appInfoBean == null || loginParams == null) {
            UserApp.showToast(context, "参数为null,请找开发检查");
            return;
        }
        if (appInfoBean.getDbtId().equals("")) {
            UserApp.showToast(context, "dbtId为空,请找开发检查");
            return;
        }
        String appLoginType = loginParams.getLoginType();
        // Configuration check for dialog login types only. A toast appears when the qq and wx
        // configs exist but lack ids or secrets, the app-id string resources are empty or "1",
        // neither "5" nor "7" is requested, and no third SDK config is set. The toast does not
        // stop the login.
        if (!appLoginType.equals("2") && !appLoginType.equals("0")) {
            try {
                // getIdentifier returns 0 for a missing resource, and getString then throws; the
                // catch below turns that into the same configuration toast.
                String facebookAppId = context.getString(context.getResources().getIdentifier("facebook_app_id", "string", context.getPackageName()));
                String facebookScheme = context.getString(context.getResources().getIdentifier("fb_login_protocol_scheme", "string", context.getPackageName()));
                if (loginParams.getQqConfig() != null && loginParams.getQqConfig().getAppId().equals("") && loginParams.getWechatConfig() != null && (loginParams.getWechatConfig().getAppId().equals("") || loginParams.getWechatConfig().getAppSecret().equals(""))
                        && (TextUtils.isEmpty(facebookAppId) || "1".equals(facebookAppId) || TextUtils.isEmpty(facebookScheme) || "1".equals(facebookScheme))
                        && !appLoginType.contains("5") && !appLoginType.contains("7")) {
                    if (loginParams.getThirdSdkConfig() == null) {
                        UserApp.showToast(context, "登录参数配置错误");
                    }
                }
            } catch (Exception e) {
                UserApp.showToast(context, "登录参数配置错误");
            }
        }
        logDebug("uiType:" + uiType);
        logDebug("appInfoBean:" + appInfoBean.toString());
        logDebug("appLoginType:" + appLoginType);
        // The params and callback are kept only after validation passes; doLogin, doFinish and the
        // SDK failure path read these fields later.
        this.loginParams = loginParams;
        this.loginCallback = loginCallback;
        this.appInfoBean = appInfoBean;



        // Type "0" is tourist-only: the stored tourist id is returned at once, with no dialog, no
        // persistence under the current-user key and no result page.
        if ("0".equals(appLoginType)) {
            UserInfo userInfo = new UserInfo();
            userInfo.userId = getLocalUserId();
            userInfo.nickName = "游客";
            userInfo.userName = "游客";
            userInfo.type = UserInfo.UserType.TOURIST;

            if (loginCallback != null) {
                loginCallback.onLoginSuccess(userInfo);
            }
        } else if ("2".equals(appLoginType)) {
            int marketType = PayManager.getInstance().getMarketType();
            // forceLogin is true only when PayManager reports market type 7; with it, an SDK
            // failure shows a retry-or-exit dialog instead of a failure callback.
            boolean forceLogin = (marketType == 7);
            logDebug("marketType:" + marketType + ",forceLogin:" + forceLogin);
            reLoginThirdSDK(context, forceLogin, loginCallback);
        } else {
            // Every other type string shows the selection dialog, and each digit in it turns on
            // one button there.
            showLoginDialog(context, uiType, appLoginType, loginCallback);
        }
    }

    /*
     * 判断在线参数dbt_force_login，没有时用AdsContant的DBTForceLogin，默认0，为1时强制第三方登录
     */
    public void checkForceLogin(final Activity activity) {
        Context context = UserApp.curApp().getMainAct();
        String dbtForce = BaseActivityHelper.getOnlineConfigParams(context, "dbt_force_login");
        int adsContantValue = AdsContantReader.getAdsContantValueInt("DBTForceLogin",0);
        // The online value wins when TypeUtil can parse it; otherwise the AdsContant value,
        // defaulting to 0, is used.
        int dbtForceLogin = TypeUtil.toInt(dbtForce, adsContantValue);
        LogUtil.log(logTag, "dbtForceLogin:" + dbtForceLogin);
        if (dbtForceLogin == 1) {
            // The callback only logs. On success, getLoginFromServer has already persisted the
            // user before calling it.
            reLoginThirdSDK(activity, true, new LoginCallback() {
                @Override
                public void onLoginSuccess(UserInfo userInfo) {
                    LogUtil.log(logTag, "onLoginSuccess---userInfo:" + userInfo);
                }

                @Override
                public void onLoginFailed(int code, String msg) {
                    LogUtil.log(logTag, "onLoginFailed---code:" + code + ",msg:" + msg);
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void reLoginThirdSDK(final Activity context, final boolean forceLogin, final LoginCallback callback) {
        logDebug("reLoginThirdSDK");
        if(reLoginDialog != null && reLoginDialog.isShowing()){
            reLoginDialog.dismiss();
        }
        PayManagerTemplate.getInstance().thirdUserLogin(new LoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                Gson gson = new Gson();
                String userInfoStr = gson.toJson(userInfo);
                // SDK success goes through the same path as the dialog channels, so the user is
                // persisted and the result page is attempted. No dialog channel is current now.
                loginChannel = "";
                getLoginFromServer(userInfoStr, callback);
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                // Dismissed again here, in case the retry dialog was shown again before this
                // result arrived.
                if(reLoginDialog != null && reLoginDialog.isShowing()){
                    reLoginDialog.dismiss();
                }
                if (!forceLogin) {
                    // This branch reports through the loginCallback field saved by login, not
                    // through the callback parameter, and always passes code 0.
                    if (loginCallback != null) {
                        loginCallback.onLoginFailed(0, msg);
                    }
                } else {
                    // Every string for the retry dialog is looked up by name at runtime; a missing
                    // resource makes getString throw inside this SDK callback.
                    int loginTitleId = context.getResources().getIdentifier("login_title", "string", context.getPackageName());
                    final String loginTitle = context.getString(loginTitleId);
                    int loginHintId = context.getResources().getIdentifier("login_hint", "string", context.getPackageName());
                    final String loginHint = context.getString(loginHintId);
                    int loginAgainId = context.getResources().getIdentifier("login_again", "string", context.getPackageName());
                    final String loginAgain = context.getString(loginAgainId);
                    int exitAppId = context.getResources().getIdentifier("exit_app", "string", context.getPackageName());
                    final String exitApp = context.getString(exitAppId);
                    int loginFailedHintId = context.getResources().getIdentifier("login_failed_hint", "string", context.getPackageName());
                    final String loginFailedHint = context.getString(loginFailedHintId);

                    AlertDialog.Builder builder;
                    // Material light alert theme on API 21 and later, the default dialog theme
                    // below that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                    }else{
                        builder = new AlertDialog.Builder(context);
                    }

                    builder.setTitle(loginTitle).setMessage(loginHint).setPositiveButton(loginAgain, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retrying calls this method again with force kept on, which first
                            // dismisses the current retry dialog.
                            reLoginThirdSDK(context, true, callback);
                        }
                    }).setNegativeButton(exitApp, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserApp.showToast(context, loginFailedHint);
                            // The finish and process kill run in a later message on the handler,
                            // after this click handler has returned.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    context.finish();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                }
                            }, 0);
                        }

                    });
                    // Not cancelable, so back or an outside touch can't close it; the user must
                    // retry or exit.
                    builder.setCancelable(false);
                    reLoginDialog = builder.create();
                    reLoginDialog.show();
                }
            }
        });
    }

    /**
     * Rebuilds the selection dialog from scratch on each call. Any previous dialog is dismissed,
     * and this loginCallback parameter, not the field, is what the close and tourist buttons
     * report to.
     */
    private void showLoginDialog(Context context, int uiType, String appLoginType, LoginCallback loginCallback) {
        logDebug("showLoginDialog");
        // One-element array so the anonymous listeners below can update the consent flag they
        // share.
        final boolean[] agree = {false};

        if (loginDialog != null) {
            loginDialog.dismiss();
        }

        int styleId = context.getResources().getIdentifier("dbtlogin_dialog_style", "style", context.getPackageName());
        // The style, layout and every view id are looked up by name, so the layout must define all
        // of the ids read below.
        loginDialog = new Dialog(context, styleId);
        loginDialog.setCancelable(false);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = context.getResources().getIdentifier("layout_dbtlogin_selector", "layout", context.getPackageName());
        loginDialog.setContentView(layoutId);
        Window dialogWindow = loginDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Uses the full display width in pixels from the default display's metrics.
        layoutParams.width = displayMetrics.widthPixels;
        int touristId = context.getResources().getIdentifier("dbtlogin_tourist", "id", context.getPackageName());
        int qqId = context.getResources().getIdentifier("dbtlogin_qq", "id", context.getPackageName());
        int wechatId = context.getResources().getIdentifier("dbtlogin_wechat", "id", context.getPackageName());
        int facebookId = context.getResources().getIdentifier("dbtlogin_facebook", "id", context.getPackageName());
        int googleId = context.getResources().getIdentifier("dbtlogin_google", "id", context.getPackageName());
        int lineId = context.getResources().getIdentifier("dbtlogin_line", "id", context.getPackageName());
        int gapQqId = context.getResources().getIdentifier("gap_qq", "id", context.getPackageName());
        int gapWechatId = context.getResources().getIdentifier("gap_wechat", "id", context.getPackageName());
        int gapFacebookId = context.getResources().getIdentifier("gap_facebook", "id", context.getPackageName());
        int gapGoogleId = context.getResources().getIdentifier("gap_google", "id", context.getPackageName());
        int gapLineId = context.getResources().getIdentifier("gap_line", "id", context.getPackageName());
        int qqViewId = context.getResources().getIdentifier("dbtlogin_qq_view", "id", context.getPackageName());
        int wechatViewId = context.getResources().getIdentifier("dbtlogin_wechat_view", "id", context.getPackageName());
        int facebookViewId = context.getResources().getIdentifier("dbtlogin_facebook_view", "id", context.getPackageName());
        int googleViewId = context.getResources().getIdentifier("dbtlogin_google_view", "id", context.getPackageName());
        int lineViewId = context.getResources().getIdentifier("dbtlogin_line_view", "id", context.getPackageName());
        int titleId = context.getResources().getIdentifier("dbtlogin_title", "id", context.getPackageName());
        int closeId = context.getResources().getIdentifier("dbtlogin_close", "id", context.getPackageName());
        int checkboxId = context.getResources().getIdentifier("dbtlogin_checkbox_iv", "id", context.getPackageName());
        int yszcId = context.getResources().getIdentifier("dbtlogin_yszc_tv", "id", context.getPackageName());
        int yhxyId = context.getResources().getIdentifier("dbtlogin_yhxy_tv", "id", context.getPackageName());
        int agreementId = context.getResources().getIdentifier("dbtlogin_agreement", "id", context.getPackageName());
        int agreeViewId = context.getResources().getIdentifier("dbtlogin_agree_view", "id", context.getPackageName());

        int changeAccountTitleId = context.getResources().getIdentifier("dtblogin_exchange_account", "string", context.getPackageName());
        final int comLoginCancelId = context.getResources().getIdentifier("com_login_cancel", "string", context.getPackageName());
        final int comLoginAgreeId = context.getResources().getIdentifier("com_login_agree", "string", context.getPackageName());

        final boolean isShow = PrivacyHelper.isShowAgreement(context);
        final boolean isAgree = DBTClient.getManager(PrivacyManager.class).isAgreePrivacy();

        logDebug("isShow:" + isShow + ",isAgree:" + isAgree );

        // Consent counts as given when the agreement row is hidden or privacy was already
        // accepted; otherwise the user has to tick the box.
        if (isShow){
            loginDialog.findViewById(agreementId).setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the row's space in the layout, unlike GONE.
            loginDialog.findViewById(agreementId).setVisibility(View.INVISIBLE);
            agree[0] = true;
        }
        if (isAgree){
            agree[0] = true;
        }

        // Each channel is turned on by one digit found anywhere in the type string: "0" tourist,
        // "3" qq, "4" wx, "6" facebook, "5" line, "7" google. For example, "34" shows the qq and
        // wx rows and hides the rest.
        if (appLoginType.contains("0")) {
            loginDialog.findViewById(touristId).setVisibility(View.VISIBLE);
        } else {
            loginDialog.findViewById(touristId).setVisibility(View.GONE);
        }
        //在线参数添加qq 第三方
        if (appLoginType.contains("3")) {
            loginDialog.findViewById(qqId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(gapQqId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(qqViewId).setVisibility(View.VISIBLE);
        } else {
            loginDialog.findViewById(qqId).setVisibility(View.GONE);
            loginDialog.findViewById(gapQqId).setVisibility(View.GONE);
            loginDialog.findViewById(qqViewId).setVisibility(View.GONE);
        }
        if (appLoginType.contains("4")) {
            loginDialog.findViewById(wechatId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(gapWechatId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(wechatViewId).setVisibility(View.VISIBLE);
        } else {
            loginDialog.findViewById(wechatId).setVisibility(View.GONE);
            loginDialog.findViewById(gapWechatId).setVisibility(View.GONE);
            loginDialog.findViewById(wechatViewId).setVisibility(View.GONE);
        }
        if (appLoginType.contains("6")) {
            loginDialog.findViewById(facebookId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(gapFacebookId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(facebookViewId).setVisibility(View.VISIBLE);
        } else {
            loginDialog.findViewById(facebookId).setVisibility(View.GONE);
            loginDialog.findViewById(gapFacebookId).setVisibility(View.GONE);
            loginDialog.findViewById(facebookViewId).setVisibility(View.GONE);
        }
        if (appLoginType.contains("5")) {
            loginDialog.findViewById(lineId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(gapLineId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(lineViewId).setVisibility(View.VISIBLE);
        } else {
            loginDialog.findViewById(lineId).setVisibility(View.GONE);
            loginDialog.findViewById(gapLineId).setVisibility(View.GONE);
            loginDialog.findViewById(lineViewId).setVisibility(View.GONE);
        }
        if (appLoginType.contains("7")) {
            loginDialog.findViewById(googleId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(gapGoogleId).setVisibility(View.VISIBLE);
            loginDialog.findViewById(googleViewId).setVisibility(View.VISIBLE);
        } else {
            loginDialog.findViewById(googleId).setVisibility(View.GONE);
            loginDialog.findViewById(gapGoogleId).setVisibility(View.GONE);
            loginDialog.findViewById(googleViewId).setVisibility(View.GONE);
        }
        /**
         * uiType=0 为游戏内的切换账号页面
         */
        if (uiType == 0) {
            ((TextView) loginDialog.findViewById(titleId)).setText(context.getString(changeAccountTitleId));//切换账号
            // In the account-switch view the tourist button is hidden but keeps its space, and the
            // last used channel is logged out through a freshly built channel object. Any
            // exception there is ignored, so the dialog still opens.
            loginDialog.findViewById(touristId).setVisibility(View.INVISIBLE);
            try {
                if (!DBTLoginUtil.loginChannel.equals("")) {
                    getChannel(DBTLoginUtil.loginChannel).logout((Activity) context);
                }
            } catch (Exception e) {
            }
        }

        final CheckBox checkBox = loginDialog.findViewById(checkboxId);
        // Starts ticked whenever consent already counts as given; the listener then keeps agree[0]
        // in step with every change.
        checkBox.setChecked(agree[0]);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                agree[0] = isChecked;
            }
        });
        loginDialog.findViewById(agreeViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBTLoginUtil.logDebug("onClick");

                // Tapping the surrounding view flips the box, and the change listener above
                // updates agree[0].
                checkBox.setChecked(!agree[0]);
            }
        });

        // Closing reports failure with code 0 and the localized cancel text; loginChannel is left
        // untouched.
        loginDialog.findViewById(closeId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivityHelper.onEvent("DBTJHLogin", "dlg_cancel");
                BaseActivityHelper.onNewEvent("dbt_jh_login_dlg_cancle");
                dismissDialog();
                if (loginCallback != null) {
                    loginCallback.onLoginFailed(0, context.getString(comLoginCancelId));
                }
            }
        });
        loginDialog.findViewById(qqViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocked only when the agreement is shown and unticked; if the agreement is
                // hidden, the tap goes straight to login.
                if (!agree[0] && isShow) {
                    UserApp.showToast(context, context.getString(comLoginAgreeId));
                } else {
                    doLogin((Activity) context, "qq");
                }
            }
        });
        loginDialog.findViewById(wechatViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agree[0] && isShow) {
                    UserApp.showToast(context, context.getString(comLoginAgreeId));
                } else {
                    doLogin((Activity) context, "wx");
                }
            }
        });
        loginDialog.findViewById(facebookViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agree[0] && isShow) {
                    UserApp.showToast(context, context.getString(comLoginAgreeId));
                } else {
                    doLogin((Activity) context, "facebook");
                }
            }
        });
        loginDialog.findViewById(googleViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agree[0] && isShow) {
                    UserApp.showToast(context, context.getString(comLoginAgreeId));
                } else {
                    doLogin((Activity) context, "google");
                }
            }
        });
        loginDialog.findViewById(lineViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agree[0] && isShow) {
                    UserApp.showToast(context, context.getString(comLoginAgreeId));
                } else {
                    doLogin((Activity) context, "line");
                }
            }
        });
        // Tourist login skips the consent check and getLoginFromServer, so nothing is written
        // under the current-user key and no result page is shown.
        loginDialog.findViewById(touristId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivityHelper.onEvent("DBTJHLogin", "tourist_start");
                HashMap<String, Object> args = new HashMap<>();
                args.put("name", "tourist");
                BaseActivityHelper.onNewEvent("dbt_jh_login_start", args);
                // Dismissed before the callback runs, so a callback that opens UI does not sit
                // under this dialog.
                loginDialog.dismiss();
                //游客登录
                UserInfo userInfo = new UserInfo();
                userInfo.userId = getLocalUserId();
                userInfo.nickName = "游客";
                userInfo.userName = "游客";
                userInfo.type = UserInfo.UserType.TOURIST;
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess(userInfo);
                }

                BaseActivityHelper.onEvent("DBTJHLogin", "tourist_success");
                HashMap<String, Object> args1 = new HashMap<>();
                args1.put("name", "tourist");
                BaseActivityHelper.onNewEvent("dbt_jh_login_success", args1);
            }
        });

        loginDialog.findViewById(yhxyId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyHelper.gotoTermsServiceStatic((Activity)context);
            }
        });
        loginDialog.findViewById(yszcId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyHelper.gotoPrivacyPolicyStatic((Activity)context);
            }
        });

        // Analytics for the dialog being shown are sent only after show() returns.
        loginDialog.show();
        BaseActivityHelper.onEvent("DBTJHLogin", "dlg_show");
        BaseActivityHelper.onNewEvent("dbt_jh_login_dlg_show");
    }

    /**
     * Switches the dialog to a busy state by hiding the close button and starting the progress
     * view; it needs the dialog built by showLoginDialog.
     */
    private void showProgress(Context context) {
        int progressLayoutId = context.getResources().getIdentifier("dbtlogin_progress_ll", "id", context.getPackageName());
        int progressId = context.getResources().getIdentifier("dbtlogin_progress", "id", context.getPackageName());
        int closeId = context.getResources().getIdentifier("dbtlogin_close", "id", context.getPackageName());

        loginDialog.findViewById(closeId).setVisibility(View.GONE);
        loginDialog.findViewById(progressLayoutId).setVisibility(View.VISIBLE);
        ((DBTLoginProgressView) loginDialog.findViewById(progressId)).start();
    }

    /**
     * Only stops the progress animation and leaves its layout visible; it does nothing when no
     * dialog has been built.
     */
    private void hideProgress(Context context) {
        int progressId = context.getResources().getIdentifier("dbtlogin_progress", "id", context.getPackageName());
        if(loginDialog == null){
            return;
        }
        DBTLoginProgressView progressView = loginDialog.findViewById(progressId);
        if(progressView != null){
            progressView.stop();
        }
    }

    /**
     * 登录成功之后调用这个方法
     */
    private void showLoginSuccess() {
        showResult(true);
    }

    /**
     * doFinish 登录失败 之后调用这个方法
     */
    private void showLoginFailure() {
        showResult(false);
    }

    public static void setResultPageEnabled(boolean visible){
        resultPageEnabled = visible;
    }

    /**
     * Shared end step for both outcomes. It needs both currentActivity and loginDialog, and
     * silently does nothing if either is missing.
     */
    private void showResult(boolean success) {
        final Context context = currentActivity;
        if(context == null){
            return;
        }
        if(loginDialog == null){
            return;
        }
        hideProgress(context);

        // With the result page off, the dialog just closes; the callback has already been called
        // by this point.
        if (!resultPageEnabled){
            dismissDialog();
            return;
        }

        int resultLayoutId = context.getResources().getIdentifier("dbtlogin_result_ll", "id", context.getPackageName());
        int resultIconId = context.getResources().getIdentifier("dbtlogin_result_iv", "id", context.getPackageName());
        int resultTextId = context.getResources().getIdentifier("dbtlogin_result_tv", "id", context.getPackageName());
        int confirmId = context.getResources().getIdentifier("dbtlogin_confirm", "id", context.getPackageName());
        int iconSuccessId = context.getResources().getIdentifier("dbtlogin_result_success", "drawable", context.getPackageName());
        int iconFailureId = context.getResources().getIdentifier("dbtlogin_result_fail", "drawable", context.getPackageName());
        int textSuccessId = context.getResources().getIdentifier("dbtlogin_result_success", "string", context.getPackageName());
        int textFailureId = context.getResources().getIdentifier("dbtlogin_result_fail", "string", context.getPackageName());

        // The close button stays hidden from showProgress, so the confirm button becomes the way
        // to dismiss the dialog.
        loginDialog.findViewById(resultLayoutId).setVisibility(View.VISIBLE);
        if(success){
            ((ImageView) loginDialog.findViewById(resultIconId)).setImageResource(iconSuccessId);
            ((TextView) loginDialog.findViewById(resultTextId)).setText(textSuccessId);
        } else {
            ((ImageView) loginDialog.findViewById(resultIconId)).setImageResource(iconFailureId);
            ((TextView) loginDialog.findViewById(resultTextId)).setText(textFailureId);
        }
        loginDialog.findViewById(resultIconId).setVisibility(View.VISIBLE);
        loginDialog.findViewById(resultTextId).setVisibility(View.VISIBLE);
        loginDialog.findViewById(confirmId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

    }

    /**
     * Safe to call repeatedly: it dismisses only a dialog that is currently showing.
     */
    private void dismissDialog() {
        logDebug("dismissDialog");
        if (loginDialog != null && loginDialog.isShowing())
            loginDialog.dismiss();
    }

    /**
     * showloginDialog 选择了不同登录后的逻辑
     */
    private void doLogin(final Activity context, String appLoginType) {
        logDebug("doLogin");

        // Set before anything can fail, so even an immediate failure is logged and reported under
        // this channel.
        loginChannel = appLoginType;
        showProgress(context);

        try {
            logDebug("解析登录渠道:" + loginChannel);
            BaseActivityHelper.onEvent("DBTJHLogin", loginChannel + "_start");
            HashMap<String, Object> args = new HashMap<>();
            args.put("name", loginChannel);
            BaseActivityHelper.onNewEvent("dbt_jh_login_start", args);

            // The wx channel is launched through the app's own package + ".wxapi.WXEntryActivity"
            // component rather than DBTLoginActivity, so that class must be declared in the
            // manifest.
            if (DBTLoginChannelConfig.WX.name.equals(loginChannel)){
                //微信登录需通过 包名.wxapi.WXEntryActivity 启动
                String pkgName = context.getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context, pkgName + ".wxapi.WXEntryActivity"));
                Gson gson = new Gson();
                String param = gson.toJson(loginParams.getChannelParams(appLoginType));
                intent.putExtra("com.tallara.dbtlogin.DBTLoginActivity.LOGIN", param);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, DBTLoginActivity.class);
                Gson gson = new Gson();
                String param = gson.toJson(loginParams.getChannelParams(appLoginType));
                intent.putExtra("com.tallara.dbtlogin.DBTLoginActivity.LOGIN", param);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            logError("请检查AndroidManifest.xml中是否注册了 包名.wxapi.WXEntryActivity的类");
            doFinish("fail", e.getMessage());
        }
    }

    /**
     * 拉取错误信息的时候使用
     */
    public static void logDebug(String msg) {
        if (debugEnabled) {
            Log.d(logTag, msg);
        }
    }

    /**
     * 报错信息,显示出来
     */
    static void logError(String msg) {
        if (debugEnabled) {
            Log.e(logTag, msg);
        }
    }

    /**
     * doFinish("success",sr); 登录成功情况
     * doFinish("fail",msg);  登录失败情况
     */
    public void doFinish(String type, String result) {
        logDebug("doFinish");

        if (type.equals("success")) {
            //登录成功返回结果给sdk客户
            getLoginFromServer(result, loginCallback);
        } else {
            if ("cancel".equals(type)) {
                BaseActivityHelper.onEvent("DBTJHLogin", loginChannel + "_cancel");
                HashMap<String, Object> args = new HashMap<>();
                args.put("name", loginChannel );
                BaseActivityHelper.onNewEvent("dbt_jh_login_cancle", args);
            } else if ("fail".equals(type)) {
                BaseActivityHelper.onEvent("DBTJHLogin", loginChannel + "_failed");
                HashMap<String, Object> args = new HashMap<>();
                args.put("name", loginChannel );
                BaseActivityHelper.onNewEvent("dbt_jh_login_failed", args);
            }

            if (loginCallback != null) {
                // Failures always carry code 0, with result passed on as the message.
                loginCallback.onLoginFailed(0, result);
            }

            showLoginFailure();
        }
    }

    /**
     * 第三方登录后的回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only while a dialog channel is set; after an SDK login the channel
        // is empty, so nothing is forwarded.
        logDebug("DBTLoginUtil---onActivityResult---requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (!DBTLoginUtil.loginChannel.equals("")) {
            // A new channel object is built by reflection for each result, so no state can carry
            // over from the object that started the login.
            getChannel(DBTLoginUtil.loginChannel).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void getLoginFromServer(String userInfo, LoginCallback callback) {
        logDebug("getLoginFromServer---userInfo:" + userInfo);
        // The shown body only parses the JSON locally. The user type comes from the static
        // loginChannel, and an empty or unknown channel yields SDK; an SDK login clears it first.
        UserInfo uInfo = new Gson().fromJson(userInfo, UserInfo.class);

        switch (loginChannel) {
            case "qq":
                uInfo.type = UserInfo.UserType.QQ;
                break;
            case "wx":
                uInfo.type = UserInfo.UserType.WECHAT;
                break;
            case "facebook":
                uInfo.type = UserInfo.UserType.FACEBOOK;
                break;
            case "google":
                uInfo.type = UserInfo.UserType.GOOGLE;
                break;
            case "line":
                uInfo.type = UserInfo.UserType.LINE;
                break;
            default:
                uInfo.type = UserInfo.UserType.SDK;
                break;
        }

        // Success analytics are sent only for dialog channels, because an SDK login clears the
        // channel first.
        if(!DBTLoginUtil.loginChannel.isEmpty()){
            BaseActivityHelper.onEvent("DBTJHLogin", loginChannel + "_success");
            HashMap<String, Object> args = new HashMap<>();
            args.put("name", loginChannel );
            BaseActivityHelper.onNewEvent("dbt_jh_login_success", args);
        }

        logDebug("getLoginFromServer---beforeSuccess---uInfo.type:" + uInfo.type);
        // Persisted before the callback runs, so getCurrentUserInfo inside the callback already
        // sees the new user.
        setCurrentUserInfo(uInfo);
        if (callback != null) {
            callback.onLoginSuccess(uInfo);
        }

        // Attempted on the SDK path as well; showResult returns early when no dialog was ever
        // built.
        showLoginSuccess();
    }

    /**
     * Maps the key to a class name through DBTLoginChannelConfig and builds it; the result is null
     * when the class can't be loaded or built.
     */
    public static LoginChannel getChannel(String channelKey){
        logDebug("getCurChannelImp---channelKey:" + channelKey);
        return (LoginChannel) newChannelInstance(DBTLoginChannelConfig.getClassByKey(channelKey));
    }

    /**
     * Needs a public no-argument constructor; any failure is logged and turned into a null return.
     */
    private static Object newChannelInstance(String channelClass) {
        Object result = null;
        try {
            Class<?> clazz = Class.forName(channelClass);
            Constructor<?> constructor = clazz.getConstructor();
            result = constructor.newInstance();
        } catch (Exception e) {
            logError("newInstance error:" + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    public UserInfo getCurrentUserInfo(Context context) {
        logDebug("getCurrentUserInfo");

        UserInfo userInfo;
        // Same decoding as getUserInfo but under "login_user_info_current". Its fallback is the
        // stored tourist from getUserInfo, so the tourist id stays the same.
        String userInfoOld = UserApp.curApp().getSharePrefParamValue(context, "login_user_info_current", "");
        if (!userInfoOld.equals("")) {
            try {
                String userInfoStr = CryptoUtil.decrypt(userInfoOld, cipherKey, "0000000000000000");
                Gson gson = new Gson();
                userInfo = gson.fromJson(userInfoStr, UserInfo.class);
            } catch (Exception e) {
                userInfo = getUserInfo(context);
            }
        } else {
            userInfo = getUserInfo(context);
        }
        return userInfo;
    }


    /**
     * Writes the current user through the main activity from UserApp rather than a passed context.
     * A null user is stored as an encrypted empty string.
     */
    private void setCurrentUserInfo(UserInfo uInfo) {
        logDebug("setCurrentUserInfo");
        String userInfoStr = "";
        if (null != uInfo) {
            Gson gson = new Gson();
            userInfoStr = gson.toJson(uInfo);
        }
        String userInfo = CryptoUtil.encrypt(userInfoStr, cipherKey, "0000000000000000");
        UserApp.curApp().setSharePrefParamValue(UserApp.curApp().getMainAct(), "login_user_info_current", userInfo);
    }
}

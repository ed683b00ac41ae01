package com.pdragon.common.login;

/** What the app gives a login: its type digits and the providers' configs. */
public class LoginParams {
    private String loginType = "";
    private QQConfig qqConfig;
    private WechatConfig wechatConfig;
    private ThirdSdkConfig thirdSdkConfig;

    public String getLoginType() {
        return loginType;
    }

    public QQConfig getQqConfig() {
        return qqConfig;
    }

    public WechatConfig getWechatConfig() {
        return wechatConfig;
    }

    public ThirdSdkConfig getThirdSdkConfig() {
        return thirdSdkConfig;
    }

    /** The config of the channel that the key names; null where the channel has none here. */
    public Object getChannelParams(String key) {
        if ("qq".equals(key)) {
            return qqConfig;
        } else if ("wx".equals(key)) {
            return wechatConfig;
        }
        return null;
    }

    public static class QQConfig {
        private String appId = "";

        public String getAppId() {
            return appId;
        }
    }

    public static class WechatConfig {
        private String appId = "";
        private String appSecret = "";

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }

    /** The login of a third-party SDK; its settings belong to that SDK. */
    public static class ThirdSdkConfig {
    }
}

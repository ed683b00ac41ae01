/*
 * Maps each login channel key to the class name of its LoginChannel, so channels are found by name
 * rather than referenced directly.
 */
package com.tallara.dbtlogin;

public enum DBTLoginChannelConfig {
    QQ("qq", "com.tallara.dbtlogin.channels.QQLoginChannel"),
    WX("wx", "com.tallara.dbtlogin.channels.WXLoginChannel"),
    FACEBOOK("facebook", "com.tallara.dbtlogin.channels.FacebookLoginChannel"),
    GOOGLE("google", "com.tallara.dbtlogin.channels.GoogleLoginChannel"),
    LINE("line", "com.tallara.dbtlogin.channels.LineLoginChannel");

    public final String name;
    public final String className;

    DBTLoginChannelConfig(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public static String getClassByKey(String key) {
        for (DBTLoginChannelConfig config : values()) {
            // The key match is case-sensitive; an unknown key falls through to null.
            if (config.name.equals(key)) {
                return config.className;
            }
        }
        return null;
    }
}

/*
 * A logged-in user: its ids, its names and the login type that produced it; every field is public
 * and may stay null.
 */
package com.pdragon.common.login;

public class UserInfo {
    public enum UserType {
        TOURIST, QQ, WECHAT, FACEBOOK, GOOGLE, LINE, SDK
    }

    public String userId;
    public String nickName;
    public String userName;
    public UserType type;

    @Override
    public String toString() {
        return "UserInfo{userId='" + userId + "', nickName='" + nickName + "', userName='" + userName + "', type=" + type + "}";
    }
}

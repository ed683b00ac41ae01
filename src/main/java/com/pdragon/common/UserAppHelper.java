/*
 * Static shortcut returning the UserApp instance recorded in its onCreate.
 */
package com.pdragon.common;

public class UserAppHelper {
    public static UserApp curApp() {
        return UserApp.curApp();
    }
}

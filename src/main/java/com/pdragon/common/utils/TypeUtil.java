package com.pdragon.common.utils;

public class TypeUtil {
    /** The default where the text is no number. */
    public static int toInt(String value, int defValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}

/*
 * String helpers for building iServer JSON field names.
 */
package com.torrerio.RNUtils;

public class DataUtil {
    /**
     * Returns s with its first character in upper case, e.g. "lineColor" -> "LineColor".
     */
    public static String toUpperCaseFirstOne(String s) {
        if (s == null || s.isEmpty() || Character.isUpperCase(s.charAt(0))) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}

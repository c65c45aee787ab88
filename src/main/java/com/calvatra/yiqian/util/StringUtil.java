/*
 * Emptiness checks for strings and collections that accept null. The list-named variants only
 * delegate to isEmpty(Collection).
 */
package com.calvatra.yiqian.util;

import java.util.Collection;

/**
 * 字符串与集合判空
 */
public class StringUtil {

    /**
     * null or ""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * null, "" or only whitespace
     */
    public static boolean isBlank(String str) {
        // trim strips characters up to U+0020, so " \t\n" counts as blank, but a string holding
        // only a non-breaking space does not.
        return str == null || str.trim().length() == 0;
    }

    /**
     * null or no element
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isListEmpty(Collection<?> list) {
        return isEmpty(list);
    }
}

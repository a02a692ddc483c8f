/* Stand-in for com.dream.library (not served): null-or-empty test. */
package com.dream.library.utils;

public class AbStringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

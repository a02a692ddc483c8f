/* Stand-in for com.dream.library (not served): the current local time as yyyy-MM-dd HH:mm:ss. */
package com.dream.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AbDateUtils {
    public static String getCurrentDataYMDHMS() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}

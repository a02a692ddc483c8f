/*
 * Stand-in for the Bugly crash-report and upgrade SDK. The served SDK reports to its own server as soon as it is
 * initialised, and no run here may reach outside servers, so init does nothing.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean isDebug) {
    }
}

/* Stand-in for the EZVIZ open SDK (not served): no camera service is reachable; it hands out players that cannot connect. */
package com.videogo.openapi;

import android.app.Application;
import android.text.TextUtils;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    public static void showSDKLog(boolean show) {
    }

    public static void enableP2P(boolean enable) {
    }

    public static boolean initLib(Application application, String appKey) {
        return application != null && !TextUtils.isEmpty(appKey);
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }
}

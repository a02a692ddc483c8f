/* Stand-in for the iFlytek speech SDK (not served): nothing to set up, since speech here reaches no service. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}

/* Stand-in for MobSDK (not served): nothing to set up, since ShareSDK here reaches no service. */
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}

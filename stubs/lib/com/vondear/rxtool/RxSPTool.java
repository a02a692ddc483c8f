// Stand-in for com.vondear.rxtool.RxSPTool (RxTool library): stores a string in the app's preferences.
package com.vondear.rxtool;

import android.content.Context;

public class RxSPTool {

    public static void putContent(Context context, String key, String value) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

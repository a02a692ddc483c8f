// Stand-in for com.vondear.rxtool.RxTool (RxTool library): init. The other tools take a Context in each call, so
// there is nothing to keep.
package com.vondear.rxtool;

import android.content.Context;

public class RxTool {

    /**
     * RxTool's own init keeps the application context, but this one stores nothing.
     */
    public static void init(Context context) {
    }
}

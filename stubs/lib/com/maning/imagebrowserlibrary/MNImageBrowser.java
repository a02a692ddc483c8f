// Stand-in for com.maning.imagebrowserlibrary.MNImageBrowser (MNImageBrowser library): opens the image list full
// screen at the given position (MNImageBrowserActivity).
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public class MNImageBrowser {

    static final String EXTRA_URLS = "urls";
    static final String EXTRA_POSITION = "position";

    /** The list is copied: callers clear and refill theirs. The view is not used. */
    public static void showImageBrowser(Context context, View view, int position, ArrayList<String> imageUrls) {
        context.startActivity(new Intent(context, MNImageBrowserActivity.class)
                .putStringArrayListExtra(EXTRA_URLS, new ArrayList<>(imageUrls))
                .putExtra(EXTRA_POSITION, position));
    }
}

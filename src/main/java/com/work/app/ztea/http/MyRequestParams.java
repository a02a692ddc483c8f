/*
 * Request parameters in which each put first clears its name, for objects, strings and files
 * alike.
 */
package com.work.app.ztea.http;

import com.loopj.android.http.RequestParams;

/**
 * Form fields of a call with files; a later put of a name replaces the earlier value.
 */
public class MyRequestParams extends RequestParams {

    @Override
    public void put(String key, Object value) {
        // Removing first means a File put after a String under the same name leaves only the File.
        remove(key);
        super.put(key, value);
    }

    @Override
    public void put(String key, String value) {
        remove(key);
        super.put(key, value);
    }

    @Override
    public void put(String key, java.io.File file) throws java.io.FileNotFoundException {
        remove(key);
        super.put(key, file);
    }
}

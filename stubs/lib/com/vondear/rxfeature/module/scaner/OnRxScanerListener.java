// Stand-in for com.vondear.rxfeature.module.scaner.OnRxScanerListener (RxTool scanner): the scan result or failure.
package com.vondear.rxfeature.module.scaner;

import com.google.zxing.Result;

public interface OnRxScanerListener {
    void onSuccess(String type, Result result);

    void onFail(String type, String message);
}

/*
 * Opens the anti-counterfeit check screen with the scanned box code already typed in, taken from
 * the "scan_code" extra.
 */
package com.work.app.ztea.ui.activity.goods;

import android.os.Bundle;
import android.widget.EditText;

import com.work.app.ztea.R;
import com.work.app.ztea.ui.activity.usercenter.SecuritySearchActivity;

/**
 * A scanned tea-box code ("scan_code"): the anti-counterfeit check with the code filled in.
 */
public class ScanBoxActivity extends SecuritySearchActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The parent's setup runs first, then the code goes into et_code; a missing extra leaves
        // the field empty.
        super.initData(savedInstanceState);
        ((EditText) findViewById(R.id.et_code)).setText(getIntent().getStringExtra("scan_code"));
    }
}

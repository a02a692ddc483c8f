package com.work.app.ztea.ui.activity;

import android.app.Activity;

/** Placeholder so that CodeLoginNewActivity compiles in the broker branch; issue 6 writes the password login. */
public class LoginActivity extends Activity {
}

// TEMPORARY (issue 7's branch only): lets CodeLoginNewActivity compile until issue 6 brings its LoginActivity.
// Drop this file when merging issue 6.
package com.work.app.ztea.ui.activity;

public class LoginActivity extends android.app.Activity {
}

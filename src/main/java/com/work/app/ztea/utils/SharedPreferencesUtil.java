package com.work.app.ztea.utils;

/**
 * Only the type of an unused field in SplashActivity (UserService keeps the preferences).
 */
public class SharedPreferencesUtil {
}

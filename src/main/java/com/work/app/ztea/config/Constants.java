/*
 * Holds one compile-time boolean switch, set to false, for app configuration.
 */
package com.work.app.ztea.config;

public class Constants {

    public static final boolean USE_NEW_ICBC_SDK = false;//是否使用新版本工行SDK

}

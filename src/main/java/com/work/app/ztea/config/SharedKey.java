/*
 * Holds one public string constant used as a key name.
 */
package com.work.app.ztea.config;

public class SharedKey {
    public static final String KEY_DOMAIN_NAME = "key_domain_name";
}

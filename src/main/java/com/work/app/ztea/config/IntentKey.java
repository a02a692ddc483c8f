/*
 * Empty class with no fields or methods; it declares nothing usable.
 */
package com.work.app.ztea.config;

public class IntentKey {
}

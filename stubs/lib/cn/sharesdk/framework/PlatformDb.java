/* Stand-in for ShareSDK (not served): the signed-in user's data of a Platform, exported as JSON. */
package cn.sharesdk.framework;

public class PlatformDb {
    String data;

    public String exportData() {
        return data == null ? "{}" : data;
    }
}

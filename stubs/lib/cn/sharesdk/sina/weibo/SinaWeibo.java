/* Stand-in for ShareSDK's Weibo platform (not served): only its name. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}

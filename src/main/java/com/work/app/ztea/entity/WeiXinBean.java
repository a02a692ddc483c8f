/*
 * Plain holder of four text fields, openid, unionid, userID and nickname, with getters only;
 * unlike the reply entities it extends nothing.
 */
package com.work.app.ztea.entity;

/** User info exported by a ShareSDK platform (WeChat, QQ, Weibo). */
public class WeiXinBean {
    public String openid;
    public String unionid;
    public String userID;
    public String nickname;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }
}

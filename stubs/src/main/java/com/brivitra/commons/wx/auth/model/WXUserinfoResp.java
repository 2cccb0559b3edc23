package com.brivitra.commons.wx.auth.model;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): a WeChat user's
 * profile; sex is WeChat's "0" (unknown), "1" (male) or "2" (female). All fields are null when
 * the call was refused.
 */
public class WXUserinfoResp {

    private final String openid;
    private final String nickname;
    private final String headimgurl;
    private final String sex;

    public WXUserinfoResp(String openid, String nickname, String headimgurl, String sex) {
        this.openid = openid;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
        this.sex = sex;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getSex() {
        return sex;
    }
}

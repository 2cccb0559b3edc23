/*
 * Holds mobile, avatar URL, merchant and the two openid values for automatic login.
 */
package com.brivitra.member.application.command;

import lombok.Data;

@Data
public class WxAutoLoginCommand {

    /**
     * 用户手机号
     */
    private String mobile;

    /**
     * 用户圖像
     */
    private String headimgurl;

    /**
     * 商户ID
     */
    private Long merchantId;

    /**
     * 用户openID(公众号)——小程序openID为可选参数
     */
    private String openid;

    /**
     * 公众号openId(第三方使用，PC端用户、会员中心用户登录暂空)
     */
    private String mopenid;

}

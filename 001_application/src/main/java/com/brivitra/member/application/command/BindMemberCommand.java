/*
 * Carries the inputs for binding a user's mobile and openid values to a merchant's membership.
 */
package com.brivitra.member.application.command;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates accessors, equality over all fields and toString; needNotice is primitive, so
 * it is false when never set.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class BindMemberCommand {

    /**
     * 用户手机号
     */
    private String mobile;

    /**
     * 商户ID
     */
    private Long merchantId;

    /**
     * 用户openID(公众号)——小程序openID为可选参数
     */
    private String openId;

    /**
     * 公众号openId(第三方使用，PC端用户、会员中心用户登录暂空)
     */
    private String mopenId;


    /**
     * 会员映射
     */
    private Byte MbrUserMappingType;

    /**
     * 是否需要有会员卡通知
     */
    private boolean needNotice;
}

package com.brivitra.member.business.coupon.ddd.application.command;

import lombok.Data;

/**
 * 激活微信卡券成为会员命令
 */
@Data
public class ActivateWxCardCommand {

    // 微信卡券ID
    private String cardId;

    // 用户再次获取的code，解码获取真实cardcode
    private String encryptCode;

    // 点击者openid
    private String openid;

}

/*
 * Holds the merchant branding, displayed benefits, usage instructions and activity-entry settings
 * (switch, name, guide text, link) for a WeChat card, as a plain Lombok data object read and
 * written through generated accessors.
 */
package com.brivitra.member.business.coupon.ddd.application.command;

import lombok.Data;

@Data
public class CreateWxCardCommand {
    /**
     * 商户id
     */
    private Long merchantId;

    /**
     * 卡券的商户logo
     */
    private String logoUrl;
    /**
     * 商户名字
     */
    private String merchantName;

    /**
     * 显示权益
     */
    private String showEquityList;

    /**
     * 使用说明
     */
    private String operationInstruction;

    /**
     * 活动入口开关
     */
    private Integer interfaceSwitch;

    /**
     * 入口名字
     */
    private String interfaceName;
    /**
     * 入口引导语
     */
    private String interfaceGuide;
    /**
     * 入口链接
     */
    private String interfaceUrl;
}

/*
 * Mutable request holder for a card update: logo, merchant name, shown benefits, usage notes and
 * custom interface settings, with accessors generated by Lombok's @Data.
 */
package com.brivitra.member.business.coupon.ddd.application.command;

import lombok.Data;

@Data
public class UpdateWxCardCommand {

    private Long mbrWxCardId;

    private String logoUrl;

    /** 商户名称 */
    private String merchantName;

    /** 展示权益 */
    private String showEquityList;

    /** 使用说明 */
    private String operationInstruction;

    /** 接口开关 */
    private Integer interfaceSwitch;

    /** 自定义接口 名称 */
    private String interfaceName;

    /** 操作引导语 */
    private String interfaceGuide;

    /** 操作链接 */
    private String interfaceUrl;

}

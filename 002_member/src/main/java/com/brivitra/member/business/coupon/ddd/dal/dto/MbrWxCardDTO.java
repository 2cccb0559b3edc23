/*
 * Carries member-card display and interface settings; Lombok generates accessors, equality and
 * toString, and every field defaults to null.
 */
package com.brivitra.member.business.coupon.ddd.dal.dto;

import lombok.Data;

/**
 * @Description 会员卡
 */
@Data
public class MbrWxCardDTO {
    private Long id;

    private String showEquityList;

    private String operationInstruction;

    private Integer interfaceSwitch;

    private String interfaceName;

    private String interfaceGuide;

    private String interfaceUrl;

    private Integer wxStatus;
}

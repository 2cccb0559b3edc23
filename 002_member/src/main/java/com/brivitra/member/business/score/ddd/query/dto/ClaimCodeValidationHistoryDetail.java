/*
 * Carries one row of claim code validation history: the code, when and at which store it was
 * validated, the member's card, name and mobile, and the gift.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

import java.util.Date;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString.
 */
@Data
public class ClaimCodeValidationHistoryDetail {

    private Long id;

    /**
     * 验证码列码
     */
    private String claimCode;

    /**
     * 验证时间
     */
    private Date claimDate;

    /**
     * 会员卡号
     */
    private String cardNO;

    /**
     * 会员名字
     */
    private String memberName;

    /**
     * 会员电话
     */
    private String memberMobile;

    /**
     * 礼品名称
     */
    private String goodsName;

    /**
     * 验证门店名称
     */
    private String storeName;

    /**
     * 操作
     */
    private String operate;


}

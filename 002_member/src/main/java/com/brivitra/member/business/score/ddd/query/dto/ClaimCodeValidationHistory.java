/*
 * Holds one redeemed claim code with the time it was redeemed, the member's mobile and the gift's
 * goods name.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

import java.util.Date;

/**
 * 取货码核销记录
 */
@Data
public class ClaimCodeValidationHistory {

    private Long id;

    /** 取货码 */
    private String claimCode;

    /** 核销时间 */
    private Date claimDate;

    /** 会员手机号 */
    private String memberMobile;

    /** 礼品名称 */
    private String goodsName;
}

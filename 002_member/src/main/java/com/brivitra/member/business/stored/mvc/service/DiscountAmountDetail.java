package com.brivitra.member.business.stored.mvc.service;

import java.math.BigDecimal;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 优惠明细
 */
@Data
@Accessors(chain = true)
public class DiscountAmountDetail {

    /**
     * 改价优惠
     */
    private BigDecimal changeDiscountAmount = BigDecimal.ZERO;

    /**
     * 优惠券抵扣金额
     */
    private BigDecimal couponDiscountAmount = BigDecimal.ZERO;

    /**
     * 会员等级折扣
     */
    private BigDecimal mbrLevelDiscountAmount = BigDecimal.ZERO;
    /**
     * 会员等级可享受 商品折扣
     */
    private BigDecimal mbrLevelProDiscountAmount = BigDecimal.ZERO;


}

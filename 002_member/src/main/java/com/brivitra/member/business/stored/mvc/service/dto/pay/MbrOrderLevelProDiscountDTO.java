/*
 * Ties a member level and a product to the discount rate for that pair.
 */
package com.brivitra.member.business.stored.mvc.service.dto.pay;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 会员等级对商品的折扣
 */
@Data
public class MbrOrderLevelProDiscountDTO {

    private Long mbrLevelId;

    private Long proId;

    /** 折扣率, 如0.8 */
    private BigDecimal discount;
}

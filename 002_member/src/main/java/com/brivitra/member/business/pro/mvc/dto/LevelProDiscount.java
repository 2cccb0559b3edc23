/*
 * Links one member level to one product, with the discount rate that level gets, such as 0.8.
 */
package com.brivitra.member.business.pro.mvc.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 商品的会员等级折扣
 */
@Data
public class LevelProDiscount {

    private Long id;

    /** 会员等级id */
    private Long mbrLevelId;

    /** 商品id */
    private Long proId;

    /** 折扣率, 如0.8 */
    private BigDecimal discount;
}

/*
 * Lombok @Data row for one stored-value rule in the merchant list, carrying its status both as a
 * code and as display text, along with its reward details.
 */
package com.brivitra.member.manager.web.web.stored.response;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 储值规则列表[商户]
 *
 */
@Data
public class StoredRulesListForMerchantResponse {

    private Long id;

    /**
     * 储值名称
     */
    private String name;

    /**
     * 规则名称
     */
    private String ruleName;

    /**
     * 累计使用会员 数
     */
    private int count;

    /**
     * 状态编号
     */
    private Byte enable;

    /**
     * 状态文字
     */
    private String enableText;

    /**
     * 奖励类型
     */
    private Integer giftType;

    /**
     * 奖励积分
     */
    private BigDecimal giftScore;

    /**
     * 赠送金额
     */
    private BigDecimal giftAmount;

    /**
     * 赠送优惠券名称
     */
    private String giftCoupon;

    /**
     * 赠送的优惠券数量
     */
    private String couponNumber;


    /**
     * Boxed Byte like enable, so an unset value stays null instead of zero.
     */
    private Byte top;
}

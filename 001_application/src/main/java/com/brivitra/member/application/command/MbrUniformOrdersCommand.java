/*
 * Holds the inputs for creating a member uniform order, where type selects the order kind; nothing
 * here checks which fields a type needs, so any field may stay null.
 */
package com.brivitra.member.application.command;

import com.brivitra.member.business.stored.ddd.domain.model.MbrUniformOrderType;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 会员统一订单创建
 */
@Data
public class MbrUniformOrdersCommand {

    // 单据类型
    private MbrUniformOrderType type;

    // 优惠券编号
    private String couponCode;

    // 充值规则
    private Long rechargeRuleId;

    // 充值会员id
    private Long rechargeMemberId;

    // 消费会员id
    private Long consumerMemberId;

    // 金额
    private BigDecimal amount;

    // 商户id
    private Long merchantId;
    /**
     * Merchant and store each carry a user id next to the entity id.
     */
    private Long merchantUserId;

    // 门店id
    private Long storeId;
    private Long storeUserId;

}

/*
 * Describes an order to create. It holds the type, pay entry and pay type as enums, the member,
 * merchant, store and staff ids, a coupon code and the amount. Instances come from Lombok's
 * builder or constructors. Only getters are generated, so the values cannot be changed after
 * construction.
 */
package com.brivitra.member.business.stored.mvc.service.command;

import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTypeEnum;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.math.BigDecimal;

/**
 * 下单命令
 */
@Getter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class OrderCommand {

    /** 订单类型 */
    private MbrOrderType type;

    private PayEntryEnum payEntry;

    private PayTypeEnum payType;

    /** 会员id */
    private Long mbrId;

    private Long merchantId;

    private Long merchantUserId;

    private Long storeId;

    private Long storeUserId;

    /** 优惠券核销码 */
    private String couponCode;

    /** 订单金额 */
    private BigDecimal amount;
}

package com.brivitra.member.business.stored.ddd.dal.condition;

import lombok.Data;

/**
 * 会员订单详情查询条件
 */
@Data
public class MbrOrderDetailCondition {

    /** 会员订单编号 */
    private String orderNumber;

    /** 商户ID */
    private Long merchantId;
}

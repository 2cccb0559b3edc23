/*
 * Filter values for an order count. It narrows by merchant, store and staff ids, a start-to-end
 * time window, and type and status codes from the enums the field docs link.
 */
package com.brivitra.member.business.stored.ddd.dal.condition;

import lombok.Data;

import java.util.Date;

/**
 * 交接班订单统计条件
 */
@Data
public class CountOrderCondition {

    private Long merchantId;

    private Long merchantUserId;

    private Long storeId;

    private Long storeUserId;

    private Date startTime;

    private Date endTime;

    /** 订单类型 {@link com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType} */
    private Integer type;

    /** 订单状态 {@link com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus} */
    private Integer status;
}

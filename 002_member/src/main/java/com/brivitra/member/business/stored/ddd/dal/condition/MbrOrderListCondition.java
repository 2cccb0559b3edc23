/*
 * Filter for the member-order list, extending QueryCondition. It narrows by merchant, store and
 * cashier, order number, mobile, type, entry, terminal and a time window. Note that payStatus
 * takes the order-status codes its doc links, not a separate payment code set.
 */
package com.brivitra.member.business.stored.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

/**
 * 会员订单(流水)列表查询条件
 */
@Getter
@Setter
public class MbrOrderListCondition extends QueryCondition {

    private Long merchantId;

    private Long storeId;

    private Long storeUserId;

    /** 收银员名称 */
    private String storeUserName;

    /** 会员订单编号 */
    private String orderNumber;

    /** 会员手机号 */
    private String mobile;

    /** 订单类型 {@link com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType} */
    private Integer type;

    /** 订单状态 {@link com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus} */
    private Integer payStatus;

    /** 支付入口 */
    private Integer payEntry;

    /** 支付设备 */
    private Byte payTerminal;

    private Date startTime;

    private Date endTime;
}

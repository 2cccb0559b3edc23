package com.brivitra.member.business.stored.mvc.service.condition;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;

/**
 * 流水统计条件
 */
@Getter
@Setter
@ToString
public class QueryOrderCountCondition {

    /** 商户id */
    private Long merchantId;

    /** 门店id */
    private Long storeId;

    /** 店员id */
    private Long storeUserId;

    /** 开始时间 */
    private Date startTime;

    /** 结束时间 */
    private Date endTime;
}

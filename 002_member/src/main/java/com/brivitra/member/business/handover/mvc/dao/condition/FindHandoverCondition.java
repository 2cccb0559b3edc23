/*
 * Filter for shift handover records. Its setters return this, so a condition can be built in one
 * chained expression.
 */
package com.brivitra.member.business.handover.mvc.dao.condition;

import lombok.Data;
import lombok.experimental.Accessors;

import java.util.Date;

/**
 * 交接班记录查询条件
 */
@Data
@Accessors(chain = true)
public class FindHandoverCondition {

    private Long merchantId;

    private Long merchantUserId;

    private Long storeId;

    private Long storeUserId;

    /** 登录用户类型 */
    private Integer userType;

    /**
     * Start and end bound the time range searched.
     */
    private Date startTime;

    private Date endTime;
}

/*
 * Filters for counting member orders, adding order, mobile, payment, status, merchant, store and
 * time criteria to the shared QueryCondition.
 */
package com.brivitra.member.business.stored.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Builder;
import lombok.Data;

import java.util.Date;

@Data
@Builder
public class MbrOrderCountCondition extends QueryCondition {

    private String orderNumber;

    private String mobile;

    private Integer type;

    private Integer payEntry;

    private Integer status;

    private Long merchantId;

    private Long merchantUserId;

    private Long storeId;

    private Long storeUserId;

    private Date startTime;

    private Date endTime;

    private String storeUserName;
}

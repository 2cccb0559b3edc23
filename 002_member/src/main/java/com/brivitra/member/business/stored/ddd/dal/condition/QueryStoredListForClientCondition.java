/*
 * Filter for a merchant's or store's stored-value list on the cashier side; it has the per-member
 * filter's fields minus the member id.
 */
package com.brivitra.member.business.stored.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

/**
 * 商户/门店储值明细列表查询条件(收银端)
 */
@Getter
@Setter
public class QueryStoredListForClientCondition extends QueryCondition {

    private Long merchantId;

    /** 门店id, 门店权限时只查本门店 */
    private Long storeId;

    private Date startTime;

    private Date endTime;

    /** 储值流水类型 */
    private Byte type;
}

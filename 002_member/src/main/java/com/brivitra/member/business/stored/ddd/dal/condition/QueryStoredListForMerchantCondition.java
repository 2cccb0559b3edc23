/*
 * Filter for the merchant-side stored-value list, narrowed by store, staff, time window, mobile,
 * type, terminal and store name. Unlike its siblings, merchantUserId holds a list of ids rather
 * than a single one.
 */
package com.brivitra.member.business.stored.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

/**
 * 商户储值明细列表查询条件
 */
@Getter
@Setter
public class QueryStoredListForMerchantCondition extends QueryCondition {

    private Long merchantId;

    private Long storeId;

    /** 操作店员id, 为门店账号时换算成门店下所有员工的商户员工id */
    private Long storeUserId;

    /** 商户员工id */
    private List<Long> merchantUserId;

    private Date startTime;

    private Date endTime;

    private String mobile;

    /** 储值流水类型 */
    private Byte type;

    /** 支付终端 */
    private Byte payTerminal;

    /** 门店名称 */
    private String storeName;

    /** 置为空串时不分页(导出全部) */
    private String limit;
}

/*
 * Holds the filters and paging for a member consumption-order query, with Lombok generating
 * getters, setters, a builder and constructors; paging is read through getPage, which never
 * returns null.
 */
package com.brivitra.member.business.stored.mvc.service.condition;

import com.brivitra.microservice.common.Page;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;
import java.util.List;

/**
 * 查询会员消费单参数
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class QueryMbrConsumerOrderCondition {

    /**
     * This initializer is used by the no-args constructor only; the builder, or the all-args
     * constructor given null, leaves page null.
     */
    private Page page = new Page();

    /** 商户id */
    private Long merchantId;

    /** 商户用户id */
    private Long merchantUserId;

    /** 订单编号 */
    private String orderNumber;

    /** 手机号 */
    private String mobile;

    /** 店员id集合 */
    private List<Long> storeUserIds;

    /** 门店id */
    private Long storeId;

    /** 支付方式 */
    private Integer payEntry;

    /** 订单状态 */
    private Integer status;

    /** 开始时间 */
    private Date startTime;

    /** 结束时间 */
    private Date endTime;

    /**
     * When page is null this returns a new default Page on every call without storing it, so
     * changes to that Page are lost.
     */
    public Page getPage() {
        return page == null ? new Page() : page;
    }
}

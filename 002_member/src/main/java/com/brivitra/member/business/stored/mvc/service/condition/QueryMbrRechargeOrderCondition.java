/*
 * Holds the filters and paging for a member recharge-order query, with Lombok-generated accessors,
 * builder and constructors.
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

/**
 * 查询会员充值单
 */
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class QueryMbrRechargeOrderCondition {

    /**
     * The builder ignores this default, so page can be null.
     */
    private Page page = new Page();

    /** 商户id */
    private Long merchantId;

    /** 门店id */
    private Long storeId;

    /** 用户id */
    private Long storeUserId;

    /** 订单编号 */
    private String orderNumber;

    /** 手机号 */
    private String mobile;

    private Date startTime;

    private Date endTime;

    /**
     * Returns a new, unstored default Page whenever page is null.
     */
    public Page getPage() {
        return page == null ? new Page() : page;
    }
}

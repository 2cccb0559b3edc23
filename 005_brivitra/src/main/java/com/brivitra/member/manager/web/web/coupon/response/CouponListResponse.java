/*
 * Holds one row of a coupon list query result; Lombok @Data generates the getters, setters,
 * equals, hashCode and toString, so the class carries no logic of its own.
 */
package com.brivitra.member.manager.web.web.coupon.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 优惠券列表查询返回结果
 *
 */
@Data
public class CouponListResponse {

    private String name;

    private String couponNumber;

    private BigDecimal amount;

    private BigDecimal miniExpendLimit;

    private Integer availInventory;

    private Integer totalInventory;

    private Integer status;

    private String statusText;

    private Date actTimeStart;

    private Date actTimeEnd;

}

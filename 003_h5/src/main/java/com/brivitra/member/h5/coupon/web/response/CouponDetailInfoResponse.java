/*
 * Holds one coupon's full detail as a flat response bean. Lombok @Data generates getters, setters,
 * equals, hashCode and toString over every field, so all fields are mutable and stay null until
 * set.
 */
package com.brivitra.member.h5.coupon.web.response;

import com.brivitra.member.business.basic.ddd.dal.dto.StoreList;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class CouponDetailInfoResponse {

    private Long id;
    private Long merchantId;
    private String couponNumber;
    private String name;
    private BigDecimal amount;

    private Integer type;
    private String logo;
    private BigDecimal miniExpendLimit;
    private Long totoalInventory;
    private Long availInventory;
    private Integer validType;
    private Date validTimeStart;
    private Date validTimeEnd;
    private Integer claimedTime;
    private String useTimeWeek;
    private String useTimeDay;
    private Integer claimUpperLimit;
    private String remark;

    private Date actTimeStart;
    private Date actTimeEnd;

    /**
     * Uses the business-layer StoreList type directly, so any change to that class also changes
     * this response's shape.
     */
    private List<StoreList> storeLists;

    private String wxCardId;
}

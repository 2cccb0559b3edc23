/*
 * Flat row that joins a coupon a member holds, with its claim and verification details, to the
 * coupon it was issued from and that coupon's applicable stores.
 */
package com.brivitra.member.business.coupon.ddd.dal.dto;

import com.brivitra.member.business.basic.ddd.dal.dto.StoreList;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 会员已领取卡券详情: the held coupon (claim and verify details) with the coupon it came from.
 */
@Data
public class MbrHasCouponDetail {

    /** 会员已领取卡券id */
    private Long id;

    /**
     * Member who holds the coupon.
     */
    private Long memberId;

    /**
     * Id of the coupon this one was issued from. The fields from merchantId down describe that
     * coupon, not the held copy.
     */
    private Long mbrCouponId;

    /** 核销状态 */
    private Integer verifyStatus;

    private Date claimTime;

    /**
     * Store where the coupon was verified. Its name and the clerk's id and name follow.
     */
    private Long verifyStoreId;

    private String verifyStoreName;

    private Long verifyStoreUserId;

    private String verifyStoreUserName;

    private Integer verifyTerminal;

    private Date verifyTime;

    private Date useTime;

    /** 核销码 */
    private String verifyCode;

    private Integer wxSyncStatus;

    private Integer wxVerifyStatus;

    private String note;

    /**
     * Merchant that owns the coupon.
     */
    private Long merchantId;

    /** 卡券编号 */
    private String couponNumber;

    private String name;

    private BigDecimal amount;

    private Integer type;

    private String logo;

    private Integer validType;

    private Date validTimeStart;

    private Date validTimeEnd;

    private Integer claimedTime;

    private Long totalInventory;

    private Long availInventory;

    private String remark;

    private BigDecimal miniExpendLimit;

    private Integer claimUpperLimit;

    private Integer remindType;

    /**
     * Days of the week the coupon can be used, as WxCouponWeekType codes (1 Monday to 7 Sunday).
     */
    private String useTimeWeek;

    private String useTimeDay;

    private Integer couponSourceType;

    private Date createTime;

    private Date updateTime;

    /**
     * Activity start time of the coupon. Its end follows.
     */
    private Date actTimeStart;

    private Date actTimeEnd;

    private String wxCardId;

    private Integer wxAuditStatus;

    /** 适用门店 */
    private List<StoreList> storeLists;
}

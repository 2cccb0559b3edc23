/*
 * Holds the form data for creating a stored-value rule: a deposit amount, an enable flag and a
 * gift type, plus optional gift points, gift balance, gift coupon ID and coupon number. Only
 * amount, enable and giftType carry @NotNull, so when the request is validated, a missing value in
 * any of those three is rejected and the rest may stay null. The getters and setters only read and
 * write the fields; no method checks values or ranges.
 */
package com.brivitra.member.manager.web.web.stored.request;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

public class CreateStoredRulesRequest {

    /**
     * 充值前缀名称
     */
    private String name;

    /**
     * 储值金额
     */
    @NotNull
    private BigDecimal amount;

    /**
     * 赠送积分
     */
    private Long giftScore;

    /**
     * 赠送余额
     */
    private BigDecimal giftAmount;

    /**
     * 赠送优惠券ID
     */
    private String giftCoupon;

    /**
     * 赠送优惠券张号
     */
    private String couponNumber;

    /**
     * 是否启用
     */
    @NotNull
    private Byte enable;

    /**
     * 赠送类型
     */
    @NotNull
    private Byte giftType;

    public String getName() {
        return name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Long getGiftScore() {
        return giftScore;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public String getGiftCoupon() {
        return giftCoupon;
    }

    public String getCouponNumber() {
        return couponNumber;
    }

    public Byte getEnable() {
        return enable;
    }

    /**
     * Like amount and enable, this is only guaranteed non-null after validation has run.
     */
    public Byte getGiftType() {
        return giftType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setGiftScore(Long giftScore) {
        this.giftScore = giftScore;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setGiftCoupon(String giftCoupon) {
        this.giftCoupon = giftCoupon;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    public void setEnable(Byte enable) {
        this.enable = enable;
    }

    public void setGiftType(Byte giftType) {
        this.giftType = giftType;
    }
}

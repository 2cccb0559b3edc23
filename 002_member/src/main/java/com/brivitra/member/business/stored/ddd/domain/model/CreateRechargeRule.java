/*
 * Immutable carrier of the values needed to create a stored-value recharge rule: the recharge
 * amount, the score, amount and coupon gifts, the gift type, the enable and delete flags,
 * timestamps and the owning merchant. All state is set once through the constructor and only read
 * afterwards through getters, since the class has no setters.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;

import java.math.BigDecimal;
import java.util.Date;

public class CreateRechargeRule {

    private String name;

    private BigDecimal amount;

    private Long giftScore;

    private BigDecimal giftAmount;

    private String couponNumber;

    private String giftCoupon;

    private Enable enable;

    /**
     * Uses the IsDelete enum rather than a raw byte, so it can hold only NOTDELETE, DELETE or
     * null.
     */
    private IsDelete isDelete;

    private Date createTime;

    private Date updateTime;

    private MerchantId merchantId;

    /**
     * Gift type constant; its numeric code is available through the enum's public value field.
     */
    private MbrGiftType mbrGiftType;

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

    public String getCouponNumber() {
        return couponNumber;
    }

    public String getGiftCoupon() {
        return giftCoupon;
    }

    public Enable getEnable() {
        return enable;
    }

    public IsDelete getIsDelete() {
        return isDelete;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public MerchantId getMerchantId() {
        return merchantId;
    }

    public MbrGiftType getMbrGiftType() {
        return mbrGiftType;
    }

    /**
     * Assigns every argument as given, with no validation or defaulting, so any field may end up
     * null.
     */
    public CreateRechargeRule(String name, BigDecimal amount, Long giftScore, BigDecimal giftAmount, String couponNumber, String giftCoupon, Enable enable, IsDelete isDelete, Date createTime, Date updateTime, MerchantId merchantId, MbrGiftType mbrGiftType) {
        this.name = name;
        this.amount = amount;
        this.giftScore = giftScore;
        this.giftAmount = giftAmount;
        this.couponNumber = couponNumber;
        this.giftCoupon = giftCoupon;
        this.enable = enable;
        this.isDelete = isDelete;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.merchantId = merchantId;
        this.mbrGiftType = mbrGiftType;
    }
}

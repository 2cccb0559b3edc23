/*
 * Models a merchant's member recharge rule: the stored-value amount paid, the points, stored value
 * and coupons given with it, and the enabled and deleted flags. A rule is built either from all
 * its fields through the full constructor, with the id set afterwards through the Entity setter,
 * or through custom, which makes an ad-hoc rule for any amount. enable and isDelete only move
 * their flags toward the enabled and not-deleted values. isEnable reads the enabled flag back.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会员充值规则
 *
 */

public class MbrRechargeRule extends Entity<MbrRechargeRuleId> {

    /**
     * 规则名称
     */
    private String name;
    /**
     * 储值金额
     */
    private BigDecimal amount;
    /**
     * 赠送积分
     */
    private Long giftScore;
    /**
     * 赠送储值
     */
    private BigDecimal giftAmount;
    /**
     * 赠送优惠券数量
     */
    private String couponNumber;
    /**
     * 赠送优惠券id
     */
    private String giftCoupon;
    /**
     * 价格是否可用
     */
    private Enable enable;
    /**
     * 价格是否删除
     */
    private IsDelete isDelete;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 更新时间
     */
    private Date updateTime;
    /**
     * 商户id
     */
    private MerchantId merchantId;

    /**
     * 会员赠送类型
     */
    private MbrGiftType mbrGiftType;

    /**
     * Builds an unsaved rule for any amount, marked with id -1, with no gift points or gift stored
     * value, the CUSTOMIZE gift type, and enabled. Coupons, delete flag, merchant and times stay
     * null. For example, custom(new BigDecimal("100")) gives a rule of 100 with zero gifts.
     */
    public static final MbrRechargeRule custom(BigDecimal amount) {
        MbrRechargeRule mbrRechargeRule = new MbrRechargeRule();
        mbrRechargeRule.setAmount(amount);
        mbrRechargeRule.setName("自定义储值");
        mbrRechargeRule.setId(new MbrRechargeRuleId(-1L));
        mbrRechargeRule.setGiftAmount(BigDecimal.ZERO);
        mbrRechargeRule.setGiftScore(0L);
        mbrRechargeRule.setMbrGiftType(MbrGiftType.CUSTOMIZE);
        mbrRechargeRule.setEnable(Enable.ENABLE);
        return mbrRechargeRule;
    }

    /**
     * Sets every field except the id, which callers assign with setId.
     */
    public MbrRechargeRule(String name, BigDecimal amount, Long giftScore, BigDecimal giftAmount, String couponNumber, String giftCoupon, Enable enable, IsDelete isDelete, Date createTime, Date updateTime, MerchantId merchantId, MbrGiftType mbrGiftType) {
        this.name = name;
        this.amount = amount;
        this.giftAmount = giftAmount;
        this.giftCoupon = giftCoupon;
        this.couponNumber = couponNumber;
        this.mbrGiftType = mbrGiftType;
        this.enable = enable;
        this.giftScore = giftScore;
        this.isDelete = isDelete;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.merchantId = merchantId;
    }

    /**
     * Returns false when enable is null or any value other than ENABLE.
     */
    public boolean isEnable() {
        if (Enable.ENABLE.equals(this.enable)) {
            return true;
        }
        return false;
    }

    /**
     * Changes a null or DISABLE flag to ENABLE; any other value is left unchanged.
     */
    public void enable() {
        if (this.enable == null || this.enable.equals(Enable.DISABLE)) {
            this.enable = Enable.ENABLE;
        }
    }

    /**
     * Returns nothing: a null or DELETE flag becomes NOTDELETE, and any other value is left as it
     * is.
     */
    public void isDelete() {
        if (this.isDelete == null || this.isDelete.equals(IsDelete.DELETE)) {
            this.isDelete = IsDelete.NOTDELETE;
        }
    }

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

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    public void setGiftCoupon(String giftCoupon) {
        this.giftCoupon = giftCoupon;
    }

    public void setEnable(Enable enable) {
        this.enable = enable;
    }

    public void setIsDelete(IsDelete isDelete) {
        this.isDelete = isDelete;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setMerchantId(MerchantId merchantId) {
        this.merchantId = merchantId;
    }

    public void setMbrGiftType(MbrGiftType mbrGiftType) {
        this.mbrGiftType = mbrGiftType;
    }


    /**
     * No-argument constructor used by custom; every field stays null until set.
     */
    public MbrRechargeRule() {
    }
}

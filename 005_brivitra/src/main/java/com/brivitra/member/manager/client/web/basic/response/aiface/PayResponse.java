/*
 * Reports a completed payment: order amounts, the terminal code, order number and time, and the
 * paying member's id, phone, remaining points and balance. Value semantics cover all ten fields.
 * equals compares them one by one through the getters after a type and canEqual check. hashCode
 * folds the same fields so equal objects hash alike, and toString prints them in declaration
 * order.
 */
package com.brivitra.member.manager.client.web.basic.response.aiface;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Date;

/**
 * @description: 支付结果
 **/

@ApiModel("支付结果")
public class PayResponse {

    @ApiModelProperty("订单金额")
    private BigDecimal amount;

    @ApiModelProperty("优惠金额")
    private BigDecimal discountAmount;

    /**
     * realPayAmount is stored independently; nothing in this class derives it from amount and
     * discountAmount.
     */
    @ApiModelProperty("实际支付金额")
    private BigDecimal realPayAmount;

    /**
     * The documentation lists codes 1 to 13, with 13 being AI member payment; setPayTerminal does
     * not restrict the value.
     */
    @ApiModelProperty("支付设备，1 - pc收银台，2 - Android，3 - IOS， 4 - 收银API， 5 - 二维码， 6 - 拉卡拉pos机， 7 - 点餐小程序， 8 - 点餐收银台， 9 - 银联商务pos， 10 - 景区小程序， 11 - H5， 12 - 手持pos，13 - AI会员支付")
    private Integer payTerminal;

    @ApiModelProperty("订单编号")
    private String orderNumber;

    @ApiModelProperty("支付时间")
    private Date payTime;

    @ApiModelProperty("会员ID")
    private Long memberId;

    @ApiModelProperty("会员手机号")
    private String mobile;

    @ApiModelProperty("可用积分")
    private Long availableScore;

    @ApiModelProperty("可用余额")
    private BigDecimal availableBalance;

    /**
     * Getters return the stored references; equals, hashCode and toString read fields only through
     * them, so overriding a getter in a subclass changes all three.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public BigDecimal getRealPayAmount() {
        return realPayAmount;
    }

    public Integer getPayTerminal() {
        return payTerminal;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Date getPayTime() {
        return payTime;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getMobile() {
        return mobile;
    }

    public Long getAvailableScore() {
        return availableScore;
    }

    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setRealPayAmount(BigDecimal realPayAmount) {
        this.realPayAmount = realPayAmount;
    }

    public void setPayTerminal(Integer payTerminal) {
        this.payTerminal = payTerminal;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPayTime(Date payTime) {
        this.payTime = payTime;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAvailableScore(Long availableScore) {
        this.availableScore = availableScore;
    }

    public void setAvailableBalance(BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }

    @Override
    public boolean equals(Object o) {
        // A reference to itself short-circuits to true; null and other types fail the instanceof
        // test, so equals(null) returns false.
        if (o == this) return true;
        if (!(o instanceof PayResponse)) return false;
        final PayResponse other = (PayResponse) o;
        // Asking the other object whether it accepts this one keeps equality symmetric if a
        // subclass overrides canEqual to reject base instances.
        if (!other.canEqual((Object) this)) return false;
        final Object this$amount = this.getAmount();
        final Object other$amount = other.getAmount();
        // Each field counts as equal when both are null or when equals holds; the first mismatch
        // returns false at once, so later fields are not read.
        if (this$amount == null ? other$amount != null : !this$amount.equals(other$amount)) return false;
        final Object this$discountAmount = this.getDiscountAmount();
        final Object other$discountAmount = other.getDiscountAmount();
        // For the BigDecimal amounts, equals also compares scale, so 10.0 and 10.00 make two
        // otherwise identical responses unequal.
        if (this$discountAmount == null ? other$discountAmount != null : !this$discountAmount.equals(other$discountAmount))
            return false;
        final Object this$realPayAmount = this.getRealPayAmount();
        final Object other$realPayAmount = other.getRealPayAmount();
        if (this$realPayAmount == null ? other$realPayAmount != null : !this$realPayAmount.equals(other$realPayAmount))
            return false;
        final Object this$payTerminal = this.getPayTerminal();
        final Object other$payTerminal = other.getPayTerminal();
        if (this$payTerminal == null ? other$payTerminal != null : !this$payTerminal.equals(other$payTerminal))
            return false;
        final Object this$orderNumber = this.getOrderNumber();
        final Object other$orderNumber = other.getOrderNumber();
        if (this$orderNumber == null ? other$orderNumber != null : !this$orderNumber.equals(other$orderNumber))
            return false;
        final Object this$payTime = this.getPayTime();
        final Object other$payTime = other.getPayTime();
        // Date equality compares the millisecond instant, so two payTime objects made separately
        // for the same moment are equal.
        if (this$payTime == null ? other$payTime != null : !this$payTime.equals(other$payTime)) return false;
        final Object this$memberId = this.getMemberId();
        final Object other$memberId = other.getMemberId();
        if (this$memberId == null ? other$memberId != null : !this$memberId.equals(other$memberId)) return false;
        final Object this$mobile = this.getMobile();
        final Object other$mobile = other.getMobile();
        if (this$mobile == null ? other$mobile != null : !this$mobile.equals(other$mobile)) return false;
        final Object this$availableScore = this.getAvailableScore();
        final Object other$availableScore = other.getAvailableScore();
        if (this$availableScore == null ? other$availableScore != null : !this$availableScore.equals(other$availableScore))
            return false;
        final Object this$availableBalance = this.getAvailableBalance();
        final Object other$availableBalance = other.getAvailableBalance();
        if (this$availableBalance == null ? other$availableBalance != null : !this$availableBalance.equals(other$availableBalance))
            return false;
        return true;
    }

    /**
     * Returns true for any PayResponse, including subclasses that do not override it; an override
     * would restrict which objects equals accepts.
     */
    protected boolean canEqual(Object other) {
        return other instanceof PayResponse;
    }

    @Override
    public int hashCode() {
        // 59 is the multiplier and 43 is what a null field adds; starting from 1, an all-null
        // object gives 1*59+43 = 102 after amount and 102*59+43 = 6061 after discountAmount.
        final int PRIME = 59;
        int result = 1;
        final Object $amount = this.getAmount();
        // The int arithmetic wraps on overflow without error, which is harmless for a hash; the
        // set of fields folded here must match those compared in equals, or equal objects could
        // hash differently.
        result = result * PRIME + ($amount == null ? 43 : $amount.hashCode());
        final Object $discountAmount = this.getDiscountAmount();
        result = result * PRIME + ($discountAmount == null ? 43 : $discountAmount.hashCode());
        final Object $realPayAmount = this.getRealPayAmount();
        result = result * PRIME + ($realPayAmount == null ? 43 : $realPayAmount.hashCode());
        final Object $payTerminal = this.getPayTerminal();
        result = result * PRIME + ($payTerminal == null ? 43 : $payTerminal.hashCode());
        final Object $orderNumber = this.getOrderNumber();
        result = result * PRIME + ($orderNumber == null ? 43 : $orderNumber.hashCode());
        final Object $payTime = this.getPayTime();
        result = result * PRIME + ($payTime == null ? 43 : $payTime.hashCode());
        final Object $memberId = this.getMemberId();
        result = result * PRIME + ($memberId == null ? 43 : $memberId.hashCode());
        final Object $mobile = this.getMobile();
        result = result * PRIME + ($mobile == null ? 43 : $mobile.hashCode());
        final Object $availableScore = this.getAvailableScore();
        result = result * PRIME + ($availableScore == null ? 43 : $availableScore.hashCode());
        final Object $availableBalance = this.getAvailableBalance();
        result = result * PRIME + ($availableBalance == null ? 43 : $availableBalance.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Concatenation renders null fields as the text null and uses each field's own toString,
        // so payTime appears in Date's default format, for example PayResponse(amount=10.00, ...,
        // payTime=null, ...).
        return "PayResponse(amount=" + this.getAmount() + ", discountAmount=" + this.getDiscountAmount() + ", realPayAmount=" + this.getRealPayAmount() + ", payTerminal=" + this.getPayTerminal() + ", orderNumber=" + this.getOrderNumber() + ", payTime=" + this.getPayTime() + ", memberId=" + this.getMemberId() + ", mobile=" + this.getMobile() + ", availableScore=" + this.getAvailableScore() + ", availableBalance=" + this.getAvailableBalance() + ")";
    }
}

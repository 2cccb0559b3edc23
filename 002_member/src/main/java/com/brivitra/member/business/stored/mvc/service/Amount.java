/*
 * Tracks an order's total, the amount still to pay and the accumulated discount, all kept at two
 * decimals with half-up rounding. The constructor checks both inputs and seeds the discount as
 * their difference. The coupon and price-change setters then each subtract a further non-negative
 * discount through one shared private step, which floors the payable at zero. Because the
 * price-change setter measures against the current payable, calling it after the coupon setter
 * makes the change relative to the post-coupon amount.
 */
package com.brivitra.member.business.stored.mvc.service;

import java.math.BigDecimal;

import org.springframework.util.Assert;

/**
 * 支付金额
 *
 */
public class Amount {

    /**
     * 订单金额
     */
    private BigDecimal orderAmount;

    /**
     * 实付金额
     */
    private BigDecimal realNeedPayAmount;

    /**
     * 优惠金额 = 订单金额-实付金额
     */
    private BigDecimal discountAmount = BigDecimal.ZERO;

    /**
     * 改价优惠
     */
    private BigDecimal changeDiscountAmount = BigDecimal.ZERO;

    /**
     * 优惠券抵扣金额
     */
    private BigDecimal couponDiscountAmount = BigDecimal.ZERO;

    /**
     * 优惠金额明细
     */
    private DiscountAmountDetail discountAmountDetail;

    /**
     * Null inputs fail Assert.notNull with IllegalArgumentException, and a non-positive order, a
     * negative payable or a payable above the order fail Assert.state with IllegalStateException;
     * those range checks compare the caller's unscaled values.
     */
    public Amount(BigDecimal orderAmount , BigDecimal realNeedPayAmount){
        Assert.notNull(orderAmount,"订单金额不能为空");
        Assert.notNull(realNeedPayAmount,"实付金额不能为空");
        this.orderAmount = orderAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
        this.realNeedPayAmount = realNeedPayAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
        mustPositive(orderAmount);
        mustNonNegative(realNeedPayAmount);
        Assert.state(orderAmount.compareTo(realNeedPayAmount) >= 0, String.format("订单金额必须大于等于实付金额",orderAmount,realNeedPayAmount));

        // Example: order 100.00 and payable 90.00 give a starting discount of 10.00.
        discountAmount = this.orderAmount.subtract(this.realNeedPayAmount);
    }

    /**
     * The coupon amount is rounded to two places, stored, and then subtracted from the payable; a
     * negative coupon fails the non-negative check.
     */
    public void setCouponDiscountAmount(BigDecimal couponDiscountAmount) {
        this.couponDiscountAmount = couponDiscountAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
        discount(this.couponDiscountAmount);
    }

    /**
     * The argument is the new payable, not the discount: with payable 80.00 and 75 passed, the
     * change discount is 5.00 and the payable becomes 75.00, while passing a value above the
     * payable yields a negative difference that fails the check.
     */
    public void setChangeDiscountAmount(BigDecimal changeRealPayAmount) {
        changeDiscountAmount = realNeedPayAmount.subtract(changeRealPayAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
        discount(changeDiscountAmount);
    }

    /**
     * 优惠
     * @param discountAmount 优惠金额
     */
    private Amount discount(BigDecimal discountAmount){
        // Rejects negative amounts before rounding, so only zero or positive discounts ever reach
        // the running totals.
        mustNonNegative(discountAmount);
        discountAmount = discountAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
        realNeedPayAmount = realNeedPayAmount.subtract(discountAmount);
        this.discountAmount = this.discountAmount.add(discountAmount);

        // Clamp when the payable reaches or drops below zero: order 100.00, payable 90.00, coupon
        // 95.00 gives payable -5.00, which resets to 0.00 with discount set to the full 100.00.
        if (BigDecimal.ZERO.compareTo(realNeedPayAmount) >= 0){
            realNeedPayAmount = BigDecimal.ZERO;
            this.discountAmount = orderAmount;
        }
        return this;
    }


    /**
     * Zero passes this check; the message argument is not placed into the text because the format
     * string has no placeholder.
     */
    private void mustNonNegative(BigDecimal number) {
        Assert.notNull(number, "校验非负数：金额不能为空");
        Assert.state(number.compareTo(BigDecimal.ZERO) >= 0, String.format("订单商品价格有变动,请刷新后再下单", number));

    }
    /**
     * Zero fails here, so an order total must be strictly greater than zero.
     */
    private void mustPositive(BigDecimal number) {
        Assert.notNull(number, "校验正数:金额不能为空");
        Assert.state(number.compareTo(BigDecimal.ZERO) > 0, String.format("订单商品价格有变动,请刷新后再下单", number));
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public BigDecimal getRealNeedPayAmount() {
        return realNeedPayAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public BigDecimal getChangeDiscountAmount() {
        return changeDiscountAmount;
    }

    public BigDecimal getCouponDiscountAmount() {
        return couponDiscountAmount;
    }

    public DiscountAmountDetail getDiscountAmountDetail() {
        return discountAmountDetail;
    }

    /**
     * These plain setters assign directly, without rounding, range checks or recomputing the
     * discount from the other fields.
     */
    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setRealNeedPayAmount(BigDecimal realNeedPayAmount) {
        this.realNeedPayAmount = realNeedPayAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountAmountDetail(DiscountAmountDetail discountAmountDetail) {
        this.discountAmountDetail = discountAmountDetail;
    }

    /**
     * Leaves the order and payable amounts null, so discount steps would fail until they are set.
     */
    public Amount() {
    }
}

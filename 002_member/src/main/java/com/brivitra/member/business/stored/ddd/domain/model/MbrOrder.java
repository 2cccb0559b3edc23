/*
 * Member order entity that holds the amounts, payment details and status of a member order and
 * guards its state changes. A recharge order starts NOT_PAID; rechargeSuccess moves it to PAID and
 * records who took payment and how, while undo moves it to CANCELLED after operateCheck confirms
 * the caller may act on it. refund validates a MbrOrderRefund against the amount still refundable,
 * adds it to refundAmount, moves the order to PARTIAL_REFUNDED or REFUNDED and marks the refund
 * SUCCESSFUL. Rule violations are reported as MemberPaymentException.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.business.stored.ddd.domain.exception.MemberPaymentException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * 会员订单
 *
 */
public class MbrOrder extends Entity<MbrOrderId> {
    /**
     * 订单号
     */
    private String orderNumber;

    /**
     * 订单类型
     */
    private MbrOrderType type;

    /**
     * 商户ID
     */
    private MerchantId merchantId;

    /**
     * 商户用户id
     */
    private Long merchantUserId;

    /**
     * 门店ID
     */
    private Long storeId;

    /**
     * 门店用户ID
     */
    private Long storeUserId;

    /**
     * 会员ID
     */
    private MemberId memberId;

    /**
     * 订单金额
     */
    private BigDecimal orderAmount;

    /**
     * 优惠金额
     */
    private BigDecimal discountAmount;

    /**
     * 实付金额
     */
    private BigDecimal paidAmount;

    /**
     * 退款金额
     */
    private BigDecimal refundAmount;

    /**
     * 支付时间
     */
    private Date paidTime;

    /**
     * 订单退款返回时间
     */
    private Date refundTime;

    /***
     * 卡券Id
     */
    private MbrHasCouponId mbrHasCouponId;

    /**
     * 订单状态
     */
    private MbrOrderStatus status;

    /**
     * 支付服务商
     */
    private PayEntry payEntry;

    /**
     * 支付方式
     */
    private PayType payType;
    /**
     * 备注
     */
    private String remark;

    /**
     * 终端
     */
    private PayTerminal payTerminal;

    /**
     * 订单支付单号
     */
    private String orderPayNumber;

    /**
     * 储值规则ID
     */
    private MbrRechargeRuleId mbrRechargeRuleId;

    /**
     * Stores every argument as given, without checks; the identity and timestamp are not
     * constructor arguments and are set through the Entity base class, as MbrOrderMirror does
     * after rebuilding an order.
     */
    public MbrOrder(String orderNumber, MbrOrderType type, MerchantId merchantId, Long merchantUserId, Long storeId, Long storeUserId, MemberId memberId, BigDecimal orderAmount, BigDecimal discountAmount, BigDecimal paidAmount, BigDecimal refundAmount, Date paidTime, Date refundTime, MbrHasCouponId mbrHasCouponId, MbrOrderStatus status, PayEntry payEntry, PayType payType, String remark, PayTerminal payTerminal, String orderPayNumber, MbrRechargeRuleId mbrRechargeRuleId) {
        this.orderNumber = orderNumber;
        this.type = type;
        this.merchantId = merchantId;
        this.merchantUserId = merchantUserId;
        this.storeId = storeId;
        this.storeUserId = storeUserId;
        this.memberId = memberId;
        this.orderAmount = orderAmount;
        this.discountAmount = discountAmount;
        this.paidAmount = paidAmount;
        this.refundAmount = refundAmount;
        this.paidTime = paidTime;
        this.refundTime = refundTime;
        this.mbrHasCouponId = mbrHasCouponId;
        this.status = status;
        this.payEntry = payEntry;
        this.payType = payType;
        this.remark = remark;
        this.payTerminal = payTerminal;
        this.orderPayNumber = orderPayNumber;
        this.mbrRechargeRuleId = mbrRechargeRuleId;
    }

    /**
     * 状态变更
     * @param status
     */
    public void changeStatus(MbrOrderStatus status){
        // Sets any status directly, bypassing the transition checks that the other methods apply.
        this.status = status;
    }

    /**
     * 会员储值订单充值成功
     * @param merchantUserId 商户用户ID
     * @param storeId 门店ID
     * @param storeUserId 门店用户ID
     * @param payEntry 支付服务商
     * @param payType 支付方式
     * @param payTerminal 终端
     * @param orderPayNumber 第三方单号
     */
    public void rechargeSuccess(Long merchantUserId, Long storeId, Long storeUserId, PayEntry payEntry, PayType payType, PayTerminal payTerminal, String orderPayNumber) {
        // Only recharge orders can be marked as recharged; the type check runs before the status
        // check, so a non-recharge order reports its type problem first.
        if (!Objects.equals(this.type,MbrOrderType.RECHARGE)){
            throw new MemberPaymentException("","非会员充值订单");
        }
        if (!Objects.equals(this.status,MbrOrderStatus.NOT_PAID)){
            throw new MemberPaymentException("","错误会员充值订单充值成功前状态应该为:"+MbrOrderStatus.NOT_PAID);
        }
        // The paid time is the current JVM time at this call, not a time supplied by the payment
        // side.
        this.status = MbrOrderStatus.PAID;
        this.merchantUserId = merchantUserId;
        this.storeId = storeId;
        this.storeUserId = storeUserId;
        this.paidTime = new Date();
        this.payEntry = payEntry;
        this.payType = payType;
        this.payTerminal = payTerminal;
        this.orderPayNumber = orderPayNumber;
    }

    /**
     * 会员储值订单充值赠送卡券成功
     * @param mbrHasCouponId
     */
    public void rechargeSuccessGiftCoupon(MbrHasCouponId mbrHasCouponId){
        // Only records the gifted coupon holding; status and amounts are left unchanged.
        this.mbrHasCouponId = mbrHasCouponId;
    }

    /**
     * 修改卡券使用成功之后订单的状态
     */
    public void couponUseSuccess(){
        // Marks the order PAID with the current time, whatever its current status or type.
        this.status = MbrOrderStatus.PAID;
        this.paidTime = new Date();
    }

    /**
     * 订单退款
     * @param refund
     */
    public void refund(MbrOrderRefund refund){
        BigDecimal refundAmount = refund.getRefundAmount();
        // Zero or negative amounts are rejected before the order status is examined.
        if (refundAmount.compareTo(BigDecimal.ZERO)<=0){
            throw new MemberPaymentException("","退款金额不可小于等于0");
        }
        if (!MbrOrderStatus.canRefund(this.status)){
            throw new MemberPaymentException("","订单当前状态不可以退款");
        }
        // Remaining refundable amount: paidAmount 100 and refundAmount 30 leave 70, so a request
        // of 80 then fails while 50 is accepted. Both fields must be non-null or this line throws
        // NullPointerException.
        BigDecimal canRefundAmout = this.paidAmount.subtract(this.refundAmount);
        if (refundAmount.compareTo(canRefundAmout)>0){
            throw new MemberPaymentException("","退款金额不能大于可退金额");
        }
        this.refundAmount = this.refundAmount.add(refundAmount);
        this.refundTime = new Date();
        this.status = MbrOrderStatus.PARTIAL_REFUNDED;
        // compareTo ignores scale, so 100.00 refunded against 100 paid counts as full. Continuing
        // the example, a later request of 20 brings 80 up to 100, and the order becomes REFUNDED
        // instead of PARTIAL_REFUNDED.
        if (this.refundAmount.compareTo(this.paidAmount) == 0){
            this.status = MbrOrderStatus.REFUNDED;
        }
        // The refund is marked SUCCESSFUL only after every check has passed; when any check
        // throws, neither the order nor the refund is changed.
        refund.setStatus(MbrOrderRefundStatus.SUCCESSFUL);
    }

    /**
     * 撤销订单
     * @param merchantId
     * @param storeId
     * @param storeUserId
     * @param userType
     */
    public void undo(Long merchantId, Long storeId, Long storeUserId, Integer userType){
        // Permission is checked first, so an unauthorized caller gets the permission error even
        // for an order that could not be undone anyway.
        operateCheck(merchantId,storeId,storeUserId,userType);
        if (!Objects.equals(MbrOrderStatus.NOT_PAID,this.status)){
            throw new MemberPaymentException("","当前订单状态不可撤销");
        }
        // Only a NOT_PAID order reaches this point; every other status has already thrown above.
        this.status = MbrOrderStatus.CANCELLED;
    }

    /**
     * 编辑备注
     * @param remark
     */
    public void editRemark(String remark){
        // Null and empty input both store an empty string, so remark is non-null after this call;
        // whitespace-only text is kept as it is.
        if (StringUtils.isEmpty(remark)){
            this.remark = "";
        }else {
            this.remark = remark;
        }
    }

    /**
     * 操作权限校验
     * @param merchantId
     * @param storeId
     * @param storeUserId
     * @param userType
     */
    public void operateCheck(Long merchantId, Long storeId, Long storeUserId, Integer userType){
        // The ids compared depend on userType: 0 checks the merchant only, 1 the merchant and
        // store, and 2 the merchant and store user. For example, an order of merchant 7 and store
        // 3 rejects userType 1 with merchant 7 and store 4.
        boolean r = false;
        // Switching on the Integer unboxes it, so a null userType throws NullPointerException
        // rather than the unknown-type error.
        switch (userType){
            case 0 : r = Objects.equals(this.merchantId.getId(), merchantId); break;
            case 1 : r = Objects.equals(this.merchantId.getId(), merchantId) && Objects.equals(this.storeId,storeId); break;
            case 2 : r = Objects.equals(this.merchantId.getId(), merchantId) && Objects.equals(this.storeUserId,storeUserId); break;
            default:
                throw new MemberPaymentException("","unknown userType");
        }
        // A mismatch and an unknown type both surface as MemberPaymentException, but with
        // different messages.
        if (!r){
            throw new MemberPaymentException("","您无权限对此订单进行操作");
        }
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public MbrOrderType getType() {
        return type;
    }

    public MerchantId getMerchantId() {
        return merchantId;
    }

    public Long getMerchantUserId() {
        return merchantUserId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public Long getStoreUserId() {
        return storeUserId;
    }

    public MemberId getMemberId() {
        return memberId;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public Date getPaidTime() {
        return paidTime;
    }

    public Date getRefundTime() {
        return refundTime;
    }

    public MbrHasCouponId getMbrHasCouponId() {
        return mbrHasCouponId;
    }

    public MbrOrderStatus getStatus() {
        return status;
    }

    public PayEntry getPayEntry() {
        return payEntry;
    }

    public PayType getPayType() {
        return payType;
    }

    public String getRemark() {
        return remark;
    }

    public PayTerminal getPayTerminal() {
        return payTerminal;
    }

    public String getOrderPayNumber() {
        return orderPayNumber;
    }

    public MbrRechargeRuleId getMbrRechargeRuleId() {
        return mbrRechargeRuleId;
    }

    /**
     * These setters replace payment details without any status check, unlike rechargeSuccess.
     */
    public void setPaidTime(Date paidTime) {
        this.paidTime = paidTime;
    }

    public void setPayEntry(PayEntry payEntry) {
        this.payEntry = payEntry;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public void setPayTerminal(PayTerminal payTerminal) {
        this.payTerminal = payTerminal;
    }

    public void setOrderPayNumber(String orderPayNumber) {
        this.orderPayNumber = orderPayNumber;
    }
}

/*
 * Member order refund entity that records one refund against a member order: the refund numbers,
 * the merchant, store and member context, the amount, time, terminal and status. MbrOrder.refund
 * reads its amount to validate and apply the refund, then sets its status to SUCCESSFUL through
 * setStatus, which is the only mutator; all other fields are fixed by the constructor.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会员订单退款
 *
 */
public class MbrOrderRefund extends Entity<MbrOrderRefundId> {

    /**
     * 会员订单ID
     */
    private MbrOrderId mbrOrderId;

    /**
     * 会员退款单号
     */
    private String mbrRefundNumber;

    /**
     * 退款批次号
     */
    private String orderPayRefundNumber;


    /**
     * 商户ID
     */
    private MerchantId merchantId;

    /**
     * 商户用户ID
     */
    private Long merchantUserId;

    /**
     * 会员ID
     */
    private MemberId memberId;

    /**
     * 门店ID
     */
    private Long storeId;

    /**
     * 门店用户ID
     */
    private Long storeUserId;

    /**
     * 状态
     */
    private MbrOrderRefundStatus status;

    /**
     * 退款金额
     */
    private BigDecimal refundAmount;

    /**
     * 订单退款返回时间
     */
    private Date refundTime;

    /**
     *  终端
     */
    private PayTerminal terminal;

    /**
     * Assigns every argument as given, with no checks; the refund amount is not compared with any
     * order here, since that validation happens in MbrOrder.refund, which needs it non-null and
     * above zero.
     */
    public MbrOrderRefund(MbrOrderId mbrOrderId, String mbrRefundNumber, String orderPayRefundNumber, MerchantId merchantId, Long merchantUserId, MemberId memberId, Long storeId, Long storeUserId, MbrOrderRefundStatus status, BigDecimal refundAmount, Date refundTime, PayTerminal terminal) {
        this.mbrOrderId = mbrOrderId;
        this.mbrRefundNumber = mbrRefundNumber;
        this.orderPayRefundNumber = orderPayRefundNumber;
        this.merchantId = merchantId;
        this.merchantUserId = merchantUserId;
        this.memberId = memberId;
        this.storeId = storeId;
        this.storeUserId = storeUserId;
        this.status = status;
        this.refundAmount = refundAmount;
        this.refundTime = refundTime;
        this.terminal = terminal;
    }

    public MbrOrderId getMbrOrderId() {
        return mbrOrderId;
    }

    public String getMbrRefundNumber() {
        return mbrRefundNumber;
    }

    public String getOrderPayRefundNumber() {
        return orderPayRefundNumber;
    }

    public MerchantId getMerchantId() {
        return merchantId;
    }

    public Long getMerchantUserId() {
        return merchantUserId;
    }

    public MemberId getMemberId() {
        return memberId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public Long getStoreUserId() {
        return storeUserId;
    }

    public MbrOrderRefundStatus getStatus() {
        return status;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public Date getRefundTime() {
        return refundTime;
    }

    public PayTerminal getTerminal() {
        return terminal;
    }

    /**
     * Sets any status without checks; MbrOrder.refund calls it last, after the order has been
     * updated, so a refund marked SUCCESSFUL that way always matches an applied order change.
     */
    public void setStatus(MbrOrderRefundStatus status) {
        this.status = status;
    }
}

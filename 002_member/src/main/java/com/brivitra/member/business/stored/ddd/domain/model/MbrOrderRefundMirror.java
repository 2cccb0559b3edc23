/*
 * Flattens a member-card order refund into plain values and rebuilds a refund from them. of copies
 * each field out of an existing refund and unwraps the typed ids into Long values.
 * convertToMbrOrderRefund wraps those values back in their id types, then sets the id and
 * timestamp after construction. Every field the mirror declares survives the round trip. The
 * order-pay refund number has no field here, so it comes back null.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;

import java.math.BigDecimal;
import java.util.Date;

/**
 * ClassName: 会员卡订单退款 镜像 <br/>
 */
@Deprecated
public class MbrOrderRefundMirror {

    /**
     * 退款id
     */
    private Long id;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 更新时间
     */
    private Date updateTime;
    /**
     * 会员卡订单id
     */
    private Long mbrOrderId;
    /**
     * 会员卡订单退款编号
     */
    private String mbrRefundNumber;
    /**
     * 商户id
     */
    private Long merchantId;
    /**
     * 商户用户id
     */
    private Long merchantUserId;
    /**
     * 会员id
     */
    private Long memberId;
    /**
     * 门店id
     */
    private Long storeId;
    /**
     * 门店员工id
     */
    private Long storeUserId;
    /**
     * 退款状态
     */
    private MbrOrderRefundStatus status;
    /**
     * 退款金额
     */
    private BigDecimal refundAmount;
    /**
     * 退款时间
     */
    private Date refundTime;
    /**
     * 退款终端
     *
     */
    private PayTerminal terminal;

    /**
     * Requires the refund to already have an id and non-null order, merchant and member ids,
     * because each one is unwrapped with getId(); a null there throws NullPointerException.
     */
    public static final MbrOrderRefundMirror of(MbrOrderRefund mbrOrderRefund) {
        MbrOrderRefundMirror mirror = new MbrOrderRefundMirror();
        mirror.id = mbrOrderRefund.getId().getId();
        Timestamp timestamp = mbrOrderRefund.getTimestamp();
        // If the refund has no timestamp, the create and update times stay null instead of
        // failing.
        if(null != timestamp) {
            mirror.createTime = timestamp.getCreateTime();
            mirror.updateTime = timestamp.getUpdateTime();
        }
        mirror.mbrOrderId = mbrOrderRefund.getMbrOrderId().getId();
        mirror.mbrRefundNumber = mbrOrderRefund.getMbrRefundNumber();
        mirror.merchantId = mbrOrderRefund.getMerchantId().getId();
        mirror.merchantUserId = mbrOrderRefund.getMerchantUserId();
        mirror.storeId = mbrOrderRefund.getStoreId();
        mirror.storeUserId = mbrOrderRefund.getStoreUserId();
        mirror.memberId = mbrOrderRefund.getMemberId().getId();
        mirror.refundAmount = mbrOrderRefund.getRefundAmount();
        mirror.refundTime = mbrOrderRefund.getRefundTime();
        mirror.status = mbrOrderRefund.getStatus();
        mirror.terminal = mbrOrderRefund.getTerminal();
        return mirror;
    }

    public MbrOrderRefund convertToMbrOrderRefund(){
        // The third constructor argument is passed as null because the mirror holds no value for
        // it; MbrOrderRefundRepository fills that slot with the order-pay refund number.
        MbrOrderRefund mbrOrderRefund = new MbrOrderRefund(
                new MbrOrderId(mbrOrderId), mbrRefundNumber,null,
                new MerchantId(merchantId),
                merchantUserId,
                new MemberId(memberId),
                storeId, storeUserId,
                status, refundAmount, refundTime,
                terminal
        );
        // id must be non-null: it is unboxed into MbrOrderRefundId's long parameter, so a mirror
        // without an id throws NullPointerException here.
        mbrOrderRefund.setId(new MbrOrderRefundId(id));
        // A Timestamp is always attached, even when both dates are null, so a refund that had no
        // timestamp before of() comes back with an empty one.
        mbrOrderRefund.setTimestamp(new Timestamp(createTime,updateTime) );
        return mbrOrderRefund;
    }
    public Long getId() {
        return id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public Long getMbrOrderId() {
        return mbrOrderId;
    }

    public String getMbrRefundNumber() {
        return mbrRefundNumber;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public Long getMerchantUserId() {
        return merchantUserId;
    }

    public Long getMemberId() {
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
}

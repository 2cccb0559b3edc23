/*
 * Flat, persistence-facing copy of a MbrOrder, in which value-object ids become Long, the order
 * type becomes its Integer code and the entity timestamp becomes two dates. of copies an order
 * into a mirror and convertToMbrOrder rebuilds an order from one, so each new MbrOrder field has
 * to be added to both directions and to the constructor call. Status, pay entry, pay type and pay
 * terminal are kept as their own types, not converted to codes.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCouponId;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单实体的仓储镜像
 *
 */
public class MbrOrderMirror {

    /**
     * 会员订单ID
     */
    private Long id;

    /**
     * 时间戳-创建时间
     */
    private Date createTime;

    /**
     * 时间戳-更新时间
     */
    private Date updateTime;

    /**
     * 订单号
     */
    private String orderNumber;

    /**
     * 订单类型
     */
    private Integer type;

    /**
     * 商户ID
     */
    private Long merchantId;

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
    private Long memberId;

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
     * 卡券ID
     */
    private Long mbrHasCouponId;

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
  private Long mbrRechargeRuleId;


  /**
   * Reads the order through its getters only; the order's id, type, merchant id and member id must
   * be non-null, or this throws NullPointerException.
   */
  public static final MbrOrderMirror of(MbrOrder mbrOrder) {
    MbrOrderMirror mbrOrderMirror = new MbrOrderMirror();
    mbrOrderMirror.id = mbrOrder.getId().getId();
    // A missing timestamp leaves both dates null instead of failing.
    Timestamp t = mbrOrder.getTimestamp();
    if (null != t) {
      mbrOrderMirror.createTime = t.getCreateTime();
      mbrOrderMirror.updateTime = t.getUpdateTime();
    }
    mbrOrderMirror.orderNumber = mbrOrder.getOrderNumber();
    // Stores the type's value code; convertToMbrOrder maps it back through MbrOrderType.of.
    mbrOrderMirror.type = mbrOrder.getType().value;
    mbrOrderMirror.merchantId = mbrOrder.getMerchantId().getId();
    mbrOrderMirror.merchantUserId = mbrOrder.getMerchantUserId();
    mbrOrderMirror.storeId = mbrOrder.getStoreId();
    mbrOrderMirror.storeUserId = mbrOrder.getStoreUserId();
    mbrOrderMirror.memberId = mbrOrder.getMemberId().getId();
    mbrOrderMirror.orderAmount = mbrOrder.getOrderAmount();
    mbrOrderMirror.discountAmount = mbrOrder.getDiscountAmount();
    mbrOrderMirror.paidAmount = mbrOrder.getPaidAmount();
    mbrOrderMirror.refundAmount = mbrOrder.getRefundAmount();
    mbrOrderMirror.paidTime = mbrOrder.getPaidTime();
    mbrOrderMirror.refundTime = mbrOrder.getRefundTime();
    // The coupon holding and recharge rule are optional, so their ids are unwrapped only when
    // present and stay null otherwise.
    MbrHasCouponId mbrHasCouponId = mbrOrder.getMbrHasCouponId();
    if (mbrHasCouponId != null) {
      mbrOrderMirror.mbrHasCouponId = mbrHasCouponId.getId();
    }
    // The status is copied as the same enum constant, not as a numeric code.
    mbrOrderMirror.status = mbrOrder.getStatus();
    mbrOrderMirror.payEntry = mbrOrder.getPayEntry();
    mbrOrderMirror.payType = mbrOrder.getPayType();
    mbrOrderMirror.remark = mbrOrder.getRemark();
    mbrOrderMirror.payTerminal = mbrOrder.getPayTerminal();
    mbrOrderMirror.orderPayNumber = mbrOrder.getOrderPayNumber();
    MbrRechargeRuleId mbrRechargeRuleId = mbrOrder.getMbrRechargeRuleId();
    if (mbrRechargeRuleId != null) {
      mbrOrderMirror.mbrRechargeRuleId = mbrRechargeRuleId.getId();
    }
    return mbrOrderMirror;
  }

  /**
   * Rebuilds the order through its public constructor, wrapping ids back into value objects and
   * passing null for a missing coupon holding or recharge rule.
   */
  public MbrOrder convertToMbrOrder() {
      MbrOrder o = new MbrOrder(orderNumber,MbrOrderType.of(type),new MerchantId(merchantId),merchantUserId,storeId,storeUserId,
              new MemberId(memberId), orderAmount,discountAmount,paidAmount,refundAmount,paidTime,refundTime,mbrHasCouponId == null ? null : new MbrHasCouponId(mbrHasCouponId),
              status,payEntry,payType,remark,payTerminal,orderPayNumber,
              mbrRechargeRuleId == null ? null : new MbrRechargeRuleId(mbrRechargeRuleId));
      // The id is unboxed into a long, so a mirror with a null id throws NullPointerException
      // here.
      o.setId(new MbrOrderId(id));
      // A Timestamp object is always created, even when both dates are null, so an order saved
      // without a timestamp comes back with one whose dates are null.
      o.setTimestamp(new Timestamp(createTime,updateTime));
      return o;
    }

  /**
   * Read-only access; within this class the fields are assigned only by of.
   */
  public Long getId() {
    return id;
  }

  public Date getCreateTime() {
    return createTime;
  }

  public Date getUpdateTime() {
    return updateTime;
  }

  public String getOrderNumber() {
    return orderNumber;
  }

  public Integer getType() {
    return type;
  }

  public Long getMerchantId() {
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

  public Long getMemberId() {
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

  public Long getMbrHasCouponId() {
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

  public Long getMbrRechargeRuleId() {
    return mbrRechargeRuleId;
  }
}

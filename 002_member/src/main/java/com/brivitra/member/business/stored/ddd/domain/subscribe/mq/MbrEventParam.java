/*
 * Bean for one payment or refund event, filled from JSON or by its constructors. It holds the pay
 * entry, merchant, order numbers and, for refunds, the refund order numbers.
 */
package com.brivitra.member.business.stored.ddd.domain.subscribe.mq;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Desc:  会员支付及退款事件参数
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class MbrEventParam {
  /**
   * 支付入口
   */
  private Integer payEntry;
  /**
   * 商户id
   */
  private Long merchantId;

  /**
   * 订单号
   */
  private String orderNumber;

  /**
   * 商户支付订单
   */
  private String orderPayNumber;
  /**
   * 商户退款订单号
   */
  private String orderPayRefundNumber;
  /**
   * 会员退单参与订单号
   */
  private String mbrOrderRefundNumber;


  /**
   * Epoch milliseconds set when the object is built. When fastjson parses an event, a t in the
   * JSON replaces it; without one it keeps the parse time.
   */
  private long t = System.currentTimeMillis();

  /**
   * Leaves orderPayRefundNumber and mbrOrderRefundNumber null; t still gets the current time from
   * its initializer.
   */
  public MbrEventParam(Integer payEntry, Long merchantId, String orderNumber,
                       String orderPayNumber) {
    this.payEntry = payEntry;
    this.merchantId = merchantId;
    this.orderNumber = orderNumber;
    this.orderPayNumber = orderPayNumber;
  }

  public MbrEventParam(Integer payEntry, Long merchantId, String orderNumber,
                       String orderPayNumber, String orderPayRefundNumber,
                       String mbrOrderRefundNumber) {
    this.payEntry = payEntry;
    this.merchantId = merchantId;
    this.orderNumber = orderNumber;
    this.orderPayNumber = orderPayNumber;
    this.orderPayRefundNumber = orderPayRefundNumber;
    this.mbrOrderRefundNumber = mbrOrderRefundNumber;
  }
}

/*
 * Declares the entry point every event handler implements, which takes one MbrEventParam. It also
 * has two static checks that say which pay entries qualify for gifts on consumption and on
 * recharge.
 */
package com.brivitra.member.business.stored.ddd.domain.subscribe.mq;

import com.brivitra.member.business.common.enums.PayEntryEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractHandler {
  private static final Logger log = LoggerFactory.getLogger(AbstractHandler.class);

  public abstract void handler(MbrEventParam mbrEventParam);

  /**
   * 是否支持消费赠送的支付通道
   *
   * @param payEntry 支付入口
   * @return  true:支持,false:不支持
   */
  public static final boolean supportConsumerPayEntry(PayEntryEnum payEntry) {

    return PayEntryEnum.WXPAY == payEntry
            || PayEntryEnum.MSCARDPAY == payEntry//刷卡支付
            || PayEntryEnum.CASHPAY == payEntry//现金支付
            || PayEntryEnum.ALIPAY == payEntry;

  }

  /**
   * 是否支持充值赠送
   *
   * @param payEntry 支付入口
   * @return  true:支持,false:不支持
   */
  public static final boolean supportRechargePayEntry(PayEntryEnum payEntry) {

    // MSCARDPAY passes the consumption check but is absent here, so a card payment gets a
    // consumption gift but no recharge gift.
    return PayEntryEnum.WXPAY == payEntry
            || PayEntryEnum.ALIPAY == payEntry
            || PayEntryEnum.CASHPAY == payEntry; //线下现金支付下
  }
}

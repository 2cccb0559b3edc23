/*
 * Pushes a JSON copy of an MbrEventParam onto a Redis list whenever a recharge, pay or refund
 * succeeds. The work waits until the transaction that published the context has committed. The
 * context's type chooses both the subclass it is cast to and where the event's fields come from.
 * Recharge and pay events share one queue and refunds use another. A null or unsuccessful result
 * pushes nothing, and an unhandled type is only logged.
 */
package com.brivitra.member.business.stored.mvc.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.member.business.stored.ddd.domain.subscribe.mq.MbrEventParam;
import com.brivitra.member.business.stored.mvc.service.Context;
import com.brivitra.member.business.stored.mvc.service.PayContext;
import com.brivitra.member.business.stored.mvc.service.PayEventListenerService;
import com.brivitra.member.business.stored.mvc.service.RechargeContext;
import com.brivitra.member.business.stored.mvc.service.RefundContext;
import com.brivitra.member.business.stored.mvc.service.command.PayCommand;
import com.brivitra.member.business.stored.mvc.service.command.RechargeCommand;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.PayResultDTO;
import com.brivitra.member.business.stored.mvc.service.dto.RechargeResultDTO;
import com.brivitra.member.business.stored.mvc.service.dto.RefundResultDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.event.TransactionalEventListener;

@Service
public class PayEventListenerServiceImpl implements PayEventListenerService {

  private static final Logger log = LoggerFactory.getLogger(PayEventListenerServiceImpl.class);

  @Autowired
  protected RedisTemplate redisTemplate;

  /**
   * 充值、支付、退款成功之后，将对应的事件参数推送到redis队列
   * @param context
   */
  @Override
  @TransactionalEventListener
  public void listener(Context context) {
    Context.Type type = context.getType();
    switch (type) {
      case RECHARGE: {
        // The cast depends on the type matching the concrete context class; a mismatch throws
        // ClassCastException here.
        RechargeContext rechargeContext = (RechargeContext) context;
        RechargeResultDTO rechargeResult = rechargeContext.getRechargeResult();
        if(rechargeResult != null && rechargeResult.isRechargeSuccess()) {
          RechargeCommand command = rechargeContext.getCommand();
          // A recharge has no order pay number, so the fourth field is null.
          MbrEventParam eventParam = new MbrEventParam(command.getPayEntry().value, command.getMerchantId(),
                  rechargeResult.getOrderNumber(), null);
          // rightPush appends to the tail, so a consumer popping from the left reads events in the
          // order they were committed.
          redisTemplate.opsForList().rightPush("mbr_pay_queue", JSON.toJSONString(eventParam));
        }
        break;
      }
      case PAY: {
        PayContext payContext = (PayContext) context;
        PayResultDTO payResult = payContext.getPayResult();
        if(payResult != null && payResult.isPaySuccess()) {
          PayCommand command = payContext.getPayCommand();
          // Unlike recharge, a pay event carries the order pay number taken from the result.
          MbrEventParam eventParam = new MbrEventParam(command.getPayEntry().value, command.getMerchantId(),
                  payResult.getOrderNumber(), payResult.getOrderPayNumber());
          redisTemplate.opsForList().rightPush("mbr_pay_queue", JSON.toJSONString(eventParam));
        }
        break;
      }
      case REFUND: {
        RefundContext refundContext = (RefundContext) context;
        RefundResultDTO refundResult = refundContext.getRefundResult();
        if (null != refundResult && refundResult.isRefundSuccess()) {
          MbrOrderDTO mbrOrderDTO = refundContext.getMbrOrderDTO();
          // For a refund, the pay entry and order identifiers come from the stored order DTO
          // rather than a command, and the six-argument form adds the refund numbers from the
          // result.
          MbrEventParam eventParam = new MbrEventParam(mbrOrderDTO.getPayEntry(), mbrOrderDTO.getMerchantId(),
                  mbrOrderDTO.getOrderNumber(), mbrOrderDTO.getOrderPayNumber(),refundResult.getOrderPayRefundNumber(),refundResult.getRefundNumber());
          // Refunds go to their own list, so pay-queue consumers never see them.
          redisTemplate.opsForList().rightPush("mbr_refund_queue",JSON.toJSONString(eventParam));
        }
        break;
      }
      default:
        // Types other than the three handled ones are logged and dropped without throwing.
        log.warn("?未知类型:{}", type);
        break;
    }

  }

}

/*
 * Maps old-style refund callbacks (TradeCallBackMbr) into MbrRefundSuccessEvent. The inherited
 * handleMessage then checks the merchant and passes the event to the refund service. Only the
 * conversion step is replaced, and it parses with the parent's objectMapper.
 */
package com.brivitra.member.stored.ddd.domain.subscribe;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.member.stored.ddd.dal.mapper.MbrOrderPayDalMapper;
import com.brivitra.member.stored.ddd.domain.event.MbrRefundSuccessEvent;
import com.brivitra.member.stored.ddd.domain.model.TradeCallBackMbr;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MbrOldOrderRefundSuccessListener extends MbrRefundSuccessListener {

    private static final Logger log = LoggerFactory.getLogger(MbrOldOrderRefundSuccessListener.class);

    @Autowired
    protected MbrOrderPayDalMapper mbrOrderPayDalMapper;

    @Override
    protected MbrRefundSuccessEvent convertMessage(Serializable message) {
        log.info("***接收到移动支付退款成功的信息:{}***", message);
        // The callback text is parsed directly, with no try/catch around it, unlike the payment
        // variant.
        TradeCallBackMbr callBackMbr = JacksonUtils.toObject(objectMapper, message.toString(), TradeCallBackMbr.class);
        MbrRefundSuccessEvent.MbrRefundSuccessEventBuild build = new MbrRefundSuccessEvent.MbrRefundSuccessEventBuild();
        // The callback's orderNumber becomes orderPayNumber, refundAmount becomes the current
        // refund, refundedAmount the total refunded, and refundNumber the refund number; the other
        // fields are copied under the same meaning.
        MbrRefundSuccessEvent event = build
            .setPayTerminal(callBackMbr.getPayTerminal())
            .setPayType(callBackMbr.getPayType())
            .setPayEntry(callBackMbr.getPayEntry())
            .setPayChannelId(callBackMbr.getPayChannel())
            .setOrderPayNumber(callBackMbr.getOrderNumber())
            .setAmount(callBackMbr.getAmount())
            .setRealPayAmount(callBackMbr.getRealPayAmount())
            .setMerchantId(callBackMbr.getMerchantId())
            .setMerchantUserId(callBackMbr.getMerchantUserId())
            .setCurrentRefundAmout(callBackMbr.getRefundAmount())
            .setTotalRefundAmout(callBackMbr.getRefundedAmount())
            .setOrderRefundNumber(callBackMbr.getRefundNumber())
            .setMemberId(callBackMbr.getMemberId())
            .build();
        return event;
    }
}

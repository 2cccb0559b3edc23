/*
 * Parses a refund-success callback from JSON into TradeCallBackMbr and maps it field by field onto
 * an MbrRefundSuccessEvent, replacing the base class's direct parsing. The inherited handleMessage
 * then checks the merchant and passes the event to the refund service.
 */
package com.brivitra.member.business.stored.ddd.domain.subscribe;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.member.business.stored.ddd.dal.mapper.MbrOrderPayDalMapper;
import com.brivitra.member.business.stored.ddd.domain.event.MbrRefundSuccessEvent;
import com.brivitra.member.business.stored.ddd.domain.model.TradeCallBackMbr;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 退款成功后的处理
 */
@Deprecated
public class MbrOldOrderRefundSuccessListener extends MbrRefundSuccessListener {
    private static final Logger log = LoggerFactory.getLogger(MbrOldOrderRefundSuccessListener.class);

    @Autowired
    protected MbrOrderPayDalMapper mbrOrderPayDalMapper;

    /**
     * Unlike the payment listener, nothing here catches exceptions, so a parse failure escapes
     * through handleMessage to its caller.
     */
    @Override
    protected MbrRefundSuccessEvent convertMessage(Serializable message) {
        log.info("***\u63a5\u6536\u5230\u79fb\u52a8\u652f\u4ed8\u9000\u6b3e\u6210\u529f\u7684\u4fe1\u606f:{}***", message);
        TradeCallBackMbr callBackMbr = (TradeCallBackMbr) JacksonUtils.toObject(objectMapper, message.toString(), TradeCallBackMbr.class);
        MbrRefundSuccessEvent.MbrRefundSuccessEventBuild build = new MbrRefundSuccessEvent.MbrRefundSuccessEventBuild();
        // refundAmount becomes the current refund and refundedAmount the running total. No tables
        // are read, so memberId is only what the callback carries.
        MbrRefundSuccessEvent event = build.setPayTerminal(callBackMbr.getPayTerminal())
                .setPayType(callBackMbr.getPayType()).setPayEntry(callBackMbr.getPayEntry())
                .setPayChannelId(callBackMbr.getPayChannel()).setOrderPayNumber(callBackMbr.getOrderNumber())
                .setAmount(callBackMbr.getAmount()).setRealPayAmount(callBackMbr.getRealPayAmount())
                .setMerchantId(callBackMbr.getMerchantId()).setMerchantUserId(callBackMbr.getMerchantUserId())
                .setCurrentRefundAmout(callBackMbr.getRefundAmount()).setTotalRefundAmout(callBackMbr.getRefundedAmount())
                .setOrderRefundNumber(callBackMbr.getRefundNumber()).setMemberId(callBackMbr.getMemberId()).build();
        return event;
    }

}

/*
 * Turns a payment-success callback into an MbrPaySuccessEvent and hands it to the inherited
 * doEvent, which checks the merchant and routes it to consumer or recharge handling. JSON messages
 * arrive through the inherited handleMessage and this class's convertMessage, while
 * interfaceProcess takes an already parsed callback. The event is filled first from the callback,
 * then with store data from the payment tables, then from a member order found by out-trade number
 * or by payment order number. When no member order exists, a member id may be recovered through an
 * openid mapping.
 */
package com.brivitra.member.business.stored.ddd.domain.subscribe;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.common.utils.PayChannel;
import com.brivitra.member.business.stored.ddd.dal.dto.OrderPay;
import com.brivitra.member.business.stored.ddd.dal.mapper.MbrOrderPayDalMapper;
import com.brivitra.member.business.stored.ddd.domain.event.MbrPaySuccessEvent;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrder;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.business.stored.ddd.domain.model.TradeCallBackMbr;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * 原订单支付成功后处理类
 */
@Deprecated
public class MbrOldOrderPaySuccessListener extends MbrPaySuccessListener {

    private static final Logger log = LoggerFactory.getLogger(MbrOldOrderPaySuccessListener.class);

    @Autowired
    protected MbrOrderPayDalMapper mbrOrderPayDalMapper;
    @Autowired
    private MbrOrderRepository mbrOrderRepository;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private MbrUserMappingRepository mbrUserMappingRepository;

    /**
     * Replaces the base parsing so the JSON is read as a TradeCallBackMbr and enriched. Any
     * exception is printed and becomes null, which the base check rejects, so the message is
     * dropped.
     */
    @Override
    protected MbrPaySuccessEvent convertMessage(Serializable message) {
        log.info("***\u63a5\u6536\u5230\u79fb\u52a8\u652f\u4ed8\u652f\u4ed8\u6210\u529f\u7684\u8ba2\u5355\u4fe1\u606f:{}***", message);
        try {
            return doConvertMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private MbrPaySuccessEvent doConvertMessage(Serializable message) {
        // The message text is parsed with the objectMapper from the base class.
        TradeCallBackMbr callBackMbr = (TradeCallBackMbr) JacksonUtils.toObject(objectMapper, message.toString(), TradeCallBackMbr.class);

        return getMbrPaySuccessEvent(callBackMbr);

    }

    /**
     * Callback fields are set first; the branches below may overwrite memberId, so a member found
     * by lookup replaces the one from the callback.
     */
    private MbrPaySuccessEvent getMbrPaySuccessEvent(TradeCallBackMbr callBackMbr) {
        MbrPaySuccessEvent.MbrPaySuccessEventBuild build = new MbrPaySuccessEvent.MbrPaySuccessEventBuild();
        PayChannel payChannel = PayChannel.of(callBackMbr.getPayChannel());
        build.setPayTerminal(callBackMbr.getPayTerminal()).setPayType(callBackMbr.getPayType())
                .setPayEntry(callBackMbr.getPayEntry()).setPayChannelId(callBackMbr.getPayChannel())
                .setOrderPayNumber(callBackMbr.getOrderNumber()).setAmount(callBackMbr.getAmount())
                .setRealPayAmount(callBackMbr.getRealPayAmount()).setMerchantId(callBackMbr.getMerchantId())
                .setMerchantUserId(callBackMbr.getMerchantUserId())
                .setMemberId(callBackMbr.getMemberId())
        ;
        // 查询支付系统中的订单信息
        String outTraceNo = mbrOrderPayDalMapper.selectOutTradeNoWithOrderId(callBackMbr.getOrderId());
        // orderPay is dereferenced with no null check, so an orderId without a payment row throws
        // here. Through convertMessage that yields a null event; through interfaceProcess the
        // exception reaches the caller.
        OrderPay orderPay = mbrOrderPayDalMapper.selectByOrderId(callBackMbr.getOrderId());
        build.setStoreId(orderPay.getStoreId());
        build.setStoreUserId(orderPay.getStoreUserId());
        MbrOrder mbrOrder = null;

        // 新的订单才有会员信息
        if (StringUtils.isNotBlank(outTraceNo)) {
            mbrOrder = mbrOrderRepository.fromOrderNumber(outTraceNo);
        }
        // Fallback lookup by the payment system's order number taken from the callback.
        if (null == mbrOrder) {
            mbrOrder = mbrOrderRepository.fromOrderPayNumber(callBackMbr.getOrderNumber());
        }
        if (null == mbrOrder) { // 消费者
            // memeberId == null 会员支付 不会处理
            if (null == callBackMbr.getMemberId() && (PayChannel.WX == payChannel || PayChannel.MY_BANK == payChannel || PayChannel.POLY_2 == payChannel)) {
                String openid = mbrOrderPayDalMapper.selectWxOpenidWithOrderId(callBackMbr.getOrderId());
                if (StringUtils.isNotBlank(openid)) {
                    MbrUserMapping from = mbrUserMappingRepository.from(openid, new MerchantId(callBackMbr.getMerchantId()), MbrUserMappingType.WX, payChannel);
                    if (from != null) {
                        build.setMemberId(from.getMemberId().getId());
                    }
                }
            }
            // Without a member order the event is always CONSUMER, whether or not a member id was
            // found.
            build.setServiceType(MbrPaySuccessEvent.Type.CONSUMER);
        } else {
            // The cast requires the order's id to be an MbrOrderId.
            build.setMbrOrderId(((MbrOrderId) mbrOrder.getId()).getId());// 会员系统订单id
            build.setMemberId(mbrOrder.getMemberId().getId());
            // Only RECHARGE orders become recharge events; every other order type is handled as
            // member consumption.
            if (MbrOrderType.RECHARGE.equals(mbrOrder.getType())) { // 会员充值
                build.setServiceType(MbrPaySuccessEvent.Type.RECHARGE);
            } else { // 会员支付
                build.setServiceType(MbrPaySuccessEvent.Type.CONSUMER);
            }
            // The coupon id is copied only when the order has one; otherwise the builder's field
            // is left unset.
            if (null != mbrOrder.getMbrHasCouponId()) {
                build.setMbrHasCouponId(mbrOrder.getMbrHasCouponId().getId());
            }
        }
        MbrPaySuccessEvent event = build.build();
        return event;
    }

    /**
     * Rejects a null callback with IllegalArgumentException, then builds and dispatches without
     * convertMessage's catch, so lookup failures propagate to the caller.
     */
    public void interfaceProcess(TradeCallBackMbr tradeCallBackMbr) {
        Assert.notNull(tradeCallBackMbr,"TradeCallBackMbr not be null");
        MbrPaySuccessEvent event = getMbrPaySuccessEvent(tradeCallBackMbr);
        doEvent(event);
    }
}

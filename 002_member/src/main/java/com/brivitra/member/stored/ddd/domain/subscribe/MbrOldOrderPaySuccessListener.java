/*
 * Turns old-style payment callbacks (TradeCallBackMbr) into MbrPaySuccessEvent and routes them
 * through the inherited doEvent, either from a queue message via convertMessage or directly via
 * interfaceProcess. getMbrPaySuccessEvent copies the payment fields and adds store data from the
 * order pay record. It then looks for a member order, first by outer trade number and then by the
 * callback's order number. With a match, the member, order id, coupon and recharge/consumer type
 * come from that order. Without one, the event is a consumer event, and the member may be resolved
 * from the payer's openid mapping.
 */
package com.brivitra.member.stored.ddd.domain.subscribe;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.common.utils.PayChannel;
import com.brivitra.member.stored.ddd.dal.dto.OrderPay;
import com.brivitra.member.stored.ddd.dal.mapper.MbrOrderPayDalMapper;
import com.brivitra.member.stored.ddd.domain.event.MbrPaySuccessEvent;
import com.brivitra.member.stored.ddd.domain.model.MbrOrder;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.stored.ddd.domain.model.TradeCallBackMbr;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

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

    @Override
    protected MbrPaySuccessEvent convertMessage(Serializable message) {
        // Any exception during parsing or lookup is printed and turned into null, which the
        // parent's check rejects, so the message is dropped before reaching a service.
        log.info("***接收到移动支付支付成功的订单信息:{}***", message);
        try {
            return doConvertMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private MbrPaySuccessEvent doConvertMessage(Serializable message) {
        TradeCallBackMbr callBackMbr = JacksonUtils.toObject(objectMapper, message.toString(),
                TradeCallBackMbr.class);

        MbrPaySuccessEvent event = getMbrPaySuccessEvent(callBackMbr);

        return event;
    }

    private MbrPaySuccessEvent getMbrPaySuccessEvent(TradeCallBackMbr callBackMbr) {
        MbrPaySuccessEvent.MbrPaySuccessEventBuild build = new MbrPaySuccessEvent.MbrPaySuccessEventBuild();

        // PayChannel.of maps the raw channel value to the enum, which is used only in the openid
        // branch below; the raw value is still passed on as payChannelId.
        PayChannel payChannel = PayChannel.of(callBackMbr.getPayChannel());

        // The callback's orderNumber becomes the event's orderPayNumber, and the memberId copied
        // here may be replaced further down.
        build
            .setPayTerminal(callBackMbr.getPayTerminal())
            .setPayType(callBackMbr.getPayType())
            .setPayEntry(callBackMbr.getPayEntry())
            .setPayChannelId(callBackMbr.getPayChannel())
            .setOrderPayNumber(callBackMbr.getOrderNumber())
            .setAmount(callBackMbr.getAmount())
            .setRealPayAmount(callBackMbr.getRealPayAmount())
            .setMerchantId(callBackMbr.getMerchantId())
            .setMerchantUserId(callBackMbr.getMerchantUserId())
            .setMemberId(callBackMbr.getMemberId());

        // Both queries key on the callback's orderId: one gives the outer trade number used to
        // find a member order, the other gives the store and store user recorded on the payment.
        String outTraceNo = mbrOrderPayDalMapper.selectOutTradeNoWithOrderId(callBackMbr.getOrderId());
        OrderPay orderPay = mbrOrderPayDalMapper.selectByOrderId(callBackMbr.getOrderId());
        build.setStoreId(orderPay.getStoreId());
        build.setStoreUserId(orderPay.getStoreUserId());

        MbrOrder mbrOrder = null;
        // A blank outer trade number skips the first lookup, and the pay-number lookup acts as the
        // fallback whenever the first finds nothing.
        if (StringUtils.isNotBlank(outTraceNo)) {
            mbrOrder = mbrOrderRepository.fromOrderNumber(outTraceNo);
        }
        if (null == mbrOrder) {
            mbrOrder = mbrOrderRepository.fromOrderPayNumber(callBackMbr.getOrderNumber());
        }
        // 没有对应的会员订单
        if (null == mbrOrder) {
            // Only when the callback has no member id and the channel is WX or MY_BANK is the
            // member resolved, through the openid on the payment, mapped per merchant with type
            // WX. If there is no openid or no mapping, memberId stays null.
            if (null == callBackMbr.getMemberId() && (PayChannel.WX == payChannel || PayChannel.MY_BANK == payChannel)) {
                String openid = mbrOrderPayDalMapper.selectWxOpenidWithOrderId(callBackMbr.getOrderId());
                if (StringUtils.isNotBlank(openid)) {
                    MbrUserMapping from = mbrUserMappingRepository
                        .from(openid, new MerchantId(callBackMbr.getMerchantId().longValue()), MbrUserMappingType.WX,
                            payChannel);
                    if (from != null) {
                        build.setMemberId(from.getMemberId().getId());
                    }
                }
            }

            // Payments without a member order are always treated as consumption.
            build.setServiceType(MbrPaySuccessEvent.Type.CONSUMER);
        } else {
            // A found order replaces the callback's member id with the order's own member.
            build.setMbrOrderId(mbrOrder.getId().getId());
            build.setMemberId(mbrOrder.getMemberId().getId());
            if (MbrOrderType.RECHARGE.equals(mbrOrder.getType())) {
                // 充值
                build.setServiceType(MbrPaySuccessEvent.Type.RECHARGE);
            } else {
                // 消费
                build.setServiceType(MbrPaySuccessEvent.Type.CONSUMER);
            }
            // 优惠券使用id
            if (null != mbrOrder.getMbrHasCouponId()) {
                // The coupon id is set only when the order holds one, so orders without a coupon
                // leave it unset in the event.
                build.setMbrHasCouponId(mbrOrder.getMbrHasCouponId().getId());
            }
        }

        MbrPaySuccessEvent event = build.build();
        return event;
    }

    /**
     * 获取数据后直接走业务,不使用消息队列
     * @param tradeCallBackMbr
     */
    public void interfaceProcess(TradeCallBackMbr tradeCallBackMbr) {
        // This path bypasses the queue: a null callback fails here with IllegalArgumentException,
        // and errors from lookups or services are not caught as they are in handleMessage.
        Assert.notNull(tradeCallBackMbr, "TradeCallBackMbr not be null");

        MbrPaySuccessEvent event = getMbrPaySuccessEvent(tradeCallBackMbr);

        // doEvent still runs check, so a merchant that has not opened membership gets no
        // processing here either.
        doEvent(event);
    }
}

/*
 * Receives a serialized message, parses its text with Jackson into an MbrMybankCTBOrderEvent, and
 * loads the member order whose id the event carries. It then copies the event's order pay number
 * onto that order and writes the order back through MbrOrderRepository.
 */
package com.brivitra.member.stored.ddd.domain.subscribe;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.member.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.stored.ddd.domain.event.MbrMybankCTBOrderEvent;
import com.brivitra.member.stored.ddd.domain.model.MbrOrder;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRepository;
import com.brivitra.member.stored.ddd.domain.service.MbrConsumerService;
import com.brivitra.member.stored.ddd.domain.service.MbrRechargeService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MbrMybankCTBOrderListener {

    private static final Logger log = LoggerFactory.getLogger(MbrMybankCTBOrderListener.class);

    @Autowired
    protected ObjectMapper objectMapper;
    @Autowired
    protected MemberRedisDomainService memberRedisDomainService;
    @Autowired
    protected MbrRechargeService mbrRechargeService;
    @Autowired
    protected MbrConsumerService mbrConsumerService;

    @Autowired
    private MbrOrderRepository mbrOrderRepository;

    public void handleMessage(Serializable message) {

        // The message's toString() is the text that gets parsed, so a null or blank payload ends
        // processing before conversion.
        if (null == message || StringUtils.isBlank(message.toString())) {
            return;
        }

        // JacksonUtils.toObject turns the text into the event, and a null result skips the update
        // entirely.
        MbrMybankCTBOrderEvent event = JacksonUtils.toObject(objectMapper, message.toString(),
                MbrMybankCTBOrderEvent.class);

        if (event!= null){
            // The order is looked up by the event's member order id, and only its pay number is
            // changed before update persists it.
            MbrOrder mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(event.getMbrOrderId()));

            mbrOrder.setOrderPayNumber(event.getOrderPayNumber());
            mbrOrderRepository.update(mbrOrder);
        }
    }

}

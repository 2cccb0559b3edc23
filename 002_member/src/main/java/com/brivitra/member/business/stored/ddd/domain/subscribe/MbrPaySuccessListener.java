/*
 * Receives a serialized payment-success message, turns it into an MbrPaySuccessEvent and
 * dispatches it. Consumer events go to MbrConsumerService and every other type goes to
 * MbrRechargeService. handleMessage runs the steps in order: skip empty input, convertMessage,
 * check, then dispatch. Subclasses replace convertMessage and may call doEvent directly. check
 * drops null events and merchants for which the Redis-backed domain service reports that
 * membership is not opened.
 */
package com.brivitra.member.business.stored.ddd.domain.subscribe;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.business.stored.ddd.domain.event.MbrPaySuccessEvent;
import com.brivitra.member.business.stored.ddd.domain.service.MbrConsumerService;
import com.brivitra.member.business.stored.ddd.domain.service.MbrRechargeService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 支付之后的监听类
 */
@Deprecated
public class MbrPaySuccessListener {

    private static final Logger log = LoggerFactory.getLogger(MbrPaySuccessListener.class);

    @Autowired
    protected ObjectMapper objectMapper;
    @Autowired
    protected MemberRedisDomainService memberRedisDomainService;

    @Autowired
    protected MbrRechargeService mbrRechargeService;

    @Autowired
    protected MbrConsumerService mbrConsumerService;

    /**
     * Any exception from parsing or from the services is printed and swallowed, so callers never
     * see a failure.
     */
    public void handleMessage(Serializable message) {
        try {
            doHandleMessage(message);
        } catch (Exception e) {
             e.printStackTrace();
        }
    }

    private void doHandleMessage(Serializable message) {
        // A null message, or one whose text is blank, returns before any parsing.
        if (null == message || StringUtils.isBlank(message.toString())) {
            return;
        }
        MbrPaySuccessEvent event = convertMessage(message);
        doEvent(event);
    }

    protected void doEvent(MbrPaySuccessEvent event) {
        if (!check(event)) {
            return;
        }
        MbrPaySuccessEvent.Type serviceType = event.serviceType();
        // Objects.equals keeps a null serviceType from throwing; such an event falls to the
        // recharge branch.
        if (Objects.equals(MbrPaySuccessEvent.Type.CONSUMER, serviceType)) {
            mbrConsumerService.service(event);
        } else {
            mbrRechargeService.service(event);
        }
    }

    /**
     * Default parsing reads the message text straight into the event type; subclasses override
     * this for other payloads.
     */
    protected MbrPaySuccessEvent convertMessage(Serializable message) {
        MbrPaySuccessEvent event = (MbrPaySuccessEvent) JacksonUtils.toObject(objectMapper, message.toString(), MbrPaySuccessEvent.class);
        return event;
    }

    protected boolean check(MbrPaySuccessEvent event) {
        if (null == event) {
            return false;
        }
        if (!memberRedisDomainService.merchantOpenedMember(event.getMerchantId())) {
            return false;
        }
        return true;
    }
}

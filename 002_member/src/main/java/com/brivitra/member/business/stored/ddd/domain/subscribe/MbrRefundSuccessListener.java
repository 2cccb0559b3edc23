/*
 * Handles refund-success messages by parsing them into an MbrRefundSuccessEvent, filtering them
 * and passing them to MbrRefundService.refund. handleMessage skips null or blank input, and
 * convertMessage can be replaced by subclasses. check drops null events and merchants without
 * membership opened.
 */
package com.brivitra.member.business.stored.ddd.domain.subscribe;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.business.stored.ddd.domain.event.MbrRefundSuccessEvent;
import com.brivitra.member.business.stored.ddd.domain.service.MbrRefundService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 退款成功后的处理
 */
@Deprecated
public class MbrRefundSuccessListener {
    private static final Logger log = LoggerFactory.getLogger(MbrRefundSuccessListener.class);

    /**
     * Nothing here catches exceptions, so failures from parsing or from the refund service
     * propagate to the caller.
     */
    public void handleMessage(Serializable message) {
        if (null == message || StringUtils.isBlank(message.toString())) {
            return;
        }
        MbrRefundSuccessEvent event = convertMessage(message);
        if (!check(event)) {
            return;
        }
        mbrRefundService.refund(event);
    }

    @Autowired
    protected ObjectMapper objectMapper;
    @Autowired
    protected MemberRedisDomainService memberRedisDomainService;
    @Autowired
    protected MbrRefundService mbrRefundService;

    protected MbrRefundSuccessEvent convertMessage(Serializable message) {
        MbrRefundSuccessEvent event= (MbrRefundSuccessEvent) JacksonUtils.toObject(objectMapper, message.toString(), MbrRefundSuccessEvent.class);
        return event;
    }

    /**
     * The merchant id is taken from the event, so a parsed event with no merchant id depends on
     * how the Redis-backed service treats that value.
     */
    protected boolean check(MbrRefundSuccessEvent event) {
        if (null == event) {
            return false;
        }
        if (!memberRedisDomainService.merchantOpenedMember(event.getMerchantId())) {
            return false;
        }
        return true;
    }
}

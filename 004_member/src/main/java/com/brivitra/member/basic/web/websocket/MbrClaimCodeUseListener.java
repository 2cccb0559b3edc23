/*
 * Turns a claim-code redemption message into a WebSocket push for the member involved. The
 * serialized message is read as JSON into a ClaimCodeExchangeEvent. The member id and claim code
 * are copied into a map tagged with message type "3". The map then goes to
 * MemberCodePayWebSocketHandler.sendMessageToCustomer, which delivers it only if that member has a
 * registered open session.
 */
package com.brivitra.member.basic.web.websocket;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.member.score.ddd.domain.event.ClaimCodeExchangeEvent;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MbrClaimCodeUseListener {

    private static final Logger log = LoggerFactory.getLogger(MbrClaimCodeUseListener.class);

    @Autowired
    private ObjectMapper objectMapper;

    public void handleMessage(Serializable message) {
        if (null == message) {
            return;
        }

        String json = message.toString();
        log.info("会员取货码核销成功回调事件：{}", json);

        // The blank check runs after logging, so empty payloads still appear in the log before
        // being dropped.
        if (StringUtils.isBlank(json)) {
            return;
        }

        ClaimCodeExchangeEvent exchangeEvent = JacksonUtils.toObject(objectMapper, json, ClaimCodeExchangeEvent.class);

        Map<String, Object> map = new HashMap<>(8);
        // Type "3" sets this push apart from the payment results that MemberCodePayListener sends
        // as type "1", so a client on the same socket can tell them apart.
        map.put("msgType", "3");
        map.put("memberId", exchangeEvent.getMemberId());
        map.put("code", exchangeEvent.getClaimCode());
        try {
            // Delivery errors are printed and swallowed, so one failed push does not throw back to
            // whatever invoked this listener.
            MemberCodePayWebSocketHandler.sendMessageToCustomer(map);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

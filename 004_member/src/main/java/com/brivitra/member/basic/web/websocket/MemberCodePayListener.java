/*
 * Converts a member-code payment result message into a WebSocket push for the paying member. The
 * message text is parsed into MbrPaymentResult; a null parse result ends processing. A map tagged
 * with message type "1" is filled in one of two ways: with payment details when resultCode equals
 * "SUCCESS", or with a failure flag and error text otherwise. The map is handed to
 * MemberCodePayWebSocketHandler.sendMessageToCustomer, which looks up the member's registered
 * session.
 */
package com.brivitra.member.basic.web.websocket;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.basic.ddd.query.MemberQuery;
import com.brivitra.member.stored.ddd.domain.stardard.MbrPaymentResult;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MemberCodePayListener {

    private static final Logger log = LoggerFactory.getLogger(MemberCodePayListener.class);

    @Autowired
    private MemberQuery memberQuery;

    @Autowired
    private ObjectMapper objectMapper;


    public void handleMessage(Serializable message) {
        if (null == message) {
            return;
        }
        log.info("会员码支付回调事件：{}", message.toString());

        MbrPaymentResult result =
            JacksonUtils.toObject(objectMapper, message.toString(), MbrPaymentResult.class);

        // A payload that JacksonUtils cannot map yields null here, and the message is dropped
        // without a push.
        if (result == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>(32);
        map.put("msgType", "1");

        // Objects.equals keeps a null resultCode from throwing; it simply takes the failure
        // branch.
        if (Objects.equals("SUCCESS", result.getResultCode())) {
            // The numeric pay type is mapped to a PayEntry so that the client receives both its
            // display name and its value.
            PayEntry payEntry = PayEntry.getPayEntry(result.getPayType());
            map.put("status", true);
            map.put("memberId",result.getMemberId());
            map.put("payEntryText", payEntry.name);
            map.put("payType", payEntry.value);
            map.put("mobile", result.getMobile());
            map.put("score", result.getScore());
            map.put("balance", result.getAvailableBalance());
            map.put("realPayAmount", result.getRealPayFee());
            map.put("orderNumber", result.getOrderNumber());
            map.put("payTime", result.getPayTime());
        } else {
            map.put("status", false);
            // When the result carries no error description, the fixed failure text is sent
            // instead, so err_msg is never null.
            map.put("err_msg", StringUtils.defaultString(result.getErrCodeDes(), "支付失败"));
        }

        try {
            MemberCodePayWebSocketHandler.sendMessageToCustomer(map);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}

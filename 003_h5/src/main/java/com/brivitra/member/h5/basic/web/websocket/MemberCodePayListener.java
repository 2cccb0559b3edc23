/*
 * Relays a member-code payment result to the customer's WebSocket. The message is logged, parsed
 * into MbrPaymentResult, and flattened into a map tagged msgType 1, whose fields depend on whether
 * the result code is SUCCESS. On success the map carries the member, pay entry, mobile, score,
 * balance, paid amount, order number and pay time. Any other code adds only a failure flag and
 * error text. The map is then handed to MemberCodePayWebSocketHandler.
 */
package com.brivitra.member.h5.basic.web.websocket;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.stored.ddd.domain.stardard.MbrPaymentResult;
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

/**
 * @Classname MemberCodePayListener
 * @Description 会员码支付结果通知监听
 */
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
        MbrPaymentResult result = JacksonUtils.toObject(objectMapper, message.toString(),
                MbrPaymentResult.class);
        // When parsing yields null, handling ends and nothing is pushed.
        if (result == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>(32);
        map.put("msgType", "1");


        // Objects.equals tolerates a null result code, which falls to the failure branch like any
        // code other than SUCCESS.
        if(Objects.equals("SUCCESS", result.getResultCode())){
            // The pay type is mapped through PayEntryEnum.of, and the entry's name and value
            // fields feed payEntryText and payType.
            PayEntryEnum payEntry = PayEntryEnum.of(result.getPayType());
            map.put("status", true);
            map.put("memberId", result.getMemberId());
            map.put("payEntryText", payEntry.name);
            map.put("payType", payEntry.value);
            //用户电话
            map.put("mobile", result.getMobile());
            //支付积分
            map.put("score", result.getScore());
            //用户余额
            map.put("balance", result.getAvailableBalance());
            //实际支付金额
            map.put("realPayAmount", result.getRealPayFee());
            //订单编号
            map.put("orderNumber", result.getOrderNumber());
            //支付时间
            map.put("payTime", result.getPayTime());
        }else{
            map.put("status", false);
            // defaultString replaces only a null description; an empty one is sent as is.
            map.put("err_msg", StringUtils.defaultString(result.getErrCodeDes(), "支付失败"));
        }



        try {
            MemberCodePayWebSocketHandler.sendMessageToCustomer(map);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}

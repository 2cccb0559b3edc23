package com.brivitra.member.h5;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.brivitra.member.business.score.ddd.domain.event.ClaimCodeExchangeEvent;
import com.brivitra.member.business.stored.ddd.domain.stardard.MbrPaymentResult;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * The member's page is told over /member/webSocketServer of a member-code pay result
 * (stored-scan-pay) and of a used claim code (claimcode_use_success), which the Manager publishes
 * on Redis.
 */
class MemberWebSocketTest extends H5TestSupport {

    @LocalServerPort
    private int port;

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private ObjectMapper objectMapper;

    @Test
    void payResultAndUsedClaimCodeReachTheMembersPage() throws Exception {
        BlockingQueue<String> first = new LinkedBlockingQueue<>();
        BlockingQueue<String> second = new LinkedBlockingQueue<>();
        WebSocketSession page1 = connect(first);
        WebSocketSession page2 = connect(second);
        // A message without memberId gets the re-login reply. The socket stays open, so the same
        // page can still register afterwards.
        page1.sendMessage(new TextMessage("{\"member\":\"1\"}"));
        assertThat(first.poll(5, TimeUnit.SECONDS)).contains("未找到登录信息，请重新登录");
        // A page is bound to a member only by the memberId it sends. The pay result for member 1
        // must reach page1 only, and the claim code for member 2 page2 only.
        page1.sendMessage(new TextMessage("{\"memberId\":\"1\"}"));
        page2.sendMessage(new TextMessage("{\"memberId\":\"2\"}"));
        assertThat(first.poll(5, TimeUnit.SECONDS)).contains("\"success\":true");
        assertThat(second.poll(5, TimeUnit.SECONDS)).contains("\"success\":true");

        // payType 6 is what the page reads back as the 会员卡 entry text. The balance 97.50 is passed
        // through unchanged.
        redisTemplate.convertAndSend("stored-scan-pay", JSON.toJSONString(MbrPaymentResult.builder().resultCode("SUCCESS")
                .memberId(1L).mobile("13900000001").payType(6).availableBalance(new BigDecimal("97.50"))
                .realPayFee(new BigDecimal("2.50")).orderNumber("88001").payTime(new Date()).build()));
        redisTemplate.convertAndSend("claimcode_use_success", objectMapper.writeValueAsString(new ClaimCodeExchangeEvent(2L, "8276456574244", new Date())));

        // Each poll waits at most 5 s. A missing message gives null and fails the assertion.
        assertThat(JSON.parseObject(first.poll(5, TimeUnit.SECONDS)))
                .containsEntry("msgType", "1").containsEntry("status", true).containsEntry("orderNumber", "88001")
                .containsEntry("payEntryText", "会员卡").containsEntry("balance", new BigDecimal("97.50"));
        assertThat(JSON.parseObject(second.poll(5, TimeUnit.SECONDS)))
                .containsEntry("msgType", "3").containsEntry("memberId", 2).containsEntry("code", "8276456574244");
        page1.close();
        page2.close();
    }

    @Test
    void aReopenedPageStillGetsThePayResultWhenTheOldOneCloses() throws Exception {
        BlockingQueue<String> old = new LinkedBlockingQueue<>();
        BlockingQueue<String> reopened = new LinkedBlockingQueue<>();
        WebSocketSession page1 = connect(old);
        page1.sendMessage(new TextMessage("{\"memberId\":\"1\"}"));
        assertThat(old.poll(5, TimeUnit.SECONDS)).contains("\"success\":true");
        WebSocketSession page2 = connect(reopened);
        page2.sendMessage(new TextMessage("{\"memberId\":\"1\"}"));
        assertThat(reopened.poll(5, TimeUnit.SECONDS)).contains("\"success\":true");
        page1.close();
        // The pause lets the server handle the close before publishing. The check is that closing
        // the old page of member 1 does not drop the reopened one.
        Thread.sleep(500);
        redisTemplate.convertAndSend("stored-scan-pay", JSON.toJSONString(MbrPaymentResult.builder().resultCode("SUCCESS")
                .memberId(1L).mobile("13900000001").payType(6).availableBalance(new BigDecimal("97.50"))
                .realPayFee(new BigDecimal("2.50")).orderNumber("88002").payTime(new Date()).build()));
        assertThat(JSON.parseObject(reopened.poll(5, TimeUnit.SECONDS))).containsEntry("orderNumber", "88002");
        page2.close();
    }

    /**
     * The handler queues every text payload in arrival order, and the handshake is bounded to 5 s.
     */
    private WebSocketSession connect(BlockingQueue<String> received) throws Exception {
        return new StandardWebSocketClient().doHandshake(new TextWebSocketHandler() {
            @Override
            protected void handleTextMessage(WebSocketSession session, TextMessage message) {
                received.add(message.getPayload());
            }
        }, "ws://127.0.0.1:" + port + "/member/webSocketServer").get(5, TimeUnit.SECONDS);
    }
}

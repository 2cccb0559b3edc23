/*
 * Checks that pay results and used claim codes published on Redis reach the right member's page
 * over the /member/webSocketServer socket of the running server. Each member signs in with SMS
 * code over real HTTP, and the session cookie collected by a CookieManager is sent in the socket
 * handshake. A page registers by sending its memberId as JSON; the server replies success only
 * when the id is the signed-in member's own, and otherwise asks for a new sign-in. Each page's
 * frames go into its own BlockingQueue, and every wait is a poll with a 5-second limit.
 */
package com.brivitra.member.h5;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.brivitra.member.business.score.ddd.domain.event.ClaimCodeExchangeEvent;
import com.brivitra.member.business.stored.ddd.domain.stardard.MbrPaymentResult;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * The member's page is told over /member/webSocketServer of a member-code pay result
 * (stored-scan-pay) and of a used claim code (claimcode_use_success), which the Manager publishes
 * on Redis. The page opens the socket with the session its member signed in to, and names only
 * that member.
 */
class MemberWebSocketTest extends H5TestSupport {

    @LocalServerPort
    private int port;

    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * Serializes the claim code event with Jackson, while the pay result is serialized with
     * fastjson.
     */
    @Autowired
    private ObjectMapper objectMapper;

    @BeforeEach
    void twoMembers() {
        // Members 1 and 2 of merchant 1; their mobiles are the ones signIn uses.
        new JdbcTemplate(dataSource).update("INSERT INTO member (id, merchant_id, member_card_num, name, mobile, sex, mbr_level_id,"
                + " enable, agreement, register_merchant_user_id) VALUES (1, 1, '880000000001', '小明', '13900000001', 1, 0, 1, 1, 2),"
                + " (2, 1, '880000000002', '小红', '13900000002', 2, 0, 1, 1, 2)");
    }

    @Test
    void payResultAndUsedClaimCodeReachTheMembersPage() throws Exception {
        BlockingQueue<String> first = new LinkedBlockingQueue<>();
        BlockingQueue<String> second = new LinkedBlockingQueue<>();
        WebSocketSession page1 = connect(first, signIn("13900000001"));
        WebSocketSession page2 = connect(second, signIn("13900000002"));
        // The key is member rather than memberId, so the registration is refused.
        page1.sendMessage(new TextMessage("{\"member\":\"1\"}"));
        assertThat(first.poll(5, TimeUnit.SECONDS)).contains("未找到登录信息，请重新登录");
        // Page 2 is signed in as member 2 but names member 1, and it is refused.
        page2.sendMessage(new TextMessage("{\"memberId\":\"1\"}"));
        assertThat(second.poll(5, TimeUnit.SECONDS)).contains("未找到登录信息，请重新登录");
        BlockingQueue<String> signedOut = new LinkedBlockingQueue<>();
        // Without a cookie the socket still opens, but any registration is refused.
        WebSocketSession stranger = connect(signedOut, null);
        stranger.sendMessage(new TextMessage("{\"memberId\":\"1\"}"));
        assertThat(signedOut.poll(5, TimeUnit.SECONDS)).contains("未找到登录信息，请重新登录");
        stranger.close();
        // Each page names its own member and is accepted, so later messages are addressed by these
        // ids.
        page1.sendMessage(new TextMessage("{\"memberId\":\"1\"}"));
        page2.sendMessage(new TextMessage("{\"memberId\":\"2\"}"));
        assertThat(first.poll(5, TimeUnit.SECONDS)).contains("\"success\":true");
        assertThat(second.poll(5, TimeUnit.SECONDS)).contains("\"success\":true");

        // A pay result for member 1 goes on the stored-scan-pay channel and a claim code event for
        // member 2 goes on claimcode_use_success. Each is expected only on its own member's page.
        redisTemplate.convertAndSend("stored-scan-pay", JSON.toJSONString(MbrPaymentResult.builder().resultCode("SUCCESS")
                .memberId(1L).mobile("13900000001").payType(6).availableBalance(new BigDecimal("97.50"))
                .realPayFee(new BigDecimal("2.50")).orderNumber("88001").payTime(new Date()).build()));
        redisTemplate.convertAndSend("claimcode_use_success", objectMapper.writeValueAsString(new ClaimCodeExchangeEvent(2L, "8276456574244", new Date())));

        // The pay result arrives as msgType 1, with payType 6 shown as 会员卡 and the balance 97.50.
        assertThat(JSON.parseObject(first.poll(5, TimeUnit.SECONDS)))
                .containsEntry("msgType", "1").containsEntry("status", true).containsEntry("orderNumber", "88001")
                .containsEntry("payEntryText", "会员卡").containsEntry("balance", new BigDecimal("97.50"));
        // The claim code event arrives as msgType 3 with member 2 and the code.
        assertThat(JSON.parseObject(second.poll(5, TimeUnit.SECONDS)))
                .containsEntry("msgType", "3").containsEntry("memberId", 2).containsEntry("code", "8276456574244");
        page1.close();
        page2.close();
    }

    @Test
    void aReopenedPageStillGetsThePayResultWhenTheOldOneCloses() throws Exception {
        BlockingQueue<String> old = new LinkedBlockingQueue<>();
        BlockingQueue<String> reopened = new LinkedBlockingQueue<>();
        // Both pages use the same cookie, so both are registered for member 1.
        String cookie = signIn("13900000001");
        WebSocketSession page1 = connect(old, cookie);
        page1.sendMessage(new TextMessage("{\"memberId\":\"1\"}"));
        assertThat(old.poll(5, TimeUnit.SECONDS)).contains("\"success\":true");
        WebSocketSession page2 = connect(reopened, cookie);
        page2.sendMessage(new TextMessage("{\"memberId\":\"1\"}"));
        assertThat(reopened.poll(5, TimeUnit.SECONDS)).contains("\"success\":true");
        page1.close();
        // Gives the server time to handle the close of the first page before the pay result is
        // published.
        Thread.sleep(500);
        redisTemplate.convertAndSend("stored-scan-pay", JSON.toJSONString(MbrPaymentResult.builder().resultCode("SUCCESS")
                .memberId(1L).mobile("13900000001").payType(6).availableBalance(new BigDecimal("97.50"))
                .realPayFee(new BigDecimal("2.50")).orderNumber("88002").payTime(new Date()).build()));
        // The result still reaches the remaining page after the older one has closed.
        assertThat(JSON.parseObject(reopened.poll(5, TimeUnit.SECONDS))).containsEntry("orderNumber", "88002");
        page2.close();
    }

    /** The member of the mobile signs in with an SMS code in a browser; its session cookie. */
    private String signIn(String mobile) throws Exception {
        // The cookie manager keeps the session cookie across entry, send-code and login, so all
        // three requests share one server session.
        CookieManager cookies = new CookieManager();
        HttpClient browser = HttpClient.newBuilder().cookieHandler(cookies).build();
        String h5 = "http://127.0.0.1:" + port + "/h5";
        browser.send(HttpRequest.newBuilder(URI.create(h5 + "/entry/mbr3?merchantId=1")).header("User-Agent", "Mozilla/5.0").build(),
                HttpResponse.BodyHandlers.discarding());
        browser.send(HttpRequest.newBuilder(URI.create(h5 + "/member/send-code")).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"mobile\":\"" + mobile + "\"}")).build(), HttpResponse.BodyHandlers.discarding());
        // Reads the code that send-code stored in Redis under sms:mobile:<mobile>.
        String login = "{\"mobile\":\"" + mobile + "\",\"verifyCode\":\"" + redisTemplate.opsForValue().get("sms:mobile:" + mobile) + "\"}";
        assertThat(browser.send(HttpRequest.newBuilder(URI.create(h5 + "/login")).header("Content-Type", "application/json")
                .header("User-Agent", "Mozilla/5.0").POST(HttpRequest.BodyPublishers.ofString(login)).build(),
                HttpResponse.BodyHandlers.ofString()).body()).contains("\"success\":true");
        // Joins every collected cookie with "; " into one Cookie header value.
        return cookies.getCookieStore().getCookies().stream().map(HttpCookie::toString).collect(Collectors.joining("; "));
    }

    private WebSocketSession connect(BlockingQueue<String> received, String cookie) throws Exception {
        WebSocketHttpHeaders headers = new WebSocketHttpHeaders();
        if (cookie != null) {
            headers.add("Cookie", cookie);
        }
        // Each text frame's payload goes into the given queue, and the handshake waits up to 5
        // seconds.
        return new StandardWebSocketClient().doHandshake(new TextWebSocketHandler() {
            @Override
            protected void handleTextMessage(WebSocketSession session, TextMessage message) {
                received.add(message.getPayload());
            }
        }, headers, URI.create("ws://127.0.0.1:" + port + "/member/webSocketServer")).get(5, TimeUnit.SECONDS);
    }
}

/*
 * Exercises the member-facing stored-value endpoints end to end through MockMvc, with database
 * rows seeded by JdbcTemplate and Redis read directly. Each test starts from memberSignedIn, which
 * seeds member 1 with a balance of 50 and three recharge rules, then signs in over the shared
 * MockHttpSession. Requests that need the member carry that session, and requests sent without it
 * are expected to fail with err_code 000006. Payments finish in a fixed order:
 * PayGatewayStandIn.markPaid marks the pay order paid, then creditAsTheManagerDoes pops one event
 * from mbr_pay_queue and passes it to MbrPayHandler, and only after that do order status and
 * balance change.
 */
package com.brivitra.member.h5;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.brivitra.member.business.stored.ddd.domain.subscribe.mq.MbrEventParam;
import com.brivitra.member.business.stored.ddd.domain.subscribe.mq.MbrPayHandler;
import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import standin.PayGatewayStandIn;

/**
 * The H5 program's stored-value jobs: balance history, recharge rules, recharge, the member pay
 * code, paying a merchant by scanning its QR, and the pay callbacks. The member (balance 50) and
 * the merchant's rules are rows other programs write; the member signs in with an SMS code. The
 * Manager program credits paid orders from the Redis queue; here its handler takes the event.
 */
class StoredValueH5Test extends H5TestSupport {

    /**
     * A user agent containing MicroMessenger. Recharge and pay-order succeed with it, while the
     * same recharge request sent with plain "Mozilla/5.0" is expected to fail.
     */
    private static final String WECHAT = "Mozilla/5.0 MicroMessenger/8.0";

    /**
     * Used to read the SMS code the send-code endpoint stored, to check the pay-code key, and to
     * pop pay events from mbr_pay_queue.
     */
    @Autowired
    @Qualifier("stringRedisTemplate")
    private StringRedisTemplate redis;

    /**
     * Called directly by creditAsTheManagerDoes, so a payment is credited inside the test thread
     * instead of by a queue consumer.
     */
    @Autowired
    private MbrPayHandler mbrPayHandler;

    /**
     * Rebuilt in each memberSignedIn from the inherited dataSource, so seeding and assertions use
     * the same database as the endpoints.
     */
    private JdbcTemplate jdbc;

    /**
     * Holds the signed-in member; a new session per test keeps each test's login separate from the
     * others.
     */
    private MockHttpSession session;

    @BeforeEach
    void memberSignedIn() throws Exception {
        // Rule 3 is inserted with enable 0, so only rules 1 and 2 are visible; rule 1 gifts 20 in
        // money and rule 2 gifts 30 points.
        jdbc = new JdbcTemplate(dataSource);
        jdbc.update("INSERT INTO member (id, merchant_id, member_card_num, name, mobile, sex, mbr_level_id, enable, agreement, register_merchant_user_id)"
                + " VALUES (1, 1, '880000000001', '小明', '13900000001', 1, 0, 1, 1, 2)");
        jdbc.update("INSERT INTO mbr_account (member_id, available_balance, available_score, op_num) VALUES (1, 50, 0, 0)");
        jdbc.update("INSERT INTO mbr_recharge_rule (id, merchant_id, name, amount, gift_type, gift_score, gift_amount, enable, del, top)"
                + " VALUES (1, 1, '充100送20', 100, 1, NULL, 20, 1, 0, 0), (2, 1, '充50送30分', 50, 0, 30, NULL, 1, 0, 0),"
                + " (3, 1, '充10送1', 10, 1, NULL, 1, 0, 0, 0)");
        // Order matters: the entry page for merchant 1 is opened on the session first, send-code
        // stores the code in Redis under the mobile's key, and login then uses that code on the
        // same session. The login is asserted to succeed, so every test starts signed in.
        session = new MockHttpSession();
        mvc.perform(get("/h5/entry/mbr3").param("merchantId", "1").header("User-Agent", "Mozilla/5.0").session(session));
        mvc.perform(json(post("/h5/member/send-code"), "{\"mobile\":\"13900000001\"}"));
        String code = redis.opsForValue().get("sms:mobile:13900000001");
        mvc.perform(json(post("/h5/login"), "{\"mobile\":\"13900000001\",\"verifyCode\":\"" + code + "\"}")
                        .header("User-Agent", "Mozilla/5.0").session(session))
                .andExpect(jsonPath("$.success").value(true));
    }

    /**
     * Seeds a recharge of 70 (type 1) and a consumption of 20 (type 2). The type parameter filters
     * to one record each, and leaving it out returns both records.
     */
    @Test
    void balanceHistoryListsRechargesAndConsumptionsApart() throws Exception {
        jdbc.update("INSERT INTO mbr_stored_stream (id, type, member_id, amount, post_trading_balance, remark, create_time)"
                + " VALUES (1, 1, 1, 70, 70, '充值', NOW()), (2, 2, 1, 20, 50, '消费', NOW())");
        mvc.perform(get("/h5/stored/search-stored-detail-list").param("type", "1").session(session))
                .andExpect(jsonPath("$.data.storedDetailList[0].storedDetailListDTOs.length()").value(1))
                .andExpect(jsonPath("$.data.storedDetailList[0].storedDetailListDTOs[0].id").value(1));
        mvc.perform(get("/h5/stored/search-stored-detail-list").param("type", "2").session(session))
                .andExpect(jsonPath("$.data.storedDetailList[0].storedDetailListDTOs[0].transactionAmount").value(20.0));
        mvc.perform(get("/h5/stored/search-stored-detail-list").session(session))
                .andExpect(jsonPath("$.data.storedDetailList[0].storedDetailListDTOs.length()").value(2));
        mvc.perform(json(post("/h5/stored/search-stored-detail"), "{\"id\":2}").session(session))
                .andExpect(jsonPath("$.data.typeText").value("消费"))
                .andExpect(jsonPath("$.data.mobile").value("13900000001"));
        // Record 3 belongs to member 2, so the detail request by member 1 comes back without a
        // mobile. The last request has no session and must be refused with 000006.
        jdbc.update("INSERT INTO member (id, merchant_id, member_card_num, name, mobile, enable) VALUES (2, 1, '880000000002', '小红', '13900000002', 1)");
        jdbc.update("INSERT INTO mbr_stored_stream (id, type, member_id, amount, post_trading_balance, remark, create_time) VALUES (3, 1, 2, 90, 90, '充值', NOW())");
        mvc.perform(json(post("/h5/stored/search-stored-detail"), "{\"id\":3}").session(session))
                .andExpect(jsonPath("$.data.mobile").doesNotExist());
        mvc.perform(get("/h5/stored/search-stored-detail-list").param("type", "1"))
                .andExpect(jsonPath("$.err_code").value("000006"));
    }

    /**
     * Only the two enabled rules are listed. Rule 1 comes first because it carries the gift amount
     * of 20, while rule 2 only gifts points. The max-gift name is built from rule 1, amount 100
     * and gift 20, and is reached by merchantId without a session; leaving merchantId out fails.
     */
    @Test
    void rechargeRulesShowTheEnabledOnesBiggestGiftFirst() throws Exception {
        mvc.perform(get("/h5/recharge-rule/search-list").session(session))
                .andExpect(jsonPath("$.data.storedRulesList.length()").value(2))
                .andExpect(jsonPath("$.data.storedRulesList[0].id").value(1))
                .andExpect(jsonPath("$.data.storedRulesList[0].giftAmount").value("20"));
        mvc.perform(get("/h5/recharge-rule/check-rule-open").session(session))
                .andExpect(jsonPath("$.data.customRecharge").value(0));
        mvc.perform(get("/h5/recharge-rule/gift-amount-max-name").param("merchantId", "1"))
                .andExpect(jsonPath("$.data.name").value("充100元送20元"));
        mvc.perform(get("/h5/recharge-rule/gift-amount-max-name"))
                .andExpect(jsonPath("$.success").value(false));
    }

    /**
     * Checks in order: a non-WeChat agent is refused, disabled rule 3 is refused as withdrawn, and
     * rule 1 creates an order whose order id and pay id are read from the reply.
     */
    @Test
    void rechargeIsCreditedOnceTheGatewayHasItPaid() throws Exception {
        mvc.perform(json(post("/h5/recharge"), "{\"rechargeRuleId\":1}").session(session).header("User-Agent", "Mozilla/5.0"))
                .andExpect(jsonPath("$.success").value(false));
        mvc.perform(json(post("/h5/recharge"), "{\"rechargeRuleId\":3}").session(session).header("User-Agent", WECHAT))
                .andExpect(jsonPath("$.err_msg").value("充值规则已下架，请重新选择"));
        String reply = mvc.perform(json(post("/h5/recharge"), "{\"rechargeRuleId\":1}").session(session).header("User-Agent", WECHAT))
                .andReturn().getResponse().getContentAsString();
        String orderNumber = JsonPath.read(reply, "$.data.order.memberOrder.orderId");
        String payNumber = JsonPath.read(reply, "$.data.order.orderPayId");
        // The returned micro-pay order number must be the pay id the recharge produced. Ids that
        // match no pending recharge give the recharge-timeout message instead.
        mvc.perform(json(post("/h5/recharge/pay-order"), "{\"mbrOrderId\":\"" + orderNumber + "\",\"orderPayId\":\"" + payNumber + "\"}")
                        .session(session).header("User-Agent", WECHAT))
                .andExpect(jsonPath("$.data.wxMicroPayResult.orderNumber").value(payNumber));
        mvc.perform(json(post("/h5/recharge/pay-order"), "{\"mbrOrderId\":\"1\",\"orderPayId\":\"1\"}").session(session).header("User-Agent", WECHAT))
                .andExpect(jsonPath("$.err_msg").value("充值超时,请重新发起充值"));
        Long id = jdbc.queryForObject("SELECT id FROM mbr_order WHERE order_number = ?", Long.class, orderNumber);
        // Before the payment is credited, the result lookup for the new order is not successful.
        mvc.perform(get("/h5/recharge/search-result/" + id).session(session)).andExpect(jsonPath("$.success").value(false));

        // markPaid returns the gateway's pay order id, which the sync callback later receives as
        // orderId.
        long payOrderId = PayGatewayStandIn.markPaid(payNumber);
        creditAsTheManagerDoes();
        // After crediting, the order has status 1 and the balance is 50 + 100 paid + 20 gifted =
        // 170.
        mvc.perform(get("/h5/recharge/search-result/" + id).session(session))
                .andExpect(jsonPath("$.data.status").value(1))
                .andExpect(jsonPath("$.data.availableBalance").value(170.0));
        // The sync callback for a recharge payment redirects to the recharge result route.
        mvc.perform(get("/h5/pay-callback/poly-sync").param("orderId", String.valueOf(payOrderId)))
                .andExpect(header().string("Location", containsString("#/rechargeResult?")));
    }

    /**
     * The reply's payCode is a Redis key whose value is the member id "1"; the balance shown is
     * the seeded 50. Without the session the request is refused with 000006.
     */
    @Test
    void payCodeIsKeptForTheCashierToScan() throws Exception {
        String reply = mvc.perform(get("/h5/pay/create-pay-qrcode").session(session))
                .andExpect(jsonPath("$.data.availableBalance").value(50.0))
                .andExpect(jsonPath("$.data.qrCode").isNotEmpty())
                .andExpect(jsonPath("$.data.barCode").isNotEmpty())
                .andReturn().getResponse().getContentAsString();
        assertEquals("1", redis.opsForValue().get(JsonPath.<String>read(reply, "$.data.payCode")));
        mvc.perform(get("/h5/pay/create-pay-qrcode")).andExpect(jsonPath("$.err_code").value("000006"));
    }

    @Test
    void payingAMerchantByItsQrTakesBalanceCouponOrWeChat() throws Exception {
        // A 5-off coupon with a minimum spend of 10, usable every day of the week and all day,
        // valid from yesterday to a year ahead. Member 1 holds it unverified as has-coupon 1.
        jdbc.update("INSERT INTO mbr_coupon (id, coupon_number, merchant_id, name, amount, type, logo, coupon_source_type, valid_type,"
                + " claimed_time, total_inventory, avail_inventory, mini_expend_limit, claim_upper_limit, remind_type, use_time_week,"
                + " use_time_day, act_time_start, act_time_end, deleted, wx_color, sync_type, wx_audit_status) VALUES (1, '800000000001', 1,"
                + " '5元券', 5, 1, 'x.png', 1, 1, 30, 100, 99, 10, 5, 0, '1,2,3,4,5,6,7', '00:00-23:59', NOW() - INTERVAL 1 DAY,"
                + " NOW() + INTERVAL 1 YEAR, 0, 'Color010', '0', 0)");
        jdbc.update("INSERT INTO mbr_has_coupon (id, member_id, mbr_coupon_id, verify_status, claim_time, verify_code, wx_verify_status,"
                + " wx_sync_status) VALUES (1, 1, 1, 0, NOW(), '8100000000001', 0, 0)");
        String pay = "{\"merchantId\":1,\"memberId\":1,\"openid\":\"oOPENID000000000001\",";
        // With amount 20 and coupon 5 the expected real pay is 15, so 14 is rejected as a price
        // change. With 15 the discount is 5 and the balance drops from 50 to 35.
        mvc.perform(json(post("/h5/pay/ctobPay"), pay + "\"payEntry\":6,\"amount\":20,\"realPayAmount\":14,\"mbrHasCouponId\":1}").header("User-Agent", WECHAT))
                .andExpect(jsonPath("$.err_msg").value("订单商品价格有变动,请刷新后再下单"));
        mvc.perform(json(post("/h5/pay/ctobPay"), pay + "\"payEntry\":6,\"amount\":20,\"realPayAmount\":15,\"mbrHasCouponId\":1}").header("User-Agent", WECHAT))
                .andExpect(jsonPath("$.data.paymentResult.discountAmount").value(5.0))
                .andExpect(jsonPath("$.data.paymentResult.availableBalance").value(35.0));
        // Entry 7 is refused as an unsupported micro-pay type.
        mvc.perform(json(post("/h5/pay/ctobPay"), pay + "\"payEntry\":7,\"amount\":6,\"realPayAmount\":6}").header("User-Agent", WECHAT))
                .andExpect(jsonPath("$.err_msg").value("不支持此{MICRO_PAY}支付类型"));
        // Entry 0 for 18 leaves the balance at 35, and the order stays at status 0 until the
        // gateway payment is marked paid and the event is handled, after which it is 1.
        String reply = mvc.perform(json(post("/h5/pay/ctobPay"), pay + "\"payEntry\":0,\"amount\":18,\"realPayAmount\":18}").header("User-Agent", WECHAT))
                .andExpect(jsonPath("$.data.paymentResult.isMember").value(true))
                .andExpect(jsonPath("$.data.paymentResult.availableBalance").value(35.0))
                .andReturn().getResponse().getContentAsString();
        String orderNumber = JsonPath.read(reply, "$.data.paymentResult.orderNumber");
        assertEquals(0, jdbc.queryForObject("SELECT status FROM mbr_order WHERE order_number = ?", Integer.class, orderNumber));
        PayGatewayStandIn.markPaid(JsonPath.read(reply, "$.data.wxMicroPayResult.orderNumber"));
        creditAsTheManagerDoes();
        assertEquals(1, jdbc.queryForObject("SELECT status FROM mbr_order WHERE order_number = ?", Integer.class, orderNumber));
        // the member signed in on the page stays signed in after paying as that member
        mvc.perform(json(post("/h5/pay/ctobPay"), pay + "\"payEntry\":0,\"amount\":18,\"realPayAmount\":18}").header("User-Agent", WECHAT).session(session))
                .andExpect(jsonPath("$.success").value(true));
        // The pay code can still be created after paying with the session attached.
        mvc.perform(get("/h5/pay/create-pay-qrcode").session(session)).andExpect(jsonPath("$.success").value(true));
    }

    /**
     * The request has no memberId, so the redirects carry isMember=false, and the real pay amount
     * of 9 appears formatted as 9.00.
     */
    @Test
    void payCallbacksLeadToTheResultPage() throws Exception {
        String reply = mvc.perform(json(post("/h5/pay/ctobPay"), "{\"merchantId\":1,\"payEntry\":0,\"openid\":\"oOPENID000000000009\","
                        + "\"amount\":9,\"realPayAmount\":9}").header("User-Agent", WECHAT))
                .andReturn().getResponse().getContentAsString();
        String payNumber = JsonPath.read(reply, "$.data.wxMicroPayResult.orderNumber");
        long payOrderId = PayGatewayStandIn.markPaid(payNumber);
        creditAsTheManagerDoes();
        mvc.perform(get("/h5/pay-callback/poly-sync").param("orderId", String.valueOf(payOrderId)))
                .andExpect(header().string("Location", startsWith("/app/index.html#/payment/paymentSuccess?")))
                .andExpect(header().string("Location", containsString("realPayAmount=9.00")));
        mvc.perform(get("/h5/pay-callback/my-bank-sync").param("orderId", String.valueOf(payOrderId)))
                .andExpect(header().string("Location", containsString("isMember=false")));
        // The async notify endpoint answers the literal SUCCESS for the posted body.
        mvc.perform(post("/h5/pay-callback").content("result=paid")).andExpect(content().string("SUCCESS"));
        // Expected to return an empty card name for this order and merchant.
        mvc.perform(json(post("/h5/mbr-wx-card/can-gift-card"), "{\"orderNumber\":\"" + payNumber + "\",\"merchantId\":1}"))
                .andExpect(jsonPath("$.data.cardName").value(""));
    }

    /** The Manager program's queue consumer (MbrEventProcessExecutor) hands the gateway's pay event to this handler. */
    private void creditAsTheManagerDoes() {
        // Pops exactly one event from the right end of mbr_pay_queue, so each call handles a
        // single payment; the tests call it once after each markPaid.
        mbrPayHandler.handler(JSON.parseObject(redis.opsForList().rightPop("mbr_pay_queue"), MbrEventParam.class));
    }

    /**
     * Sets the JSON content type and body, then returns the same builder so callers can still
     * chain session and headers.
     */
    private static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, String body) {
        return request.contentType(MediaType.APPLICATION_JSON).content(body);
    }
}

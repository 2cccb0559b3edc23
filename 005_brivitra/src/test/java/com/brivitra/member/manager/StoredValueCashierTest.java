/*
 * Tests the cashier terminal's stored-value endpoints, all called with the cashier token: reading
 * recharge rules, recharging by cash or by a payer's code, paying from the card balance with a
 * member pay code or SMS code, paying by scanned code, face or cash, and refunds. Gateway payments
 * answer not paid until PayGatewayStandIn.markCodePaid is called for the code, so each such test
 * first expects the failure, then marks the code and repeats the same request. Balances set by the
 * pay chain are checked with await, and one test feeds the refund queue by hand to check that the
 * card balance comes back.
 */
package com.brivitra.member.manager;

import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import standin.PayGatewayStandIn;

/**
 * The cashier terminal's stored-value jobs: the terminal's recharge rules, recharging a member,
 * paying with the member's balance (pay code, SMS code), paying by WeChat/Alipay code, face or
 * cash, and refunds. The payment gateway's stand-in answers unpaid until the payer confirms.
 */
class StoredValueCashierTest extends StoredValueSupport {

    @Test
    void terminalReadsTheRechargeRules() throws Exception {
        webPost("/api/mbr/stored/createStoredRule", "{\"name\":\"充100送20\",\"amount\":100,\"giftAmount\":20,\"enable\":1,\"giftType\":1}");
        webPost("/api/mbr/stored/createStoredRule", "{\"name\":\"充50送30分\",\"amount\":50,\"giftScore\":30,\"enable\":1,\"giftType\":0}");
        // Both enabled rules appear for the merchant's terminal.
        mvc.perform(get("/app/member/stored-rules/search-list").header("token", cashier))
                .andExpect(jsonPath("$.data.storedRulesList.length()").value(2));
        // A token for id 2 with no permission codes is refused with this error code.
        mvc.perform(get("/app/member/stored-rules/search-list").header("token", cashierToken(2L)))
                .andExpect(jsonPath("$.err_code").value("000002"));
        // The best rule is shown under a generated name rather than the saved one.
        mvc.perform(get("/app/member/stored-rules/best-rechargerule-info").header("token", cashier))
                .andExpect(jsonPath("$.data.name").value("充100元送20元"));
        // Custom recharge is reported closed because no custom rule was enabled.
        mvc.perform(get("/app/member/stored-rules/check-rules-open").header("token", cashier))
                .andExpect(jsonPath("$.data.customRecharge").value(0));
        mvc.perform(get("/app/member/ai/face/consumer/recharge/searchRules").header("token", cashier))
                .andExpect(jsonPath("$.data.rechargeRules[0].amount").value("100"))
                .andExpect(jsonPath("$.data.customRechargeEnabled").value(false));
    }

    @Test
    void cashierRechargesByCashOrByThePayersCode() throws Exception {
        // A 50 recharge gives 30 points under giftType 0, so the receipt shows 50 and 30.
        webPost("/api/mbr/stored/createStoredRule", "{\"name\":\"充50送30分\",\"amount\":50,\"giftScore\":30,\"enable\":1,\"giftType\":0}");
        long member = register("13900000001");
        String recharge = "{\"mbrId\":" + member + ",\"payTerminal\":2,";
        cashierPost("/mbr/recharge/scan-code", recharge + "\"payType\":8,\"rechargeRuleId\":1}")
                .andExpect(jsonPath("$.data.rechargeAmount").value(50.0))
                .andExpect(jsonPath("$.data.scoreBalance").value(30));
        // no points rule: the receipt shows the member's balance and points
        await("50.00", "SELECT available_balance FROM mbr_account WHERE member_id = ?", member);
        // A cash payment does not touch the card, so the receipt still shows the 50 balance and 30
        // points.
        cashierPost("/mbr/pay/cash", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"amount\":10,\"realPayAmount\":10}")
                .andExpect(jsonPath("$.data.mbrCardBalance").value(50.0))
                .andExpect(jsonPath("$.data.scoreBalance").value(30));
        // Zero is refused; the smallest custom amount is 0.01.
        cashierPost("/mbr/recharge/scan-code", recharge + "\"payType\":8,\"rechargeRuleId\":-1,\"customRechargeAmount\":0}")
                .andExpect(jsonPath("$.err_msg").value("最小金额为0.01"));
        String payer = payerCode("13");
        String code = "{\"payType\":1,\"rechargeRuleId\":-1,\"customRechargeAmount\":20,\"authCode\":\"" + payer + "\"}";
        // substring(1) drops the opening brace of code so the two fragments form one JSON object;
        // until the code is marked paid, the gateway payment fails.
        cashierPost("/mbr/recharge/scan-code", recharge + code.substring(1))
                .andExpect(jsonPath("$.err_msg").value(startsWith("支付未成功")));
        PayGatewayStandIn.markCodePaid(payer);
        // After markCodePaid the same request succeeds, and the balance becomes 50 + 20 = 70.
        cashierPost("/mbr/recharge/scan-code", recharge + code.substring(1)).andExpect(jsonPath("$.data.payEntry").value(0));
        await("70.00", "SELECT available_balance FROM mbr_account WHERE member_id = ?", member);
    }

    @Test
    void balancePayNeedsTheMembersPayCodeOrSmsCode() throws Exception {
        long member = register("13900000001");
        cashierPost("/mbr/recharge/scan-code", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"payType\":8,\"rechargeRuleId\":-1,\"customRechargeAmount\":100}");
        await("100.00", "SELECT available_balance FROM mbr_account WHERE member_id = ?", member);
        String pay = "{\"mbrId\":" + member + ",\"payTerminal\":2,\"amount\":30,\"realPayAmount\":30,";
        // the member's pay code, as the H5 program keeps it for 2 minutes
        redis.opsForValue().set("MPAY100000000000000001", String.valueOf(member), 2, TimeUnit.MINUTES);
        cashierPost("/mbr/pay/mbr-card", pay + "\"authCode\":\"MPAY100000000000000009\"}").andExpect(jsonPath("$.err_msg").value("无效的会员付款码"));
        // 100 − 30 leaves 70.
        cashierPost("/mbr/pay/mbr-card", pay + "\"authCode\":\"MPAY100000000000000001\"}").andExpect(jsonPath("$.data.mbrCardBalance").value(70.0));
        mvc.perform(post("/mbr/pay/send-code/" + member).header("token", cashier)).andExpect(jsonPath("$.success").value(true));
        String sms = redis.opsForValue().get("sms:mobile:13900000001");
        // The wrong code is chosen to differ from the real one: 1111 if the real code is 0000,
        // otherwise 0000.
        cashierPost("/mbr/pay/mbr-card", pay + "\"authCode\":\"" + ("0000".equals(sms) ? "1111" : "0000") + "\"}")
                .andExpect(jsonPath("$.success").value(false));
        // The code read back from Redis pays the second 30, leaving 40.
        cashierPost("/mbr/pay/mbr-card", pay + "\"authCode\":\"" + sms + "\"}").andExpect(jsonPath("$.data.mbrCardBalance").value(40.0));
        // replace turns both amounts into 41, which is above the 40 left, so the payment is
        // refused.
        cashierPost("/mbr/pay/mbr-card", pay.replace("30", "41") + "\"memberMobileLast4\":\"0001\"}")
                .andExpect(jsonPath("$.err_msg").value("会员卡余额不足"));
        // Two balance payments give two stream rows of type 2.
        await("2", "SELECT COUNT(*) FROM mbr_stored_stream WHERE type = 2 AND member_id = ?", member);
        // a card payment made at the platform's cashier (with its pay number) and refunded there goes back to the card balance
        long paid = jdbc.queryForObject("SELECT MIN(id) FROM mbr_order WHERE pay_entry = 6 AND member_id = ?", Long.class, member);
        jdbc.update("UPDATE mbr_order SET order_pay_number = 'P1' WHERE id = ?", paid);
        jdbc.update("INSERT INTO order_refund (merchant_id, store_id, refund_order_number, refund_amount, refund_time) VALUES (1, 1, 'R1', 30, NOW())");
        redis.opsForList().rightPush("mbr_refund_queue", "{\"payEntry\":6,\"merchantId\":1,\"orderPayNumber\":\"P1\",\"orderPayRefundNumber\":\"R1\"}");
        await("70.00", "SELECT available_balance FROM mbr_account WHERE member_id = ?", member);
    }

    @Test
    void scanFaceAndCashPayments() throws Exception {
        long member = register("13900000001");
        String pay = "{\"mbrId\":" + member + ",\"payTerminal\":16,\"amount\":25,\"realPayAmount\":25,";
        // A code that is not recognized is rejected before any gateway call.
        cashierPost("/mbr/pay/scan-code", pay + "\"authCode\":\"999999\"}").andExpect(jsonPath("$.err_msg").value("无法识别的付款码:999999"));
        String payer = payerCode("28");
        cashierPost("/mbr/pay/scan-code", pay + "\"authCode\":\"" + payer + "\"}")
                .andExpect(jsonPath("$.err_msg").value(startsWith("支付未成功")));
        PayGatewayStandIn.markCodePaid(payer);
        cashierPost("/mbr/pay/scan-code", pay + "\"authCode\":\"" + payer + "\"}")
                .andExpect(jsonPath("$.data.payEntry").value(1))
                .andExpect(jsonPath("$.data.orderPayNumber").isNotEmpty());
        // face pay through the gateway: the face token comes from the terminal's face device
        String faceToken = payerCode("53");
        PayGatewayStandIn.markCodePaid(faceToken);
        // Face pay sends payType 9 with the face token instead of an auth code, and is recorded
        // under pay entry 0.
        cashierPost("/mbr/pay/scan-code", pay + "\"payType\":9,\"ftoken\":\"" + faceToken + "\"}").andExpect(jsonPath("$.data.payEntry").value(0));
        // Cash is recorded under pay entry 7, with no gateway call.
        cashierPost("/mbr/pay/cash", pay + "\"remark\":\"现金\"}").andExpect(jsonPath("$.data.payEntry").value(7));
        // Three orders are paid, the scan, face and cash ones; only the two gateway payments write
        // an order_pay row.
        assertEquals(3, jdbc.queryForObject("SELECT COUNT(*) FROM mbr_order WHERE status = 1 AND member_id = ?", Integer.class, member));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM order_pay WHERE status = 1", Integer.class));
    }

    @Test
    void refundAtTheCashierGoesThroughTheGateway() throws Exception {
        long member = register("13900000001");
        String payer = payerCode("13");
        PayGatewayStandIn.markCodePaid(payer);
        // The order number is read from the paid scan so the refunds below can name it.
        String order = JsonPath.read(cashierPost("/mbr/pay/scan-code", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"amount\":25,"
                + "\"realPayAmount\":25,\"authCode\":\"" + payer + "\"}").andReturn().getResponse().getContentAsString(), "$.data.orderNumber");
        String refund = "{\"orderNumber\":\"" + order + "\",\"payEntry\":0,\"refundTerminal\":2,";
        // A wrong refund password is refused before any amount is handled.
        cashierPost("/mbr/pay/refund", refund + "\"refundAmount\":5,\"pwd\":\"654321\"}").andExpect(jsonPath("$.err_msg").value("退款密码错误"));
        cashierPost("/mbr/pay/refund", refund + "\"refundAmount\":5,\"pwd\":\"123456\"}").andExpect(jsonPath("$.data.totalRefundAmount").value(5.0));
        // The refunds add up: 5 + 20 = 25, the full amount paid, and the order then shows status
        // 3.
        cashierPost("/mbr/pay/refund", refund + "\"refundAmount\":20,\"pwd\":\"123456\"}").andExpect(jsonPath("$.data.totalRefundAmount").value(25.0));
        assertEquals(3, jdbc.queryForObject("SELECT status FROM mbr_order WHERE order_number = ?", Integer.class, order));
        assertEquals("25.00", jdbc.queryForObject("SELECT SUM(refund_amount) FROM order_refund", String.class));
    }
}

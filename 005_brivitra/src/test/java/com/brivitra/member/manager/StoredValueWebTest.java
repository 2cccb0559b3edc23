/*
 * Tests the merchant web back office for stored value by driving its HTTP endpoints with MockMvc:
 * the pay-gift-card rule, recharge rules, the consumer and recharge order lists, remarks, detail
 * and export, and refunds. Setup goes through the cashier endpoints, mainly registering a member,
 * recharging 100 and paying 30 by card, before the web endpoints are checked. Direct JDBC reads
 * and writes prepare or confirm database state. Each test creates its rows in order and relies on
 * the ids that order produces, such as rules 1 and 2.
 */
package com.brivitra.member.manager;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The merchant's web back office for stored value: the pay-and-become-member gift-card rule,
 * recharge rules, order lists, details and remarks, and refunds.
 */
class StoredValueWebTest extends StoredValueSupport {

    @Test
    void payGiftCardRuleNeedsTheMerchantsPayAccountAndCard() throws Exception {
        String rule = "{\"beginTime\":\"2020-01-01 00:00:00\",\"endTime\":\"2099-12-31 00:00:00\",\"leastCost\":10,\"getChannelList\":\"1,2\"}";
        // A member card is set up first, so the only thing the first rule create lacks is the
        // merchant's pay account.
        webPost("/api/mbr/config/create", "{\"cardCoverChoice\":1,\"cardName\":\"示例会员卡\",\"cardPrivilegeExplain\":\"九折\",\"giftScore\":\"0\"}");
        webPost("/api/mbr/pay-gift-card-rule/create", rule).andExpect(jsonPath("$.err_msg").value("商户号不存在"));
        // Writing sub_mch_id straight into merchant 1 is all it takes for the same rule body to
        // pass.
        jdbc.update("UPDATE merchant SET sub_mch_id = '1900000109' WHERE id = 1");
        webPost("/api/mbr/pay-gift-card-rule/create", rule).andExpect(jsonPath("$.success").value(true));
        // The update narrows the channels from "1,2" to "2", and the query then shows that stored
        // value, with leastCost read back as the number 10.0.
        mvc.perform(put("/api/mbr/pay-gift-card-rule/updata").cookie(webSession()).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"id\":1,\"beginTime\":\"2020-01-01 00:00:00\",\"endTime\":\"2099-12-31 00:00:00\",\"leastCost\":10,\"getChannelList\":\"2\"}"))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/api/mbr/pay-gift-card-rule/query").cookie(webSession()))
                .andExpect(jsonPath("$.data.getChannelList").value("2"))
                .andExpect(jsonPath("$.data.leastCost").value(10.0));
    }

    @Test
    void rechargeRulesAreKeptEnabledOrDeletedAndOneOnTop() throws Exception {
        // The rules get ids 1 and 2 from their creation order, and the later calls address them by
        // those ids.
        webPost("/api/mbr/stored/createStoredRule", "{\"name\":\"充100送20\",\"amount\":100,\"giftAmount\":20,\"enable\":1,\"giftType\":1}");
        webPost("/api/mbr/stored/createStoredRule", "{\"name\":\"充50送30分\",\"amount\":50,\"giftScore\":30,\"enable\":1,\"giftType\":0}");
        // This rule shares only its name and gift type with rule 1, since amount and gift differ,
        // yet the server still rejects it as a duplicate.
        webPost("/api/mbr/stored/createStoredRule", "{\"name\":\"充100送20\",\"amount\":80,\"giftAmount\":8,\"enable\":1,\"giftType\":1}")
                .andExpect(jsonPath("$.err_msg").value("有重复的储值规则"));
        // An enabled rule cannot be deleted, so rule 2 must be disabled before the delete
        // succeeds, which leaves one rule.
        webPost("/api/mbr/stored/deleteStoredRules", "{\"enable\":0,\"storedRulesId\":2}")
                .andExpect(jsonPath("$.err_msg").value("当前为启用状态，不能删除！"));
        webPost("/api/mbr/stored/disableStoredRules", "{\"enable\":0,\"storedRulesId\":2}").andExpect(jsonPath("$.success").value(true));
        webPost("/api/mbr/stored/deleteStoredRules", "{\"enable\":0,\"storedRulesId\":2}").andExpect(jsonPath("$.success").value(true));
        webPost("/api/mbr/stored/top-recharge-rule", "{\"ruleId\":1,\"top\":1}").andExpect(jsonPath("$.data").value(true));
        // No assertion is made here. Its effect shows in checkRulesOpen below, where
        // customRecharge reads 1.
        mvc.perform(get("/api/mbr/stored/openCustomRecharge").cookie(webSession()));
        webPost("/api/mbr/stored/edit-recharge-explain", "{\"explain\":\"充值不退\"}").andExpect(jsonPath("$.data").value(true));
        mvc.perform(get("/api/mbr/stored/checkRulesOpen").cookie(webSession()))
                .andExpect(jsonPath("$.data.customRecharge").value(1))
                .andExpect(jsonPath("$.data.rechargeExplain").value("充值不退"));
        mvc.perform(get("/api/mbr/stored/searchStoredRulesList").cookie(webSession()))
                .andExpect(jsonPath("$.data.storedRulesList.length()").value(1))
                .andExpect(jsonPath("$.data.storedRulesList[0].ruleName").value("充100.00元赠送20.00元"))
                .andExpect(jsonPath("$.data.storedRulesList[0].top").value(1));
    }

    @Test
    void ordersAreListedByTimeShownAndRemarked() throws Exception {
        long member = register("13900000001");
        // A rechargeRuleId of -1 recharges the customRechargeAmount of 100 instead of a rule's
        // amount.
        cashierPost("/mbr/recharge/scan-code", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"payType\":8,\"rechargeRuleId\":-1,\"customRechargeAmount\":100}");
        await("100.00", "SELECT available_balance FROM mbr_account WHERE member_id = ?", member);
        String order = JsonPath.read(cashierPost("/mbr/pay/mbr-card", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"memberMobileLast4\":\"0001\","
                + "\"amount\":30,\"realPayAmount\":30}").andReturn().getResponse().getContentAsString(), "$.data.orderNumber");
        // This cash sale has no member. The filter on payEntry 6 leaves it out, so the total is 1
        // and only the card order is listed.
        cashierPost("/mbr/pay/cash", "{\"payTerminal\":2,\"amount\":12,\"realPayAmount\":12}");
        // The format matches the request's time strings. A start an hour ago includes both new
        // orders, and an end an hour ago includes none, giving 0.
        String hourAgo = LocalDateTime.now().minusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        mvc.perform(get("/api/mbr/order/query-consumer-list").cookie(webSession()).param("startTime", hourAgo).param("payEntry", "6"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.items[0].orderNumber").value(order));
        mvc.perform(get("/api/mbr/order/query-consumer-list").cookie(webSession()).param("endTime", hourAgo))
                .andExpect(jsonPath("$.data.total").value(0));
        mvc.perform(get("/api/mbr/order/query-recharge-list").cookie(webSession()).param("mobile", "13900000001"))
                .andExpect(jsonPath("$.data.items[0].rechargeAmount").value(100.0));
        // Editing a remark takes the database id, not the order number, so the id is looked up,
        // and a body without an id is rejected.
        Long id = jdbc.queryForObject("SELECT id FROM mbr_order WHERE order_number = ?", Long.class, order);
        webPost("/api/mbr/order/edit-remark", "{\"id\":" + id + ",\"remark\":\"要发票\"}").andExpect(jsonPath("$.success").value(true));
        webPost("/api/mbr/order/edit-remark", "{\"remark\":\"要发票\"}").andExpect(jsonPath("$.err_msg").value("订单id不能为空"));
        mvc.perform(get("/api/mbr/order/detail/" + order).cookie(webSession()))
                .andExpect(jsonPath("$.data.remark").value("要发票"))
                .andExpect(jsonPath("$.data.refundable").value(30.0));
        mvc.perform(get("/api/mbr/order/export-consumer-order").cookie(webSession()))
                .andExpect(content().string(containsString(order)));
    }

    @Test
    void refundOnTheWebChecksThePasswordAndTheRefundableAmount() throws Exception {
        long member = register("13900000001");
        cashierPost("/mbr/recharge/scan-code", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"payType\":8,\"rechargeRuleId\":-1,\"customRechargeAmount\":100}");
        await("100.00", "SELECT available_balance FROM mbr_account WHERE member_id = ?", member);
        String order = JsonPath.read(cashierPost("/mbr/pay/mbr-card", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"memberMobileLast4\":\"0001\","
                + "\"amount\":30,\"realPayAmount\":30}").andReturn().getResponse().getContentAsString(), "$.data.orderNumber");
        // Shared prefix for card-order refunds on payEntry 6 from terminal 5; each call appends
        // its own amount and password.
        String refund = "{\"orderNumber\":\"" + order + "\",\"payEntry\":6,\"terminal\":5,";
        // The wrong password is rejected without changing the balance, so the next refund still
        // starts from 70.
        webPost("/api/mbr/refund", refund + "\"amount\":10,\"password\":\"654321\"}").andExpect(jsonPath("$.err_msg").value("密码错误"));
        webPost("/api/mbr/refund", refund + "\"amount\":10,\"password\":\"123456\"}")
                .andExpect(jsonPath("$.data.payStatus").value(5))
                .andExpect(jsonPath("$.data.availableBalance").value(80.0));
        // After refunding 10, only 20 of the 30 remains refundable, so 25 is rejected.
        webPost("/api/mbr/refund", refund + "\"amount\":25,\"password\":\"123456\"}")
                .andExpect(jsonPath("$.err_msg").value("退款金额{25},超过可退金额"));
        // a member's cash order is refunded in cash: the card balance stays
        String cash = JsonPath.read(cashierPost("/mbr/pay/cash", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"amount\":12,\"realPayAmount\":12}")
                .andReturn().getResponse().getContentAsString(), "$.data.orderNumber");
        // The cash order uses payEntry 7, and its refund of 12 leaves the card balance at 80.
        webPost("/api/mbr/refund", "{\"orderNumber\":\"" + cash + "\",\"payEntry\":7,\"terminal\":5,\"amount\":12,\"password\":\"123456\"}")
                .andExpect(jsonPath("$.success").value(true));
        await("80.00", "SELECT available_balance FROM mbr_account WHERE member_id = ?", member);
        // A stored-value stream row of type 3 must carry the refund remark.
        await("退款退回", "SELECT MAX(remark) FROM mbr_stored_stream WHERE type = 3");
    }

    @Test
    void aRefundTakesBackItsShareOfThePointsEarned() throws Exception {
        // At 1 point per 3 paid, the 30 card payment earns the 10 points awaited below.
        webPost("/api/mbr/score-grant-rule/modify", "{\"amount\":3,\"score\":1,\"cardConsumerGrantScore\":1}", "50021");
        long member = register("13900000001");
        cashierPost("/mbr/recharge/scan-code", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"payType\":8,\"rechargeRuleId\":-1,\"customRechargeAmount\":100}");
        await("100.00", "SELECT available_balance FROM mbr_account WHERE member_id = ?", member);
        String order = JsonPath.read(cashierPost("/mbr/pay/mbr-card", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"memberMobileLast4\":\"0001\","
                + "\"amount\":30,\"realPayAmount\":30}").andReturn().getResponse().getContentAsString(), "$.data.orderNumber");
        await("10", "SELECT available_score FROM mbr_account WHERE member_id = ?", member);
        // Refunding 15 of 30 is half the order, so half the 10 points, 5, is deducted, leaving 5.
        webPost("/api/mbr/refund", "{\"orderNumber\":\"" + order + "\",\"payEntry\":6,\"terminal\":5,\"amount\":15,\"password\":\"123456\"}")
                .andExpect(jsonPath("$.data.deductionScore").value(5));
        await("5", "SELECT available_score FROM mbr_account WHERE member_id = ?", member);
    }
}

/*
 * Makes report data through the cashier and web routes, moves the rows' create_time or
 * register_time to fixed past days with direct SQL, and queries each report for a day or a range.
 * It compares the totals, the lists and the CSV exports. The on and range helpers work together:
 * on stamps rows at 20:00 of a day and range asks for whole days, so each moved row falls only in
 * the days picked. Ranges whose start is after their end are checked to return nothing.
 * ordersOfTwoCashiers adds a clerk and makes the five orders shared by the summary and
 * cashier-flow tests.
 */
package com.brivitra.member.manager;

import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The Manager's reports, run on what the cashier's routes make: a member's stored-value and points
 * history, recharge-rule statistics, the stored-value flow report, the order count summary,
 * score gift statistics, member registration statistics, consumption analysis and the cashier's
 * flow statistics, with their CSV exports. Report days are whole
 * days in China time: rows are moved to the evening or early morning of fixed past days, which every
 * report, its export and the member's history read as that day.
 */
class ReportsTest extends StoredValueSupport {

    /**
     * These are three consecutive past days, so reports over them hold only the rows moved there,
     * and a range such as D1 to D2 spans two days.
     */
    private static final String D1 = "2024-05-01";
    private static final String D2 = "2024-05-02";
    private static final String D3 = "2024-05-03";

    @Test
    void merchantReadsAMembersStoredValueAndPointsHistory() throws Exception {
        // This is recharge rule 1: a recharge of 50 earns 30 points.
        webPost("/api/mbr/stored/createStoredRule", "{\"name\":\"充50送30分\",\"amount\":50,\"giftScore\":30,\"enable\":1,\"giftType\":0}");
        // This is gift 1, costing 10 points, which the exchange below uses.
        webPost("/api/mbr/score-gift-rule/create", gift("水杯", 10), "50030");
        long member = register("13900000001");
        // Rule 1 leaves a balance of 50 and 30 points.
        cashierPost("/mbr/recharge/scan-code", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"payType\":8,\"rechargeRuleId\":1}");
        await("50.00", "SELECT available_balance FROM mbr_account WHERE member_id = ?", member);
        // Paying 20 by card leaves 50 − 20 = 30.
        cashierPost("/mbr/pay/mbr-card", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"memberMobileLast4\":\"0001\",\"amount\":20,\"realPayAmount\":20}");
        // Exchanging gift 1 leaves 30 − 10 = 20 points available.
        as(cashierToken(2L, "59007"), "/app/member/store/convertGift", "{\"memberId\":" + member + ",\"scoreGiftId\":1}");
        // The two stream rows are the recharge and the card payment.
        await("2", "SELECT COUNT(*) FROM mbr_stored_stream WHERE member_id = ?", member);
        // made at 20:00 UTC the evening before: D1 in China time, in the list and in the export
        jdbc.update("UPDATE mbr_stored_stream SET create_time = ? WHERE type = 1", D1 + " 04:00:00");
        // Asks for D1 only. The card payment kept the current time, so just the moved recharge is
        // in the range.
        String day = "\"memberId\":" + member + ",\"startTime\":\"" + D1 + "\",\"endTime\":\"" + D1 + "\"";
        // One row, the recharge of 50.
        webPost("/api/mbr/member/stored-detail-list", "{" + day + "}")
                .andExpect(jsonPath("$.page.totalCount").value(1))
                .andExpect(jsonPath("$.data.storedDetailList[0].transactionAmount").value(50.0));
        // The page sends every filter, some empty. The CSV row shows the recharge of 50.00 and a
        // balance of 50.00 after it.
        assertTrue(export(get("/api/mbr/member/export/stored-detail-list").cookie(webSession()), "memberId=" + member, "startTime=" + D1,
                "endTime=" + D1, "storedNum=", "storeName=", "type=", "pageNO=").contains(",充值,50.00,0.00,50.00,现金,"));
        // The balance now is 30 after the payment, whatever day the rows were moved to.
        webPost("/api/mbr/member/searchMemberStored", "{\"id\":" + member + "}").andExpect(jsonPath("$.data.meberStored.availableBalance").value(30.0));
        // Available points are 30 − 10 = 20, while the total earned stays 30.
        webPost("/api/mbr/member/member-by-count-merchantId-and-memberId", "{\"id\":" + member + "}", "54006")
                .andExpect(jsonPath("$.data.memberScore.availableScore").value(20))
                .andExpect(jsonPath("$.data.memberScore.totalScore").value(30));
        // The two score rows are the +30 recharge gift and the −10 exchange.
        webPost("/api/mbr/member/score-detail-list", "{\"memberId\":" + member + "}", "54005").andExpect(jsonPath("$.page.totalCount").value(2));
        mvc.perform(get("/api/mbr/member/member-by-score-gift-info-id").param("id", String.valueOf(member)).cookie(webSession("54007")))
                .andExpect(jsonPath("$.data.dataList[0].goodsName").value("水杯"));
        // the member list shows the latest recharge, not the latest consumption
        webPost("/api/mbr/member/member-list", "{}", "54000")
                .andExpect(jsonPath("$.data.memberList[0].latestStoredDate").value(startsWith("2024-0")))
                .andExpect(jsonPath("$.data.memberList[0].registerTime").isNotEmpty());
    }

    @Test
    void rechargeRuleStatisticsCountEachRechargeOfTheDaysPicked() throws Exception {
        // This is recharge rule 1: pay 100 and receive 20 more in balance.
        webPost("/api/mbr/stored/createStoredRule", "{\"name\":\"充100送20\",\"amount\":100,\"giftAmount\":20,\"enable\":1,\"giftType\":1}");
        long first = register("13900000001");
        long second = register("13900000002");
        // The second member's balance becomes 100 + 20 = 120.
        cashierPost("/mbr/recharge/scan-code", "{\"mbrId\":" + second + ",\"payTerminal\":2,\"payType\":8,\"rechargeRuleId\":1}");
        // A rule id of -1 with a custom amount is a custom recharge of 30, which the statistics
        // list under their own custom name.
        cashierPost("/mbr/recharge/scan-code", "{\"mbrId\":" + first + ",\"payTerminal\":2,\"payType\":8,\"rechargeRuleId\":-1,\"customRechargeAmount\":30}");
        await("120.00", "SELECT available_balance FROM mbr_account WHERE member_id = ?", second);
        // Paying 30 by card leaves the second member with 120 − 30 = 90.
        cashierPost("/mbr/pay/mbr-card", "{\"mbrId\":" + second + ",\"payTerminal\":2,\"memberMobileLast4\":\"0002\",\"amount\":30,\"realPayAmount\":30}");
        // The test waits for four stream rows, the number these three operations are expected to
        // leave.
        await("4", "SELECT COUNT(*) FROM mbr_stored_stream");
        // Every row of the second member (the recharge and the payment) goes to D1, and the first
        // member's custom recharge goes to D2.
        on(D1, "mbr_stored_stream", "member_id = " + second);
        on(D2, "mbr_stored_stream", "member_id = " + first);
        // D2 alone holds only the custom recharge of 30.
        webPost("/api/mbr/storedrules-count/count-by-storedrules-list-all", range(D2, D2))
                .andExpect(jsonPath("$.data.dataList.length()").value(1))
                .andExpect(jsonPath("$.data.dataList[0].storedRulesName").value("自定义充值"))
                .andExpect(jsonPath("$.data.dataList[0].amount").value(30.0));
        // Over D1 to D2 the recharges sum to 100 + 30 = 130 in 2 recharges; the card payment adds
        // nothing.
        webPost("/api/mbr/storedrules-count/count-by-storedrules-terminal-list-all", range(D1, D2))
                .andExpect(jsonPath("$.data.dataList[0].amount").value(130.0))
                .andExpect(jsonPath("$.data.dataList[0].count").value(2));
        // the merchant's detail shows each member's own balance now; the store's, the balance after the recharge
        webPost("/api/mbr/storedrules-count/count-by-storedrules-detail-list-all", range(D1, D1))
                .andExpect(jsonPath("$.data.dataList[0].availableBalance").value(90.0));
        cashierPost("/api/mbr/storedrules-count/count-by-storedrules-detail-list-its", range(D1, D1))
                .andExpect(jsonPath("$.data.dataList[0].availableBalance").value(100.0));
        // the operator is the cashier who took the recharge
        webPost("/api/mbr/storedrules-count/count-by-storedrules-detail-list-search-all", range(D1, D1))
                .andExpect(jsonPath("$.data.dataList[0].storeUser").value("李四"));
        // The terminal detail names the same operator as the detail list.
        webPost("/api/mbr/storedrules-count/count-by-storedrules-terminal-detail-list-search-all", range(D1, D1))
                .andExpect(jsonPath("$.data.dataList[0].storeUser").value("李四"));
        // Empty filters are sent as the page sends them.
        String csv = export(get("/api/mbr/storedrules-count/export/count-by-storedrules-terminal-detail-list-search-all").cookie(webSession()),
                "startTime=" + D1, "endTime=" + D1, "mobile=", "payTerminal=", "storeName=", "pageNO=");
        // The CSV row holds the rule name, the 100.00 paid and the operator.
        assertTrue(csv.contains(",充100送20,100.00,李四,"), csv);
        // The range is reversed, so the chart has no points.
        webPost("/api/mbr/storedrules-count/count-by-storedrules-chart-all", range(D2, D1)).andExpect(jsonPath("$.data.dataList.length()").value(0));
        // Over both days rule 1 was used once for 100.00, because the custom recharge is listed
        // apart.
        assertTrue(export(get("/api/mbr/storedrules-count/export/count-by-storedrules-list-all").cookie(webSession()), "startTime=" + D1,
                "endTime=" + D2, "pageNO=").contains("充100送20,100.00,1,"));
    }

    @Test
    void storedValueFlowReportListsAndTotalsTheDaysPicked() throws Exception {
        long member = register("13900000001");
        // Merchant user 3 is the cashier of store 2, so this member and recharge belong to the
        // other store.
        String other = cashierToken(3L, "59000", "59004");
        long elsewhere = register(other, "13900000002");
        cashierPost("/mbr/recharge/scan-code", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"payType\":8,\"rechargeRuleId\":-1,\"customRechargeAmount\":100}");
        as(other, "/mbr/recharge/scan-code", "{\"mbrId\":" + elsewhere + ",\"payTerminal\":2,\"payType\":8,\"rechargeRuleId\":-1,\"customRechargeAmount\":50}");
        await("100.00", "SELECT available_balance FROM mbr_account WHERE member_id = ?", member);
        cashierPost("/mbr/pay/mbr-card", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"memberMobileLast4\":\"0001\",\"amount\":30,\"realPayAmount\":30}");
        // The three rows are two recharges and one card payment.
        await("3", "SELECT COUNT(*) FROM mbr_stored_stream");
        // Both recharges go to D1 and the card payment to D2.
        on(D1, "mbr_stored_stream", "type = 1");
        on(D2, "mbr_stored_stream", "type = 2");
        // D1 lists both recharges, from both stores.
        webPost("/api/mbr/storedDetailForm/searchStoredlist", range(D1, D1)).andExpect(jsonPath("$.page.totalCount").value(2));
        // Actual is 100 + 50 = 150, used is 30, and the result is 150 − 30 = 120.
        webPost("/api/mbr/storedDetailForm/searchStoredAmount", range(D1, D2))
                .andExpect(jsonPath("$.data.storedAmount.actualAmount").value(150.0))
                .andExpect(jsonPath("$.data.storedAmount.usedAmount").value(30.0))
                .andExpect(jsonPath("$.data.storedAmount.resuletAmount").value(120.0));
        // The store-1 cashier sees only its own store's 100, and on D1 no usage yet.
        cashierPost("/api/mbr/storedDetailForm/searchStoredAmountForStore", range(D1, D1))
                .andExpect(jsonPath("$.data.storedAmount.actualAmount").value(100.0))
                .andExpect(jsonPath("$.data.storedAmount.usedAmount").value(0.0));
        // Store 1 has two rows over D1 to D2: its recharge and the card payment.
        cashierPost("/api/mbr/storedDetailForm/searchStoredlistForStore", range(D1, D2)).andExpect(jsonPath("$.page.totalCount").value(2));
        // The D2 export holds only the payment, with a balance of 100 − 30 = 70 after it.
        String csv = export(get("/api/mbr/storedDetailForm/export/searchStoredlist").cookie(webSession()), "startTime=" + D2, "endTime=" + D2,
                "mobile=", "type=", "storeName=", "terminalType=", "pageNO=");
        assertTrue(csv.contains(",消费,30.00,0.00,70.00,会员卡,") && !csv.contains("充值"), csv);
    }

    @Test
    void orderCountSummaryOfAClerkCountsOnlyTheClerksOwnOrders() throws Exception {
        String clerk = ordersOfTwoCashiers();
        // The three orders are the card payment of 30 and cash payments of 12 and 8, so 50 in all,
        // with 5 refunded.
        mvc.perform(get("/api/mbr/count/order-info").cookie(webSession()))
                .andExpect(jsonPath("$.data.count").value(3))
                .andExpect(jsonPath("$.data.totalAmount").value(50.0))
                .andExpect(jsonPath("$.data.cardCutAmount").value(30.0))
                .andExpect(jsonPath("$.data.refundAmount").value(5.0));
        // The recharges are 100 + 20 = 120, and the 30 card payment leaves 90.
        mvc.perform(get("/api/mbr/count/recharge/order-info").cookie(webSession()))
                .andExpect(jsonPath("$.data.realAmount").value(120.0))
                .andExpect(jsonPath("$.data.remainAmount").value(90.0));
        // The clerk's token sees only the clerk's own cash order of 8.
        mvc.perform(get("/api/mbr/count/order-info").header("token", clerk))
                .andExpect(jsonPath("$.data.count").value(1))
                .andExpect(jsonPath("$.data.totalAmount").value(8.0));
        // Likewise, the clerk sees only the recharge of 20 it took.
        mvc.perform(get("/api/mbr/count/recharge/order-info").header("token", clerk))
                .andExpect(jsonPath("$.data.realAmount").value(20.0))
                .andExpect(jsonPath("$.data.remainAmount").value(20.0));
        // An end an hour ago excludes every order made during the test, which assumes the test
        // runs in under an hour.
        String hourAgo = LocalDateTime.now().minusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        mvc.perform(get("/api/mbr/count/order-info").param("endTime", hourAgo).cookie(webSession())).andExpect(jsonPath("$.data.count").value(0));
        // A malformed mobile is refused before any counting.
        mvc.perform(get("/api/mbr/count/recharge/order-info").param("mobile", "139x").cookie(webSession()))
                .andExpect(jsonPath("$.err_msg").value("手机号码格式不正确"));
    }

    @Test
    void cashierFlowStatisticsCountTheStoreOrTheStaffMember() throws Exception {
        String clerk = ordersOfTwoCashiers();
        // This is today in the system zone, and the pair below spans its whole day.
        String today = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        String[] day = {today + " 00:00:00", today + " 23:59:59"};
        // The store-1 cashier's totals are deductions of 50 and refunds of 5.
        mvc.perform(get("/mbr/count/order-count").param("start", day[0]).param("end", day[1]).header("token", cashier))
                .andExpect(jsonPath("$.data.totalDeduct").value(50.0))
                .andExpect(jsonPath("$.data.totalRefund").value(5.0));
        // Two member orders of this cashier: 30 + 12 less the 5 refunded gives 37.
        mvc.perform(get("/mbr/count/order-stream-count").param("start", day[0]).param("end", day[1]).header("token", cashier))
                .andExpect(jsonPath("$.data.mbrOrders").value(2))
                .andExpect(jsonPath("$.data.mbrOrderAmount").value(37.0));
        // The clerk's detail holds only its own cash order of 8.
        mvc.perform(get("/mbr/count/order-stream-detail").param("start", day[0]).param("end", day[1]).header("token", clerk))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].amount").value(8.0));
        // With start after end, the count is zero.
        mvc.perform(get("/mbr/count/order-stream-count").param("start", day[1]).param("end", day[0]).header("token", cashier))
                .andExpect(jsonPath("$.data.mbrOrders").value(0));
        // Recharges count here too: 100 + 20 + 30 + 12 + 8 = 170 over the 5 orders.
        mvc.perform(get("/mbr/order/get-order-count").param("startTime", day[0]).param("endTime", day[1]).header("token", cashier))
                .andExpect(jsonPath("$.data.totalPrice").value(170.0))
                .andExpect(jsonPath("$.data.totalRefundPrice").value(5.0))
                .andExpect(jsonPath("$.data.totalCount").value(5));
    }

    @Test
    void scoreGiftStatisticsCountTheExchangesOfTheDaysPicked() throws Exception {
        // Rule 1 gives 30 points per recharge of 50. Gift 1 costs 10 points and gift 2 costs 20.
        webPost("/api/mbr/stored/createStoredRule", "{\"name\":\"充50送30分\",\"amount\":50,\"giftScore\":30,\"enable\":1,\"giftType\":0}");
        webPost("/api/mbr/score-gift-rule/create", gift("水杯", 10), "50030");
        webPost("/api/mbr/score-gift-rule/create", gift("雨伞", 20), "50030");
        // The store-1 token carries the codes for exchanges and for its own gift statistics, and
        // the store-2 token those for registering and exchanging.
        String shop = cashierToken(2L, "59007", "51021", "51023");
        String other = cashierToken(3L, "59000", "59004", "59007");
        long member = register("13900000001");
        long elsewhere = register(other, "13900000002");
        cashierPost("/mbr/recharge/scan-code", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"payType\":8,\"rechargeRuleId\":1}");
        as(other, "/mbr/recharge/scan-code", "{\"mbrId\":" + elsewhere + ",\"payTerminal\":2,\"payType\":8,\"rechargeRuleId\":1}");
        // Each member holds 30 points, 60 in all.
        await("60", "SELECT SUM(available_score) FROM mbr_account");
        // The store-1 member spends 10 + 20 = 30 on gifts 1 and 2, and the store-2 member spends
        // 10 on gift 1.
        as(shop, "/app/member/store/convertGift", "{\"memberId\":" + member + ",\"scoreGiftId\":1}");
        as(shop, "/app/member/store/convertGift", "{\"memberId\":" + member + ",\"scoreGiftId\":2}");
        as(other, "/app/member/store/convertGift", "{\"memberId\":" + elsewhere + ",\"scoreGiftId\":1}");
        // Record 1, taken to be the first exchange, goes to D1, and the other two go to D2.
        on(D2, "mbr_score_gift_record", "id > 1");
        on(D1, "mbr_score_gift_record", "id = 1");
        Cookie boss = webSession("50040", "50041", "50043", "50046");
        // D2 alone holds 2 exchanges worth 20 + 10 = 30 points.
        mvc.perform(json(boss, "/api/mbr/score-gift-count/count-by-time-chart-all", range(D2, D2)))
                .andExpect(jsonPath("$.data.dataList.length()").value(1))
                .andExpect(jsonPath("$.data.dataList[0].num").value(2))
                .andExpect(jsonPath("$.data.dataList[0].score").value(30));
        // The chart lists its earliest day, D1, first.
        mvc.perform(json(boss, "/api/mbr/score-gift-count/count-by-time-chart-all", range(D1, D2)))
                .andExpect(jsonPath("$.data.dataList[0].time").value(D1));
        // Store 1 made two of the three exchanges in the range.
        mvc.perform(json(boss, "/api/mbr/score-gift-count/count-by-store-list-all", range(D1, D2)))
                .andExpect(jsonPath("$.data.dataList[0].storeName").value("一号店"))
                .andExpect(jsonPath("$.data.dataList[0].num").value(2));
        mvc.perform(json(boss, "/api/mbr/score-gift-count/count-by-time-detail-all", range(D1, D1))).andExpect(jsonPath("$.page.totalCount").value(1));
        // For store 1, D2 holds only gift 2, named by its score and goods.
        as(shop, "/api/mbr/score-gift-count/count-by-gift-list-its", range(D2, D2))
                .andExpect(jsonPath("$.data.dataList.length()").value(1))
                .andExpect(jsonPath("$.data.dataList[0].ruleName").value("20积分兑换商品雨伞"));
        // A reversed range lists nothing.
        mvc.perform(json(boss, "/api/mbr/score-gift-count/count-by-gift-list-all", range(D2, D1))).andExpect(jsonPath("$.page.totalCount").value(0));
        // Gift 1 was exchanged twice over D1 to D2.
        assertTrue(export(get("/api/mbr/score-gift-count/export/count-by-gift-list-all").cookie(boss), "startTime=" + D1, "endTime=" + D2,
                "pageNO=").contains("10积分兑换商品水杯,2,"));
    }

    @Test
    void registrationStatisticsCountTheMembersOfTheDaysPicked() throws Exception {
        String other = cashierToken(3L, "59000", "59004");
        long first = register("13900000001");
        long second = register("13900000002");
        long third = register(other, "13900000003");
        // The first member lands early on D1, the second in the evening of D2 and the third in the
        // evening of D3.
        jdbc.update("UPDATE member SET register_time = ? WHERE id = ?", D1 + " 04:00:00", first);
        jdbc.update("UPDATE member SET register_time = ? WHERE id = ?", D2 + " 20:00:00", second);
        jdbc.update("UPDATE member SET register_time = ? WHERE id = ?", D3 + " 20:00:00", third);
        Cookie boss = webSession("50010", "50011", "50014", "50017");
        // three days before D3: counted by day, and the period total is the days' sum
        mvc.perform(json(boss, "/api/mbr/member-count/count-by-register-time-all", range("2024-04-30", D2)))
                .andExpect(jsonPath("$.data.datas.length()").value(2))
                .andExpect(jsonPath("$.data.total.timeCount").value(2))
                .andExpect(jsonPath("$.data.total.totalCount").value(3));
        // The store-1 cashier counts only its own member registered on D1.
        as(cashierToken(2L, "51010"), "/api/mbr/member-count/count-by-register-time-its", range(D1, D1))
                .andExpect(jsonPath("$.data.datas[0].count").value(1))
                .andExpect(jsonPath("$.data.total.timeCount").value(1));
        // Store 1 registered the first and second members in the range.
        mvc.perform(json(boss, "/api/mbr/member-count/count-by-store-list-all", range(D1, D3)))
                .andExpect(jsonPath("$.data.dataList[0].storeName").value("一号店"))
                .andExpect(jsonPath("$.data.dataList[0].count").value(2));
        // The second and third members fall in D2 to D3, both registered at a cashier terminal.
        mvc.perform(json(boss, "/api/mbr/member-count/count-by-terminal-list-all", range(D2, D3)))
                .andExpect(jsonPath("$.data.dataList[0].terminalTypeText").value("收银台"))
                .andExpect(jsonPath("$.data.dataList[0].count").value(2));
        // A reversed range gives no detail rows.
        mvc.perform(json(boss, "/api/mbr/member-count/count-by-register-time-detail-all", range(D3, D1))).andExpect(jsonPath("$.page.totalCount").value(0));
        String csv = export(get("/api/mbr/member-count/export/count-by-register-time-detail-all").cookie(boss), "startTime=" + D2, "endTime=" + D3,
                "nameOrMobile=", "terminalType=", "pageNO=");
        // The export holds the D2 and D3 members and leaves out the D1 one.
        assertTrue(csv.contains(",13900000002,") && csv.contains(",13900000003,") && !csv.contains(",13900000001,"), csv);
    }

    @Test
    void consumptionAnalysisGroupsTheNewMembersAndTheirActivity() throws Exception {
        long member = register("13900000001");
        long elsewhere = register(cashierToken(3L, "59000", "59004"), "13900000002");
        // Three cash payments of 10: two by the store-1 member and one by the store-2 member.
        for (long payer : new long[] {member, member, elsewhere}) {
            cashierPost("/mbr/pay/cash", "{\"mbrId\":" + payer + ",\"payTerminal\":2,\"amount\":10,\"realPayAmount\":10}");
        }
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        // A window of two hours either side of now holds the registrations and payments just made.
        String start = now.minusHours(2).format(format);
        String end = now.plusHours(2).format(format);
        // The two new members fall into the groups of one payment and of two to four payments.
        mvc.perform(get("/api/mbr/analysis/consumer-analysis").param("startTime", start).param("endTime", end).cookie(webSession()))
                .andExpect(jsonPath("$.data.newMembers").value(2))
                .andExpect(jsonPath("$.data.timeScales.length()").value(5))
                .andExpect(jsonPath("$.data.mbrActiveScales[0].name").value("消费1次"))
                .andExpect(jsonPath("$.data.mbrActiveScales[1].name").value("消费2-4次"));
        mvc.perform(get("/api/mbr/analysis/consumer-analysis-sub").param("startTime", start).param("endTime", end).param("countType", "STORE")
                        .cookie(webSession()))
                .andExpect(jsonPath("$.data.storeScales.length()").value(2))
                .andExpect(jsonPath("$.data.storeScales[0].totalMembers").value(2));
        mvc.perform(get("/mbr/analysis/consumer-analysis-sub").param("startTime", start).param("endTime", end).param("countType", "SEX")
                        .header("token", cashier))
                .andExpect(jsonPath("$.data.sexScales[1].sex").value(1))
                .andExpect(jsonPath("$.data.sexScales[1].newMembers").value(1));
        // A reversed window counts no new members.
        mvc.perform(get("/mbr/analysis/consumer-analysis").param("startTime", end).param("endTime", start).header("token", cashier))
                .andExpect(jsonPath("$.data.newMembers").value(0));
    }

    /**
     * A member recharged 100 at the cashier of store 1, paying 30 with the card (5 refunded there)
     * and 12 in cash; a clerk of the same store (staff of the merchant platform, added here)
     * recharged 20 and took 8 in cash. The clerk's token.
     */
    private String ordersOfTwoCashiers() throws Exception {
        // The clerk is store user 3 of store 1, signed in as merchant user 4.
        jdbc.update("INSERT INTO store_user (id, merchant_id, store_id, realname, mobile_phone, type, status, create_time) VALUES (3, 1, 1, '赵六', '13800000003', 2, 1, NOW())");
        jdbc.update("INSERT INTO merchant_user (id, merchant_id, store_user_id, username, password, status, create_time) VALUES (4, 1, 3, 'cashier3', MD5('123456'), 1, NOW())");
        // The clerk's token has no codes, yet it is used below for a recharge and a cash payment.
        String clerk = cashierToken(4L);
        long member = register("13900000001");
        String pay = "{\"mbrId\":" + member + ",\"payTerminal\":2,";
        cashierPost("/mbr/recharge/scan-code", pay + "\"payType\":8,\"rechargeRuleId\":-1,\"customRechargeAmount\":100}");
        await("100.00", "SELECT available_balance FROM mbr_account WHERE member_id = ?", member);
        as(clerk, "/mbr/recharge/scan-code", pay + "\"payType\":8,\"rechargeRuleId\":-1,\"customRechargeAmount\":20}");
        await("120.00", "SELECT available_balance FROM mbr_account WHERE member_id = ?", member);
        // The card payment's order number is kept for the refund.
        String order = JsonPath.read(cashierPost("/mbr/pay/mbr-card", pay + "\"memberMobileLast4\":\"0001\",\"amount\":30,\"realPayAmount\":30}")
                .andReturn().getResponse().getContentAsString(), "$.data.orderNumber");
        // Refunds 5 of the card payment at the cashier.
        cashierPost("/mbr/pay/refund", "{\"orderNumber\":\"" + order + "\",\"payEntry\":6,\"refundTerminal\":2,\"refundAmount\":5,\"pwd\":\"123456\"}");
        cashierPost("/mbr/pay/cash", pay + "\"amount\":12,\"realPayAmount\":12}");
        as(clerk, "/mbr/pay/cash", pay + "\"amount\":8,\"realPayAmount\":8}");
        // Five orders: two recharges, the card payment and two cash payments.
        assertEquals(5, jdbc.queryForObject("SELECT COUNT(*) FROM mbr_order WHERE status IN (1, 5)", Integer.class));
        return clerk;
    }

    /** Registers a member at the cashier of that token (store 1: merchant user 2, store 2: 3); its id. */
    private long register(String token, String mobile) throws Exception {
        as(token, "/app/member/send-code", "{\"phone\":\"" + mobile + "\"}");
        // The code is read from Redis under the mobile's key instead of from the SMS queue.
        String code = redis.opsForValue().get("sms:mobile:" + mobile);
        as(token, "/app/member/register", "{\"mobile\":\"" + mobile + "\",\"verifyCode\":\"" + code + "\",\"name\":\"会员\",\"sex\":0}")
                .andExpect(jsonPath("$.success").value(true));
        return jdbc.queryForObject("SELECT id FROM member WHERE mobile = ?", Long.class, mobile);
    }

    /** Moves the rows to 20:00 of that day (China time; 12:00 UTC). */
    private void on(String day, String table, String where) {
        // The table and condition are joined into the SQL text, and only the time is bound as a
        // parameter.
        jdbc.update("UPDATE " + table + " SET create_time = ? WHERE " + where, day + " 20:00:00");
    }

    private static String range(String start, String end) {
        return "{\"startTime\":\"" + start + "\",\"endTime\":\"" + end + "\"}";
    }

    private static String gift(String name, int score) {
        // The gift is open across a wide window, at price 15, with an exchange limit of 5 and a
        // total limit of 100.
        return "{\"score\":" + score + ",\"goodsName\":\"" + name + "\",\"goodsPrice\":15,\"imageURL\":\"a.png\",\"exchangeLimit\":5,"
                + "\"totalGiftLimit\":100,\"startTime\":\"2020-01-01 00:00:00\",\"endTime\":\"2099-12-31 00:00:00\"}";
    }

    private ResultActions as(String token, String url, String json) throws Exception {
        return mvc.perform(post(url).header("token", token).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private MockHttpServletRequestBuilder json(Cookie session, String url, String json) {
        return post(url).cookie(session).contentType(MediaType.APPLICATION_JSON).content(json);
    }

    /** The CSV (GBK) an export answers for those query parameters (name=value, as the page sends them all). */
    private String export(MockHttpServletRequestBuilder request, String... params) throws Exception {
        for (String param : params) {
            // Splits at the first '=' only, so an empty value such as storeName= is still sent as
            // a parameter.
            String[] pair = param.split("=", 2);
            request.param(pair[0], pair[1]);
        }
        // The bytes are decoded as GBK, whatever charset the response declares.
        return new String(mvc.perform(request).andReturn().getResponse().getContentAsByteArray(), Charset.forName("GBK"));
    }
}

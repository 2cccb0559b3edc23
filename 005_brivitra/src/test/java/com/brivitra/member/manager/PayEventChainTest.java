/*
 * Checks what the pay-event consumer credits after cashier payments that push events on the pay
 * queue: recharge balance with gifts and a level package, coupon gifts, consumption points, count
 * cards and the invitation reward. Each test sets merchant rules through webPost, registers a
 * member, pays through cashierPost, and then checks the ledger rows with await, because the credit
 * is written by the consumer rather than by the request. The last test removes the merchant's
 * product grant from both MySQL and the Redis hash and checks that nothing is credited.
 */
package com.brivitra.member.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * What the Manager's queue consumer (MbrEventProcessExecutor, started by
 * AfterMemberManageApiApplication) does with the pay events a paid order pushes on mbr_pay_queue:
 * balance and gifts, level upgrade, points, count cards, the invitation reward; and that it takes
 * nothing from a merchant that has not bought the member product (13).
 */
class PayEventChainTest extends StoredValueSupport {

    @Test
    void rechargeCreditsBalanceGiftAndLevelUpgrade() throws Exception {
        // The rule gives 20 on a 200 recharge, so the receipt shows 200 + 20 = 220 as
        // mbrCardBalance before the queue is processed.
        webPost("/api/mbr/stored/createStoredRule", "{\"name\":\"充200送20\",\"amount\":200,\"giftAmount\":20,\"enable\":1,\"giftType\":1}");
        // A single level whose upgrade rule is a one-time recharge of 200, so the recharge below
        // reaches it; its package adds another 10 to the balance and 5 points.
        webPost("/api/mbr/level/insert", "{\"mbrLevelEquitiesRemark\":\"等级\",\"mbrLevels\":[{\"name\":\"金卡\",\"sort\":1,\"imageUrl\":\"a.png\","
                + "\"descriptian\":\"金\",\"rule\":{\"oneRechargeAmount\":200,\"description\":\"单次充200\"},\"equities\":{\"discount\":0.9},"
                + "\"levelPackage\":{\"giftAmount\":10,\"giftScore\":5}}]}");
        long member = register("13900000001");
        // Rule id 1 is the rule created above, the first rule row in this test's data.
        cashierPost("/mbr/recharge/scan-code", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"payType\":8,\"rechargeRuleId\":1}")
                .andExpect(jsonPath("$.data.mbrCardBalance").value(220.0));
        // 230.00 is the receipt's 220 plus the level package's giftAmount of 10, which the
        // consumer adds when the upgrade happens.
        await("230.00", "SELECT available_balance FROM mbr_account WHERE member_id = ?", member);
        // The 5 points come only from the level package's giftScore; the recharge rule grants no
        // points.
        await("5", "SELECT available_score FROM mbr_account WHERE member_id = ?", member);
        // The upgrade is read through member.mbr_level_id joined to mbr_level, so the level must
        // be stored on the member row and not only on the account.
        assertEquals("金卡", jdbc.queryForObject("SELECT l.name FROM member m JOIN mbr_level l ON l.id = m.mbr_level_id WHERE m.id = ?", String.class, member));
    }

    @Test
    void rechargeGiftsTheCouponWithoutTakingItsStockBelowZero() throws Exception {
        // totalInventory is 1, so the second gift below would take the stock below zero if the
        // consumer decremented it without a floor.
        webPost("/api/mbr/mbr-coupon/create", "{\"name\":\"10元券\",\"amount\":10,\"type\":1,\"couponSourceType\":2,\"logo\":\"a.png\","
                + "\"miniExpendLimit\":0,\"totalInventory\":1,\"validType\":1,\"claimedTime\":7,\"useTimeWeek\":\"1,2,3,4,5,6,7\","
                + "\"useTimeDay\":\"00:00-23:59\",\"remindType\":0,\"syncType\":\"0\",\"storeIds\":\"1\",\"wxColor\":\"Color010\","
                + "\"actTimeStart\":\"" + LocalDate.now() + "\",\"actTimeEnd\":\"" + LocalDate.now().plusDays(30) + "\"}")
                .andExpect(jsonPath("$.success").value(true));
        // Only one coupon exists in this test, so queryForObject gets exactly one row; a second
        // coupon would make it throw.
        String coupon = jdbc.queryForObject("SELECT coupon_number FROM mbr_coupon", String.class);
        // giftType 2 with a couponNumber makes the rule gift that coupon on each 30 recharge.
        webPost("/api/mbr/stored/createStoredRule", "{\"name\":\"充30送券\",\"amount\":30,\"couponNumber\":\"" + coupon + "\",\"enable\":1,\"giftType\":2}");
        long member = register("13900000001");
        // Each loop pass waits until the balance reaches its running total (30, then 60), so the
        // second recharge starts only after the first event has been consumed.
        for (String balance : new String[] {"30.00", "60.00"}) {
            cashierPost("/mbr/recharge/scan-code", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"payType\":8,\"rechargeRuleId\":1}");
            await(balance, "SELECT available_balance FROM mbr_account WHERE member_id = ?", member);
        }
        // Both recharges still give the member a coupon row, 2 in all, although the stock was only
        // 1.
        await("2", "SELECT COUNT(*) FROM mbr_has_coupon WHERE member_id = ?", member);
        // Stock ends at 0 rather than −1: the first gift uses the single unit and the second
        // leaves it at zero.
        assertEquals(0, jdbc.queryForObject("SELECT avail_inventory FROM mbr_coupon", Integer.class));
    }

    @Test
    void consumptionEarnsPointsAndSellsCountCards() throws Exception {
        // One point for each 10 spent, also granted on count-card purchases; the trailing argument
        // is the web permission code this call is made under.
        webPost("/api/mbr/score-grant-rule/modify", "{\"amount\":10,\"score\":1,\"cardConsumerGrantScore\":1}", "50021");
        // the merchant's goods come from its goods catalogue (another program)
        jdbc.update("INSERT INTO pro_goods (id, mer_num, name, price, type, status, terminal, is_delete) VALUES (100, 'M0001', '洗车', 30, 1, 1, 1, 0)");
        // The count card must point at an existing SKU of merchant M0001, so the goods and SKU
        // rows are inserted first with the same id 100.
        jdbc.update("INSERT INTO pro_goods_sku (id, pro_id, mer_num, sku_name, price, status, is_delete) VALUES (100, 100, 'M0001', '洗车', 30, 1, 0)");
        // limitCount 10 is the number of uses per card; this is the value the member's card SKU
        // row should start with.
        webPost("/api/mbr/countcard/create", "{\"name\":\"洗车10次卡\",\"price\":200,\"status\":1,\"isAllStore\":1,\"levelDiscount\":0,"
                + "\"proList\":[{\"proSkuId\":100,\"limitCount\":10}]}");
        // Creating the count card also creates its own sellable SKU, and that SKU id is what the
        // cashier sells.
        Long sku = jdbc.queryForObject("SELECT sku_id FROM mbr_count_card", Long.class);
        long member = register("13900000001");
        // 200 paid at 1 point per 10 gives 20 points, both on the receipt and later in the
        // account.
        cashierPost("/mbr/pay/cash", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"amount\":200,\"realPayAmount\":200,"
                + "\"goodsList\":[{\"proSkuId\":" + sku + ",\"quentity\":1}]}").andExpect(jsonPath("$.data.currentScore").value(20));
        await("20", "SELECT available_score FROM mbr_account WHERE member_id = ?", member);
        // MAX(remain_count) is 10: the member holds one card SKU row with all ten uses left.
        await("10", "SELECT MAX(remain_count) FROM mbr_has_count_card_sku WHERE mbr_id = ?", member);
    }

    @Test
    void firstRechargeOfAnInvitedMemberRewardsBoth() throws Exception {
        // The activity starts tomorrow, so it is saved but not active; the status update below
        // makes it active now. The inviter gets 50 points and the invitee 8 in balance.
        webPost("/api/mbr/invitation/activity/save", "{\"title\":\"邀请有礼\",\"startTime\":\"" + LocalDate.now().plusDays(1) + "\",\"endTime\":\""
                + LocalDate.now().plusYears(1) + "\",\"gainRuleType\":2,\"inviterReward\":{\"type\":1,\"rewardType\":2,\"giftContent\":\"50\"},"
                + "\"inviteeReward\":{\"type\":2,\"rewardType\":1,\"giftContent\":\"8\"}}").andExpect(jsonPath("$.success").value(true));
        long inviter = register("13900000001");
        // The inviter must be registered first so the flow row can name both members.
        long invited = register("13900000002");
        // the activity's start job and the invitation sign-up are not this program's
        jdbc.update("UPDATE mbr_invitation_activity SET status = 1");
        // The flow row binds inviter and invitee to the activity; the consumer finds this row on
        // the invitee's first recharge.
        jdbc.update("INSERT INTO mbr_invitation_activity_flow (merchant_id, invitation_activity_id, recommend_mbr_id, invited_mbr_id, create_time)"
                + " SELECT 1, id, ?, ?, NOW() FROM mbr_invitation_activity", inviter, invited);
        // rechargeRuleId −1 with customRechargeAmount 30 is a custom-amount recharge with no rule
        // gift, so any extra balance comes from the invitation.
        cashierPost("/mbr/recharge/scan-code", "{\"mbrId\":" + invited + ",\"payTerminal\":2,\"payType\":8,\"rechargeRuleId\":-1,\"customRechargeAmount\":30}");
        // 38.00 is the custom 30 plus the invitee's reward of 8.
        await("38.00", "SELECT available_balance FROM mbr_account WHERE member_id = ?", invited);
        // The inviter, who did not pay, still receives the 50-point reward from the same event.
        await("50", "SELECT available_score FROM mbr_account WHERE member_id = ?", inviter);
    }

    @Test
    void merchantWithoutTheMemberProductGetsNothingCredited() throws Exception {
        long member = register("13900000001");
        // Both the table rows and the Redis hash entry are removed, so the product check fails
        // whichever store it reads.
        jdbc.update("DELETE FROM merchant_use_product");
        redis.opsForHash().delete("merchant_use_product_hash", "1-13");
        // The recharge request itself still succeeds; only the queued crediting is refused.
        cashierPost("/mbr/recharge/scan-code", "{\"mbrId\":" + member + ",\"payTerminal\":2,\"payType\":8,\"rechargeRuleId\":-1,\"customRechargeAmount\":30}")
                .andExpect(jsonPath("$.success").value(true));
        // There is no credited value to wait for, so the test polls the queue length every 100 ms,
        // for at most 10 seconds, until the consumer has taken the event.
        for (int i = 0; i < 100 && redis.opsForList().size("mbr_pay_queue") > 0; i++) {
            Thread.sleep(100);
        }
        // The extra 500 ms gives the consumer time to finish handling an event it has already
        // popped off the queue.
        Thread.sleep(500);
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM mbr_stored_stream", Integer.class));
        // IFNULL turns a missing balance into 0, so the check passes whether the account row holds
        // a null or a zero balance.
        assertEquals("0.00", jdbc.queryForObject("SELECT IFNULL(available_balance, 0) FROM mbr_account WHERE member_id = ?", String.class, member));
    }
}

/*
 * Tests count-card flows through MockMvc against a seeded database: merchant management over the
 * web with the boss cookie, cashier verification with tokens, and the daily expiry task. goods
 * seeds merchant goods and signs in before each test. memberCard writes a member's card the way a
 * purchase would, as one card row holding a JSON snapshot (name, store scope, end time) plus one
 * SKU row per goods SKU whose remaining count starts equal to its limit. verify posts a
 * verification for member 1 against a given card, so tests can trace remaining counts across
 * calls.
 */
package com.brivitra.member.manager;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Count cards: the merchant manages them on the web, the cashier verifies a member's
 * cards, and the daily task marks expired cards. Members' cards are written as the pay
 * chain writes them when a card is bought: the card's snapshot and one row per goods SKU.
 */
class CountCardTest extends ManagerTestSupport {

    /**
     * One day in milliseconds, used to set a snapshot end time to yesterday.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Passed to DailyTasks.run so the test can fire the named scheduled task on demand instead of
     * waiting for its schedule.
     */
    @Autowired
    private ScheduledTaskHolder scheduledTasks;

    private JdbcTemplate jdbc;

    /**
     * Web session cookie sent on every merchant-side request, including every call to web.
     */
    private Cookie boss;

    @BeforeEach
    void goods() {
        jdbc = new JdbcTemplate(dataSource);
        MerchantGoods.insert(jdbc);
        boss = webSession();
    }

    /**
     * An empty store list means all stores (isAllStore 1), and a second card named like an
     * existing one is rejected. Card 1, covering all stores, lists two stores, and card 2, limited
     * to store 2, lists one.
     */
    @Test
    void merchantManagesCountCards() throws Exception {
        web("/api/mbr/countcard/create", card(null, "洗车卡", "", "{\"proSkuId\":1,\"limitCount\":10},{\"proSkuId\":2,\"limitCount\":2}"))
                .andExpect(jsonPath("$.data").value(true));
        web("/api/mbr/countcard/create", card(null, "咖啡卡", "2", "{\"proSkuId\":3,\"limitCount\":5}"))
                .andExpect(jsonPath("$.data").value(true));
        web("/api/mbr/countcard/create", card(null, "咖啡卡", "", "{\"proSkuId\":3,\"limitCount\":5}"))
                .andExpect(jsonPath("$.err_msg").value("次卡名称重复"));
        mvc.perform(get("/api/mbr/countcard/find-list").param("name", "咖啡").cookie(boss))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].isAllStore").value(0));
        mvc.perform(get("/api/mbr/countcard/get/1").cookie(boss))
                .andExpect(jsonPath("$.data.proList[1].proSkuName").value("打蜡")).andExpect(jsonPath("$.data.proList[1].limitCount").value(2));
        mvc.perform(get("/api/mbr/countcard/store-list").param("id", "2").cookie(boss))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].storeName").value("二号店"));
        mvc.perform(get("/api/mbr/countcard/store-list").param("id", "1").cookie(boss)).andExpect(jsonPath("$.data.length()").value(2));

        // Disabling card 2 also sets its linked goods row to status 0, and filtering by status 1
        // then lists only card 1.
        web("/api/mbr/countcard/modify-status", "{\"id\":2,\"status\":0}").andExpect(jsonPath("$.data").value(true));
        assertThat(jdbc.queryForObject("SELECT g.status FROM pro_goods g JOIN mbr_count_card c ON c.pro_id = g.id WHERE c.id = 2", Integer.class)).isZero();
        mvc.perform(get("/api/mbr/countcard/find-list").param("status", "1").cookie(boss)).andExpect(jsonPath("$.data.length()").value(1));
        // The update renames card 2, widens it to stores 1 and 2, and raises the limit to 6; the
        // linked SKU name follows the new card name.
        web("/api/mbr/countcard/update", card(2L, "咖啡畅饮卡", "1,2", "{\"proSkuId\":3,\"limitCount\":6}")).andExpect(jsonPath("$.data").value(true));
        mvc.perform(get("/api/mbr/countcard/get/2").cookie(boss))
                .andExpect(jsonPath("$.data.storeIds.length()").value(2)).andExpect(jsonPath("$.data.proList[0].limitCount").value(6));
        assertThat(jdbc.queryForObject("SELECT s.sku_name FROM pro_goods_sku s JOIN mbr_count_card c ON c.sku_id = s.id WHERE c.id = 2", String.class))
                .isEqualTo("咖啡畅饮卡");
        // After card 1 is deleted, the renamed card heads the list, and the cashier goods search
        // no longer finds the deleted card's name.
        web("/api/mbr/countcard/del/1", "").andExpect(jsonPath("$.data").value(true));
        mvc.perform(get("/api/mbr/countcard/find-list").cookie(boss)).andExpect(jsonPath("$.data[0].name").value("咖啡畅饮卡"));
        mvc.perform(get("/mbr/goods/find-goods-card-list").param("name", "洗车卡").header("token", cashierToken(2L)))
                .andExpect(jsonPath("$.data.length()").value(0));
    }

    /**
     * The discount state cannot be read until a member config exists. After the config is created,
     * switching to 1 is read back as 1.
     */
    @Test
    void discountSwitchNeedsTheMemberConfig() throws Exception {
        mvc.perform(get("/api/mbr/countcard/get-discount-state").cookie(boss)).andExpect(jsonPath("$.err_msg").value("配置不存在"));
        web("/api/mbr/config/create", "{\"cardCoverChoice\":1,\"cardColour\":\"Color010\",\"cardName\":\"会员卡\",\"cardPrivilegeExplain\":\"会员特权\",\"giftScore\":\"0\"}")
                .andExpect(jsonPath("$.success").value(true));
        web("/api/mbr/countcard/discount-switch/1", "").andExpect(jsonPath("$.data").value(true));
        mvc.perform(get("/api/mbr/countcard/get-discount-state").cookie(boss)).andExpect(jsonPath("$.data").value(1));
    }

    @Test
    void cashierVerifiesAMembersCards() throws Exception {
        web("/api/mbr/countcard/create", card(null, "洗车卡", "", "{\"proSkuId\":1,\"limitCount\":10},{\"proSkuId\":2,\"limitCount\":2}"));
        // Wash card: 10 washes and 2 waxes at all stores. Coffee card: 5 coffees, limited to store
        // list "2".
        long wash = memberCard("洗车卡", "", 0, 1L, "洗车", 10, 2L, "打蜡", 2);
        long coffee = memberCard("咖啡卡", "2", 0, 3L, "咖啡", 5);
        String token = cashierToken(2L);
        mvc.perform(get("/mbr/countcard/find-mbr-has-countcard-list").param("mbrId", "1").header("token", token))
                .andExpect(jsonPath("$.data.length()").value(2));
        // Both member cards share order number NO1, so the card-order list totals 2, and page 2
        // with size 1 shows the wash card.
        jdbc.update("INSERT INTO mbr_order (order_number, type, status, merchant_id, member_id, create_time) VALUES ('NO1', 5, 1, 1, 1, NOW())");
        mvc.perform(get("/mbr/order/list-countcard-order").param("pageNO", "2").param("pageSize", "1").header("token", token))
                .andExpect(jsonPath("$.data.total").value(2)).andExpect(jsonPath("$.data.items[0].cardName").value("洗车卡"));
        // The first verify uses 3 washes and 2 waxes, leaving 7 and 0; asking for 8 washes then
        // fails as insufficient.
        verify(token, wash, "{\"proSkuId\":1,\"proSkuName\":\"洗车\",\"consumeCount\":3},{\"proSkuId\":2,\"proSkuName\":\"打蜡\",\"consumeCount\":2}")
                .andExpect(jsonPath("$.data.name").value("洗车卡")).andExpect(jsonPath("$.data.proList.length()").value(2));
        verify(token, wash, "{\"proSkuId\":1,\"proSkuName\":\"洗车\",\"consumeCount\":8}")
                .andExpect(jsonPath("$.err_msg").value("该次卡中无[洗车] 服务次数不足"));
        // Coffee is not a SKU on the wash card. The coffee card is refused for the cashier from
        // cashierToken(2L) but accepted later for cashierToken(3L).
        verify(token, wash, "{\"proSkuId\":3,\"proSkuName\":\"咖啡\",\"consumeCount\":1}")
                .andExpect(jsonPath("$.err_msg").value("该次卡中无[咖啡] 服务，核销失败"));
        verify(token, coffee, "{\"proSkuId\":3,\"proSkuName\":\"咖啡\",\"consumeCount\":1}")
                .andExpect(jsonPath("$.err_msg").value("该次卡无法在当前门店使用"));
        // Total remaining is 7 washes + 0 waxes = 7.
        mvc.perform(get("/mbr/countcard/get-mbr-has-countcard/" + wash).header("token", token))
                .andExpect(jsonPath("$.data.totalRemainCount").value(7)).andExpect(jsonPath("$.data.proList[1].remainCount").value(0));
        // Using the last 7 washes empties the card, so it is listed under status 1 with 0
        // remaining, and any further verify reports it used up.
        verify(token, wash, "{\"proSkuId\":1,\"proSkuName\":\"洗车\",\"consumeCount\":7}").andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/mbr/countcard/find-mbr-has-countcard-list").param("mbrId", "1").param("status", "1").header("token", token))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].remainCount").value(0));
        verify(token, wash, "{\"proSkuId\":1,\"proSkuName\":\"洗车\",\"consumeCount\":1}")
                .andExpect(jsonPath("$.err_msg").value("会员次卡已使用完"));
        verify(cashierToken(3L), coffee, "{\"proSkuId\":3,\"proSkuName\":\"咖啡\",\"consumeCount\":1}").andExpect(jsonPath("$.success").value(true));
        // The use records total four: the first verify covered two SKUs, and one more record each
        // comes from the 7-wash verify and the coffee verify.
        mvc.perform(get("/mbr/order/count-card/query-use-list").param("mobile", "1390001").header("token", token))
                .andExpect(jsonPath("$.data.total").value(4)).andExpect(jsonPath("$.data.items[1].operator").value("李四"))
                .andExpect(jsonPath("$.data.items[1].remainCount").value(0));
        // Card 5 resolves for the cashier with its two SKUs, while card 1 is reported missing.
        mvc.perform(get("/mbr/countcard/get/5").header("token", token)).andExpect(jsonPath("$.data.proList.length()").value(2));
        mvc.perform(get("/mbr/countcard/get/1").header("token", token)).andExpect(jsonPath("$.err_msg").value("次卡不存在"));
    }

    /**
     * Three cards: live has end 0, so it gets the far-ahead end; ended and usedUp end yesterday,
     * and usedUp is also set to status 1.
     */
    @Test
    void dailyTaskMarksExpiredCards() throws Exception {
        long yesterday = System.currentTimeMillis() - DAY;
        long live = memberCard("洗车卡", "", 0, 1L, "洗车", 10);
        long ended = memberCard("打蜡卡", "", yesterday, 2L, "打蜡", 2);
        long usedUp = memberCard("咖啡卡", "", yesterday, 3L, "咖啡", 0);
        jdbc.update("UPDATE mbr_has_count_card SET status = 1 WHERE id = ?", usedUp);
        String token = cashierToken(2L);
        // Before the task runs, the expired card fails on its snapshot's validity period;
        // afterwards it fails on its expired status instead.
        verify(token, ended, "{\"proSkuId\":2,\"proSkuName\":\"打蜡\",\"consumeCount\":1}").andExpect(jsonPath("$.err_msg").value("次卡不在使用有效期内"));

        DailyTasks.run(scheduledTasks, "updateCountcardTask");

        // The task moves only the ended card to 2. The live card stays 0, and the used-up card
        // keeps 1 even though its end date has also passed.
        assertThat(jdbc.queryForList("SELECT status FROM mbr_has_count_card WHERE id IN (?, ?, ?) ORDER BY id", Integer.class, live, ended, usedUp))
                .containsExactly(0, 2, 1);
        verify(token, ended, "{\"proSkuId\":2,\"proSkuName\":\"打蜡\",\"consumeCount\":1}").andExpect(jsonPath("$.err_msg").value("会员次卡过期"));
    }

    /** A card member 1 bought: valid until end (epoch ms, 0 = far ahead), at the given stores (none = all); SKUs as id, name, count. */
    private long memberCard(String name, String stores, long end, Object... skus) {
        // Snapshot JSON. An empty store list sets isAllStore to 1, and an end of 0 is replaced
        // with the fixed far-ahead value.
        String image = String.format("{\"id\":1,\"name\":\"%s\",\"price\":199,\"isAllStore\":%d,\"storeIds\":[%s],\"startTime\":0,\"endTime\":%d}",
                name, stores.isEmpty() ? 1 : 0, stores, end == 0 ? 4102444800000L : end);
        jdbc.update("INSERT INTO mbr_has_count_card (mbr_id, mbr_count_card_id, mbr_count_card_name, order_number, count_card_image, status)"
                + " VALUES (1, 1, ?, 'NO1', ?, 0)", name, image);
        // Takes the highest id as the row just inserted, which relies on no other inserts running
        // in between.
        long id = jdbc.queryForObject("SELECT MAX(id) FROM mbr_has_count_card", Long.class);
        // skus is read in triples of id, name and count; each row starts with its remaining count
        // equal to its limit, so passing 0 makes a card with nothing left.
        for (int i = 0; i < skus.length; i += 3) {
            jdbc.update("INSERT INTO mbr_has_count_card_sku (mbr_count_card_id, mbr_has_count_card_id, mbr_id, pro_sku_id, pro_sku_name, limit_count, remain_count)"
                    + " VALUES (1, ?, 1, ?, ?, ?, ?)", id, skus[i], skus[i + 1], skus[i + 2], skus[i + 2]);
        }
        return id;
    }

    private ResultActions verify(String token, long card, String pros) throws Exception {
        // Always posts for member 1 and card template 1; only the member card id and the SKU list
        // vary.
        return mvc.perform(post("/mbr/countcard/verify").header("token", token).contentType(MediaType.APPLICATION_JSON)
                .content("{\"mbrId\":1,\"mbrCountCardId\":1,\"mbrHasCountCardId\":" + card + ",\"verifyProList\":[" + pros + "]}"));
    }

    private ResultActions web(String url, String body) throws Exception {
        return mvc.perform(post(url).cookie(boss).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /** A count card form: valid 2020-2099, on sale, at the given stores (none = all), with the SKU counts. */
    private static String card(Long id, String name, String stores, String skus) {
        // Leaving id null builds a create body, and passing an id builds an update body; an empty
        // store string marks the card for all stores.
        return "{" + (id == null ? "" : "\"id\":" + id + ",") + "\"name\":\"" + name + "\",\"price\":199,\"startTime\":\"2020-01-01 00:00:00\","
                + "\"endTime\":\"2099-12-31 23:59:59\",\"status\":1,\"isAllStore\":" + (stores.isEmpty() ? 1 : 0) + ",\"storeIds\":[" + stores + "],"
                + "\"levelDiscount\":0,\"proList\":[" + skus + "]}";
    }
}

/*
 * Tests the H5 count card endpoints for signed-in members. Before each test, cards() inserts two
 * count card definitions, two members, the cards they own with per-SKU counts, and three verify
 * records. card() writes one owned card and its SKU rows, and login() signs a member in on one
 * MockHttpSession. The assertions cover filtering by status, summed counts, store lists, the last
 * use time, paging of use records, and that one member cannot see another's card.
 */
package com.brivitra.member.h5;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.sql.Timestamp;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;

/**
 * A member looks at the count cards bought, their details and the uses made of them. The
 * cards are defined in the Manager program, bought through the pay chain and verified at the
 * cashier; the rows those write are the test data here.
 */
class H5CountCardTest extends H5TestSupport {

    @Autowired
    private StringRedisTemplate redisTemplate;

    private JdbcTemplate jdbc;

    @BeforeEach
    void cards() {
        jdbc = new JdbcTemplate(dataSource);
        // Card 1 applies at every store; card 2 applies only at store 2, through the use-store row
        // below.
        jdbc.update("INSERT INTO mbr_count_card (id, merchant_id, name, price, status, is_all_store) VALUES (1, 1, '洗车卡', 199, 1, 1), (2, 1, '咖啡卡', 99, 1, 0)");
        jdbc.update("INSERT INTO mbr_count_card_use_store (mbr_count_card_id, store_id) VALUES (2, 2)");
        // Mobiles are 139000 + id + 1001, giving 13900011001 and 13900021001; the tests log in
        // with exactly these.
        for (long id = 1; id <= 2; id++) {
            jdbc.update("INSERT INTO member (id, merchant_id, name, mobile, sex, mbr_level_id, enable, agreement) VALUES (?, 1, ?, ?, 0, 0, 1, 1)",
                    id, "会员" + id, "139000" + id + "1001");
        }
        // Member 1 owns card 1 (status 0; SKU 1 bought 10, 7 left; SKU 2 bought 2, 0 left) and
        // card 2 (status 1; SKU 3, 0 left). Member 2 owns card 3 with 10 left.
        card(1, 1, 1, "洗车卡", 0, 1L, "洗车", 10, 7, 2L, "打蜡", 2, 0);
        card(2, 1, 2, "咖啡卡", 1, 3L, "咖啡", 5, 0);
        card(3, 2, 1, "洗车卡", 0, 1L, "洗车", 10, 10);
        // The two times are an hour apart, so the later verify rows sort first and set the last
        // use time.
        Timestamp earlier = new Timestamp(System.currentTimeMillis() - 3600_000);
        Timestamp later = new Timestamp(System.currentTimeMillis());
        // Three verify rows on member 1's card 1: for SKU 1, an earlier use of 1 at store 1 and a
        // later use of 2 by 王五 at store 2; for SKU 2, one use of 2.
        jdbc.update("INSERT INTO mbr_has_count_card_verify (merchant_id, mbr_id, mbr_count_card_id, mbr_has_count_card_id, store_id, store_name, store_user_id,"
                + " user_name, pro_sku_id, pro_sku_name, consumer_count, remain_count, create_time) VALUES"
                + " (1, 1, 1, 1, 1, '一号店', 1, '李四', 1, '洗车', 1, 9, ?), (1, 1, 1, 1, 2, '二号店', 2, '王五', 1, '洗车', 2, 7, ?),"
                + " (1, 1, 1, 1, 1, '一号店', 1, '李四', 2, '打蜡', 2, 0, ?)", earlier, later, later);
    }

    @Test
    void memberSeesOwnCardsAndTheirUses() throws Exception {
        MockHttpSession member = login("13900011001");
        // With no status filter, member 1 sees both own cards but never member 2's card 3.
        mvc.perform(get("/h5/countcard/find-mbr-has-countcard-list").session(member)).andExpect(jsonPath("$.data.length()").value(2));
        // Status 0 keeps only card 1. Its limitCount is 10 + 2 = 12 and its remainCount is 7 + 0 =
        // 7.
        mvc.perform(get("/h5/countcard/find-mbr-has-countcard-list").param("status", "0").session(member))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].name").value("洗车卡"))
                .andExpect(jsonPath("$.data[0].limitCount").value(12)).andExpect(jsonPath("$.data[0].remainCount").value(7));
        // Card 1 has total remaining 7 and two stores as an all-store card. SKU 1's last use
        // equals verify row 2, the later one, compared as epoch milliseconds.
        mvc.perform(get("/h5/countcard/get-mbr-has-countcard/1").session(member))
                .andExpect(jsonPath("$.data.totalRemainCount").value(7)).andExpect(jsonPath("$.data.stores.length()").value(2))
                .andExpect(jsonPath("$.data.proList[0].lastConsumeTime").value(jdbc.queryForObject(
                        "SELECT create_time FROM mbr_has_count_card_verify WHERE id = 2", Timestamp.class).getTime()));
        // Card 2 shows status 1 and only store 2, taken from its use-store row.
        mvc.perform(get("/h5/countcard/get-mbr-has-countcard/2").session(member))
                .andExpect(jsonPath("$.data.status").value(1)).andExpect(jsonPath("$.data.stores[0].storeName").value("二号店"));
        // SKU 1's uses: total 2, newest first, so item 0 is the use of 2 by 王五.
        mvc.perform(get("/h5/countcard/count-card/query-use-list").param("mbrHasCountcardId", "1").param("proSkuId", "1").session(member))
                .andExpect(jsonPath("$.data.total").value(2)).andExpect(jsonPath("$.data.items[0].useCount").value(2))
                .andExpect(jsonPath("$.data.items[0].operator").value("王五"));
        // Page 2 with page size 1 returns the single older use.
        mvc.perform(get("/h5/countcard/count-card/query-use-list").param("mbrHasCountcardId", "1").param("proSkuId", "1")
                        .param("pageNO", "2").param("pageSize", "1").session(member))
                .andExpect(jsonPath("$.data.items.length()").value(1)).andExpect(jsonPath("$.data.items[0].countcardItemName").value("洗车"));
        // Leaving out proSkuId fails validation with this message.
        mvc.perform(get("/h5/countcard/count-card/query-use-list").param("mbrHasCountcardId", "1").session(member))
                .andExpect(jsonPath("$.err_msg").value("商品SKU id不能为空"));
        // A request with no session gets err_code 000006 instead of data.
        mvc.perform(get("/h5/countcard/find-mbr-has-countcard-list")).andExpect(jsonPath("$.err_code").value("000006"));
    }

    @Test
    void anotherMembersCardAndItsUsesStayHidden() throws Exception {
        // Member 2 gets success false for member 1's card, and an empty list rather than an error
        // for its uses.
        MockHttpSession member = login("13900021001");
        mvc.perform(get("/h5/countcard/get-mbr-has-countcard/1").session(member)).andExpect(jsonPath("$.success").value(false));
        mvc.perform(get("/h5/countcard/count-card/query-use-list").param("mbrHasCountcardId", "1").param("proSkuId", "1").session(member))
                .andExpect(jsonPath("$.data.total").value(0));
    }

    /** A card the member bought (the pay chain's rows): its snapshot and, per SKU, id, name, count bought, count left. */
    private void card(long id, long memberId, long countCardId, String name, int status, Object... skus) {
        // The snapshot JSON holds the count card id and name, with a fixed price and start and end
        // times in epoch milliseconds.
        String image = String.format("{\"id\":%d,\"name\":\"%s\",\"price\":199,\"startTime\":0,\"endTime\":4102444800000}", countCardId, name);
        // Every owned card shares order number NO1; only the id, owner, card, name and status
        // vary.
        jdbc.update("INSERT INTO mbr_has_count_card (id, mbr_id, mbr_count_card_id, mbr_count_card_name, order_number, count_card_image, status)"
                + " VALUES (?, ?, ?, ?, 'NO1', ?, ?)", id, memberId, countCardId, name, image, status);
        // skus is read in groups of four: SKU id, name, count bought, count left. A length that is
        // not a multiple of four throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < skus.length; i += 4) {
            // Each SKU row points to both the count card definition and this owned card, and to
            // the member.
            jdbc.update("INSERT INTO mbr_has_count_card_sku (mbr_count_card_id, mbr_has_count_card_id, mbr_id, pro_sku_id, pro_sku_name, limit_count, remain_count)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?)", countCardId, id, memberId, skus[i], skus[i + 1], skus[i + 2], skus[i + 3]);
        }
    }

    /** The member of merchant 1 with that mobile, signed in on the H5 with an SMS code. */
    private MockHttpSession login(String mobile) throws Exception {
        // Login expects the member with this mobile to already exist from cards(); the code is
        // read from the Redis key sms:mobile:<mobile>.
        MockHttpSession session = new MockHttpSession();
        mvc.perform(get("/h5/entry/mbr3").param("merchantId", "1").header("User-Agent", "Mozilla/5.0").session(session));
        mvc.perform(post("/h5/member/send-code").session(session).contentType(MediaType.APPLICATION_JSON).content("{\"mobile\":\"" + mobile + "\"}"));
        mvc.perform(post("/h5/login").session(session).header("User-Agent", "Mozilla/5.0").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"mobile\":\"" + mobile + "\",\"verifyCode\":\"" + redisTemplate.opsForValue().get("sms:mobile:" + mobile) + "\"}"))
                .andExpect(jsonPath("$.success").value(true));
        return session;
    }
}

/*
 * Drives the points features through the web endpoints (session cookie) and the cashier endpoints
 * (token header): gift rules and their life cycle, the grant rule, exchange records with CSV
 * export, shop exchanges, pickup-code checks and the score and stored-value ledgers. signIn runs
 * before each test and sets up jdbc, the web cookie and a cashier token. The helpers register a
 * member through an SMS code saved in Redis and give points by hand modification. Rows that other
 * programs write, online exchanges and pay-chain ledger rows, are inserted with SQL. Several tests
 * then move a row or member to merchant 2 to check that the cashier no longer sees it.
 */
package com.brivitra.member.manager;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.endsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.brivitra.commons.sms.SMSUtils;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.Charset;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Points in the Manager program: the web's gift rules, grant rule and exchange records with
 * their export, and at the cashier the shop exchange, pickup-code check and the score and stored
 * ledgers. Members come from the cashier's registration and get points by
 * the web's hand modification; online exchanges (H5) and stored-value rows (pay chain) are rows.
 */
class ScoreManagerTest extends ManagerTestSupport {

    private static final String MOBILE = "13900000001";

    /**
     * Permission codes granted to each cashier token; they are split on commas and passed one by
     * one.
     */
    private static final String CASHIER_CODES = "59000,59006,59007,59008,59016,55000,55002,55003,56000,56002,56003,59017";

    /**
     * A new JdbcTemplate is built over the shared dataSource before every test.
     */
    private JdbcTemplate jdbc;

    private Cookie web;

    private String cashier;

    @BeforeEach
    void signIn() {
        jdbc = new JdbcTemplate(dataSource);
        web = webSession("50021", "50023", "50030", "50031", "50032", "50033", "50034", "50035", "50036");
        // The cashier token is built for id 2; the ledger test builds a second one for id 3 with
        // the same codes to act as another store.
        cashier = cashierToken(2L, CASHIER_CODES.split(","));
    }

    @Test
    void merchantKeepsItsGiftRules() throws Exception {
        // Uploads three bytes as a PNG and expects a stored path ending in .png; that path is then
        // saved as the cup's image.
        String upload = mvc.perform(multipart("/api/mbr/score-gift-rule/uploadImage")
                        .file(new MockMultipartFile("file", "cup.png", "image/png", new byte[] {1, 2, 3})).cookie(web))
                .andExpect(jsonPath("$.data.uploadFile.pic", endsWith(".png")))
                .andReturn().getResponse().getContentAsString();
        String pic = JsonPath.read(upload, "$.data.uploadFile.pic");
        // The cup and tissue rules start in 2020, so they are already running; the key ring starts
        // in 2098 and has not begun.
        long cup = createGift("保温杯", 100, 2, "2020-01-01 00:00:00", pic);
        long tissue = createGift("纸巾", 30, 5, "2020-01-01 00:00:00", null);
        long keyRing = createGift("钥匙扣", 10, 1, "2098-01-01 00:00:00", null);
        // A score of 0 is refused, so a gift must cost at least one point.
        json(post("/api/mbr/score-gift-rule/create").cookie(web), "{\"score\":0,\"goodsName\":\"坏\",\"startTime\":\"2020-01-01 00:00:00\",\"endTime\":\"2099-01-01 00:00:00\"}")
                .andExpect(jsonPath("$.err_msg").value("兑换积分必须大于0"));

        // The key ring has not started, so a full update, here score 15 and a later start, is
        // accepted.
        json(post("/api/mbr/score-gift-rule/update").cookie(web), "{\"id\":" + keyRing + ",\"score\":15,\"goodsName\":\"钥匙扣\",\"exchangeLimit\":1,"
                + "\"totalGiftLimit\":6,\"startTime\":\"2098-02-01 00:00:00\",\"endTime\":\"2099-01-01 00:00:00\"}")
                .andExpect(jsonPath("$.success").value(true));
        // The cup has started, so a full update is refused.
        json(post("/api/mbr/score-gift-rule/update").cookie(web), "{\"id\":" + cup + ",\"score\":15,\"goodsName\":\"保温杯\","
                + "\"startTime\":\"2020-01-01 00:00:00\",\"endTime\":\"2099-01-01 00:00:00\"}")
                .andExpect(jsonPath("$.err_msg").value("活动已开始，无法修改"));
        // Inventory can still be changed on a running rule, and the detail below shows the new 20
        // as totalGiftLimit, replacing the 10 set by createGift.
        json(post("/api/mbr/score-gift-rule/update-inventory").cookie(web), "{\"id\":" + cup + ",\"inventory\":20}")
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/api/mbr/score-gift-rule/search-detail/" + cup).cookie(web))
                .andExpect(jsonPath("$.data.imageUrl").value(pic))
                .andExpect(jsonPath("$.data.totalGiftLimit").value(20));
        // Status 0 matches only the rule not yet started; its name is built from the updated score
        // and goods name.
        json(post("/api/mbr/score-gift-rule/search-list").cookie(web), "{\"status\":0}")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.items[0].name").value("15积分兑换商品钥匙扣"));

        mvc.perform(get("/api/mbr/score-gift-rule/end/" + tissue).cookie(web)).andExpect(jsonPath("$.success").value(true));
        // Ending a rule moves its end_time to now or earlier instead of deleting it.
        assertThat(jdbc.queryForObject("SELECT end_time <= NOW() FROM mbr_score_gift_rule WHERE id = ?", Boolean.class, tissue)).isTrue();
        mvc.perform(get("/api/mbr/score-gift-rule/delete/" + keyRing).cookie(web)).andExpect(jsonPath("$.success").value(true));
        // After the key ring is deleted, only the cup and the ended tissue remain among the rule
        // names: 2.
        mvc.perform(get("/api/mbr/score-gift-rule/all-rule-name").cookie(web))
                .andExpect(jsonPath("$.data.length()").value(2));
    }

    @Test
    void merchantSetsTheGrantRule() throws Exception {
        // The first call also sets the follow-gift of 5 points; the second call, which does not
        // send it, leaves it at 5, as the last check shows.
        json(post("/api/mbr/score-grant-rule/modify").cookie(web), "{\"amount\":10,\"score\":1,\"subscribePnGiftScore\":5}")
                .andExpect(jsonPath("$.success").value(true));
        json(post("/api/mbr/score-grant-rule/modify").cookie(web), "{\"amount\":20,\"score\":3}")
                .andExpect(jsonPath("$.success").value(true));
        // A rule without score is refused.
        json(post("/api/mbr/score-grant-rule/modify").cookie(web), "{\"amount\":20}")
                .andExpect(jsonPath("$.success").value(false));
        // The grant rule's name is built from the last saved amount and score: 20 and 3.
        mvc.perform(get("/api/mbr/score-grant-rule").cookie(web))
                .andExpect(jsonPath("$.data.scoreGrandTotalRule.name").value("每消费20元积3分"))
                .andExpect(jsonPath("$.data.scoreGrandTotalRule.enable").value(1))
                .andExpect(jsonPath("$.data.config.subscribePnGiftScore").value(5));
    }

    @Test
    void merchantListsAndExportsExchangeRecords() throws Exception {
        long member = registerMemberWithPoints(200);
        long tissue = createGift("纸巾", 30, 5, "2020-01-01 00:00:00", null);
        // The cashier exchange costs 30 points, so the member has 200 − 30 = 170 left, and the
        // record is saved as claimed.
        json(post("/app/member/store/convertGift").header("token", cashier), "{\"memberId\":" + member + ",\"scoreGiftId\":" + tissue + "}")
                .andExpect(jsonPath("$.success").value(true));
        // The online record is created one second in the future, so it is newer than the cashier
        // exchange and comes first in the list.
        onlineExchange(member, tissue, "8000000000001");

        mvc.perform(get("/api/mbr/score-gift-record/search-list").cookie(web).param("page.pageNO", "1").param("page.everyPageCount", "10"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.items[0].claimCode").value("8000000000001"));
        // claimStatus 1 leaves only the cashier exchange, which carries the operator's name and
        // the member's 170 points.
        mvc.perform(get("/api/mbr/score-gift-record/search-list").cookie(web).param("claimStatus", "1").param("mobile", MOBILE))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.items[0].operator").value("李四"))
                .andExpect(jsonPath("$.data.items[0].availableScore").value(170));
        // The export is decoded as GBK; the header and both status texts, unclaimed and claimed,
        // are checked in the CSV.
        byte[] csv = mvc.perform(get("/api/mbr/score-gift-record/export/score-gift-record-list").cookie(web).param("pageNO", "1"))
                .andReturn().getResponse().getContentAsByteArray();
        assertThat(new String(csv, Charset.forName("GBK")))
                .startsWith("序号,兑换时间,兑换商品,消耗积分,提货码,手机号,可用积分,使用状态,操作人,")
                .contains("纸巾,30,8000000000001," + MOBILE + ",170,未取货")
                .contains("已取货,李四");
    }

    @Test
    void cashierExchangesGiftsAndChecksPickupCodes() throws Exception {
        long member = registerMemberWithPoints(150);
        long cup = createGift("保温杯", 100, 2, "2020-01-01 00:00:00", null);
        long tissue = createGift("纸巾", 30, 5, "2020-01-01 00:00:00", null);

        // The member is found by phone; both gifts are listed along with the 150 points available.
        mvc.perform(post("/app/member/store/searchGoodsList").header("token", cashier).param("phone", MOBILE))
                .andExpect(jsonPath("$.data.giftsListDTOs.length()").value(2))
                .andExpect(jsonPath("$.data.memberDetail.availableScore").value(150));
        mvc.perform(get("/app/member/store/detail/" + cup).header("token", cashier))
                .andExpect(jsonPath("$.data.goodsName").value("保温杯"));
        // The cup costs 100, so the first exchange leaves 50 and the second fails for lack of
        // points, not because of the per-member limit of 2.
        json(post("/app/member/store/convertGift").header("token", cashier), "{\"memberId\":" + member + ",\"scoreGiftId\":" + cup + "}")
                .andExpect(jsonPath("$.success").value(true));
        json(post("/app/member/store/convertGift").header("token", cashier), "{\"memberId\":" + member + ",\"scoreGiftId\":" + cup + "}")
                .andExpect(jsonPath("$.err_msg").value("会员积分不足"));
        assertThat(jdbc.queryForObject("SELECT available_score FROM mbr_account WHERE member_id = ?", Long.class, member)).isEqualTo(50L);

        // The online record is unclaimed, so the first check of its code claims it and returns the
        // goods, and a repeat check is refused.
        long record = onlineExchange(member, tissue, "8000000000002");
        String check = "{\"claimCode\":\"8000000000002\"}";
        json(post("/mbr/score-gift-record/validation").header("token", cashier), check)
                .andExpect(jsonPath("$.data.goodsName").value("纸巾"));
        json(post("/mbr/score-gift-record/validation").header("token", cashier), check)
                .andExpect(jsonPath("$.err_msg").value("该取货码已领取"));
        // The history search by mobile returns one record, the checked online code.
        json(post("/mbr/score-gift-record/validation-history").header("token", cashier), "{\"codeOrMobile\":\"" + MOBILE + "\"}")
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].claimCode").value("8000000000002"));
        mvc.perform(get("/mbr/score-gift-record/validation-detail/" + record).header("token", cashier))
                .andExpect(jsonPath("$.data.storeName").value("一号店"))
                .andExpect(jsonPath("$.data.operate").value("李四"));
        // a record of another merchant stays hidden
        jdbc.update("UPDATE mbr_score_gift_record SET merchant_id = 2 WHERE id = ?", record);
        // After the record is moved to merchant 2, the detail answers with no data instead of an
        // error.
        mvc.perform(get("/mbr/score-gift-record/validation-detail/" + record).header("token", cashier))
                .andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void cashierReadsScoreAndStoredLedgers() throws Exception {
        long member = registerMemberWithPoints(150);
        long tissue = createGift("纸巾", 30, 5, "2020-01-01 00:00:00", null);
        // The tissue exchange leaves 120 of the member's 150 points and writes a score-stream row
        // of type 2, which the next query picks.
        json(post("/app/member/store/convertGift").header("token", cashier), "{\"memberId\":" + member + ",\"scoreGiftId\":" + tissue + "}");
        long exchange = jdbc.queryForObject("SELECT id FROM mbr_score_stream WHERE type = 2", Long.class);
        // A second token for id 3 acts as a cashier at another store; its searches should not find
        // this member's score rows.
        String otherStore = cashierToken(3L, CASHIER_CODES.split(","));

        // Filtering by type 2 gives one row, the exchange, with the balance 120 recorded after it.
        json(post("/app/member/score/searchScoreInfoListForMerchant").header("token", cashier), "{\"mobile\":\"" + MOBILE + "\",\"type\":2}")
                .andExpect(jsonPath("$.page.totalCount").value(1))
                .andExpect(jsonPath("$.data.scoreInfoList[0].availableScore").value(120));
        json(post("/app/member/score/searchScoreInfoListForScore").header("token", otherStore), "{}")
                .andExpect(jsonPath("$.page.totalCount").value(0));
        mvc.perform(get("/app/member/score/searchScoreInfo").header("token", cashier).param("id", String.valueOf(exchange)))
                .andExpect(jsonPath("$.data.ruleName").value("30积分兑换商品纸巾"));
        // Two score rows exist: the hand-given 150 and the exchange.
        json(post("/app/member/personalScore/searchScoreDetailList").header("token", cashier), "{\"memberId\":" + member + "}")
                .andExpect(jsonPath("$.page.totalCount").value(2))
                .andExpect(jsonPath("$.data.memberScoreInfoList[0].storeUserName").value("李四"));
        json(post("/app/member/personalScore/searchScoreInfo").header("token", cashier), "{\"id\":" + exchange + "}")
                .andExpect(jsonPath("$.data.scoreInfo.storeName").value("一号店"));
        json(post("/app/member/personalScore/searchScoreDetailListForStore").header("token", otherStore), "{\"memberId\":" + member + "}")
                .andExpect(jsonPath("$.page.totalCount").value(0));

        // a recharge at store 1 and a card payment at store 2, as the pay chain records them
        jdbc.update("INSERT INTO mbr_order (id, order_number, type, status, merchant_id, member_id, pay_entry, pay_type, pay_terminal, create_time) "
                + "VALUES (1, 'R0001', 2, 1, 1, ?, 7, 7, 2, NOW()), (2, 'C0001', 1, 1, 1, ?, 6, 6, 1, NOW())", member, member);
        // The recharge row is one minute older than the consumption row, which fixes the order:
        // newest first, so index 1 is the recharge.
        jdbc.update("INSERT INTO mbr_stored_stream (id, type, member_id, merchant_user_id, store_id, store_user_id, mbr_order_id, amount, post_trading_balance, create_time) "
                + "VALUES (1, 1, ?, 2, 1, 1, 1, 100, 100, NOW() - INTERVAL 1 MINUTE), (2, 2, ?, 3, 2, 2, 2, 30, 70, NOW())", member, member);
        json(post("/app/member/personalStored/searchStoredDetailList").header("token", cashier), "{\"memberId\":" + member + "}")
                .andExpect(jsonPath("$.page.totalCount").value(2))
                .andExpect(jsonPath("$.data.memberStoredList[1].storeUserName").value("李四"));
        // The other store's token sees only the consumption row.
        json(post("/app/member/personalStored/searchStoreStoredList").header("token", otherStore), "{\"memberId\":" + member + "}")
                .andExpect(jsonPath("$.page.totalCount").value(1))
                .andExpect(jsonPath("$.data.memberStoredList[0].typeText").value("消费"));
        // Row 1's order has pay type 7, which is shown as cash.
        json(post("/app/member/personalStored/searchStoredDetail").header("token", cashier), "{\"id\":1}")
                .andExpect(jsonPath("$.data.memberStoredInfo.payTypeText").value("现金"))
                .andExpect(jsonPath("$.data.memberStoredInfo.storeUser").value("李四"));
        // a card payment made by scanning the store's QR code
        jdbc.update("UPDATE mbr_order SET pay_terminal = 6 WHERE id = 2");
        json(post("/app/member/personalStored/searchStoredDetailList").header("token", cashier), "{\"memberId\":" + member + "}")
                .andExpect(jsonPath("$.data.memberStoredList[0].payTerminalText").value("二维码"));
        // the ledgers of another merchant's member stay hidden
        jdbc.update("UPDATE member SET merchant_id = 2 WHERE id = ?", member);
        mvc.perform(get("/app/member/score/searchScoreInfo").header("token", cashier).param("id", String.valueOf(exchange)))
                .andExpect(jsonPath("$.success").value(false));
        json(post("/app/member/personalScore/searchScoreInfo").header("token", cashier), "{\"id\":" + exchange + "}")
                .andExpect(jsonPath("$.success").value(false));
        json(post("/app/member/personalStored/searchStoredDetail").header("token", cashier), "{\"id\":1}")
                .andExpect(jsonPath("$.data.memberStoredInfo.storeUser").doesNotExist());
    }

    /**
     * Sends the body as JSON on any prepared request, keeping its cookie or token header.
     */
    private ResultActions json(MockHttpServletRequestBuilder request, String body) throws Exception {
        return mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Creates a running or future rule, with 10 in stock and an end in 2099, and returns its id as
     * MAX(id), which assumes the new rule got the highest id. An image of null is written as the
     * JSON literal null.
     */
    private long createGift(String goods, int score, int perMember, String start, String image) throws Exception {
        json(post("/api/mbr/score-gift-rule/create").cookie(web), "{\"score\":" + score + ",\"goodsName\":\"" + goods + "\",\"exchangeLimit\":" + perMember
                + ",\"totalGiftLimit\":10,\"imageURL\":" + (image == null ? "null" : "\"" + image + "\"")
                + ",\"startTime\":\"" + start + "\",\"endTime\":\"2099-01-01 00:00:00\"}")
                .andExpect(jsonPath("$.success").value(true));
        return jdbc.queryForObject("SELECT MAX(id) FROM mbr_score_gift_rule", Long.class);
    }

    /** Registers the member at cashier1's store and hands it points on the web. */
    private long registerMemberWithPoints(int points) throws Exception {
        // Saves code 1234 for the mobile in Redis first, so the registration's code check passes
        // without sending an SMS.
        SMSUtils.saveCodeInfo(MOBILE, "1234", new StringRedisTemplate(redisConnectionFactory));
        json(post("/app/member/register").header("token", cashier), "{\"mobile\":\"" + MOBILE + "\",\"verifyCode\":\"1234\",\"name\":\"会员一\",\"sex\":1}")
                .andExpect(jsonPath("$.success").value(true));
        long member = jdbc.queryForObject("SELECT id FROM member WHERE mobile = ?", Long.class, MOBILE);
        // tag 1 adds the given points by hand; the tests then read exactly that amount as
        // available, for example 150.
        json(post("/api/mbr/member-new/hand-modify-score").cookie(web), "{\"memberId\":" + member + ",\"score\":" + points + ",\"tag\":1}")
                .andExpect(jsonPath("$.success").value(true));
        return member;
    }

    /** A gift exchanged on H5 (another program): unclaimed, with its claim code. */
    private long onlineExchange(long member, long gift, String claimCode) {
        // claim_status 0 means unclaimed; the time one second ahead makes this record the newest
        // in listings.
        jdbc.update("INSERT INTO mbr_score_gift_record (member_id, member_score_gift_rule_id, merchant_id, merchant_user_id, claim_code, claim_status, create_time) "
                + "VALUES (?, ?, 1, 2, ?, 0, NOW() + INTERVAL 1 SECOND)", member, gift, claimCode);
        // The claim code must be unique in the table, or queryForObject throws.
        return jdbc.queryForObject("SELECT id FROM mbr_score_gift_record WHERE claim_code = ?", Long.class, claimCode);
    }
}

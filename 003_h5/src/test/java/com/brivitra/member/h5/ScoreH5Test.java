/*
 * Checks the points pages of H5 for one member who signs in by SMS code: score history, detail,
 * notice and earning rule, then the gift shop, gift exchange and exchange records. Before each
 * test, member 1 and an account with 150 available and 250 total points are inserted. Each test
 * seeds its own rules, score records or gifts with jdbc before login, then checks the answers and
 * the account balances. Other members' rows and another merchant's gift are added midway to show
 * that lookups and exchanges stay with the signed-in member and merchant.
 */
package com.brivitra.member.h5;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.brivitra.commons.sms.SMSUtils;
import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;

/**
 * Points on H5: the member's score history, detail, notice and earning rule, and the points
 * shop: gifts, exchange, exchange records and claim codes. The member, the earning
 * rule, the gifts and the points come from the Manager program, so they are rows here.
 */
class ScoreH5Test extends H5TestSupport {

    /**
     * The same mobile goes into the member row and the login, so the sign-in resolves to member 1.
     */
    private static final String MOBILE = "13900000001";

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    private JdbcTemplate jdbc;

    @BeforeEach
    void member() {
        jdbc = new JdbcTemplate(dataSource);
        jdbc.update("INSERT INTO member (id, merchant_id, member_card_num, name, mobile, sex, enable, agreement, register_merchant_user_id, register_store_id, register_time) "
                + "VALUES (1, 1, '880000000001', '会员一', ?, 1, 1, 1, 2, 1, NOW())", MOBILE);
        // 150 available points pay for one 100-point gift but not a second one.
        jdbc.update("INSERT INTO mbr_account (member_id, available_score, total_score) VALUES (1, 150, 250)");
    }

    @Test
    void memberSeesScoreHistoryDetailNoticeAndEarningRule() throws Exception {
        // Spend 10, earn 2: the notice and plus-rule endpoints read these values back.
        jdbc.update("INSERT INTO mbr_score_grand_total_rule (merchant_id, name, type, scope, amount, score, enable) VALUES (1, '每消费10元积2分', 1, 0, 10, 2, 1)");
        // Record 1 is a stream type 8 entry of 250 points, and record 2 a type 2 exchange of 100
        // that leaves 150.
        jdbc.update("INSERT INTO mbr_score_stream (id, member_id, score, type, post_trading_score, remark) "
                + "VALUES (1, 1, 250, 8, 250, '手动修改积分250'), (2, 1, 100, 2, 150, '100积分兑换商品保温杯')");
        MockHttpSession session = login();

        // type=1 lists the 250-point record alone, type=2 lists the exchange record (id 2), and
        // leaving type out is refused.
        mvc.perform(get("/h5/mbr-score-stream/search-list").param("type", "1").session(session))
                .andExpect(jsonPath("$.data.scoreInfoList[0].mbrScoreStreamLists.length()").value(1))
                .andExpect(jsonPath("$.data.scoreInfoList[0].mbrScoreStreamLists[0].score").value(250));
        mvc.perform(get("/h5/mbr-score-stream/search-list").param("type", "2").session(session))
                .andExpect(jsonPath("$.data.scoreInfoList[0].mbrScoreStreamLists[0].id").value(2));
        mvc.perform(get("/h5/mbr-score-stream/search-list").session(session))
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.err_msg").value("类型不能为空"));
        // The detail adds the account's current available score (150) and the member's mobile.
        mvc.perform(get("/h5/mbr-score-stream/detail/2").session(session))
                .andExpect(jsonPath("$.data.typeText").value("兑换"))
                .andExpect(jsonPath("$.data.availableScore").value(150))
                .andExpect(jsonPath("$.data.mobile").value(MOBILE));
        // another member's score record stays hidden
        jdbc.update("INSERT INTO member (id, merchant_id, member_card_num, name, mobile, enable) VALUES (2, 1, '880000000002', '会员二', '13900000002', 1)");
        jdbc.update("INSERT INTO mbr_score_stream (id, member_id, score, type, post_trading_score, remark) VALUES (3, 2, 80, 2, 20, '80积分兑换')");
        // Record 3 belongs to member 2, so member 1's session gets success false.
        mvc.perform(get("/h5/mbr-score-stream/detail/3").session(session))
                .andExpect(jsonPath("$.success").value(false));
        mvc.perform(get("/h5/mbr-score-stream/query-score-notice").session(session))
                .andExpect(jsonPath("$.data.amount").value(10))
                .andExpect(jsonPath("$.data.score").value(2));
        mvc.perform(post("/h5/member/search-score-plus-rule").session(session))
                .andExpect(jsonPath("$.data.name").value("每消费10元积2分"));
    }

    @Test
    void memberExchangesPointsForAGiftAndGetsAClaimCode() throws Exception {
        // Gift 1 costs 100 points with an exchange limit of 2; gift 2 costs 30. Both are valid
        // from yesterday until tomorrow.
        jdbc.update("INSERT INTO mbr_score_gift_rule (id, merchant_id, name, score, goods_name, scope, enable, count, exchange_limit, total_gift_limit, start_time, end_time) "
                + "VALUES (1, 1, '100积分兑换商品保温杯', 100, '保温杯', 0, 1, 0, 2, 10, NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 1 DAY), "
                + "(2, 1, '30积分兑换商品纸巾', 30, '纸巾', 0, 1, 0, 5, 50, NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 1 DAY)");
        MockHttpSession session = login();

        mvc.perform(get("/h5/shop/goods-list").session(session))
                .andExpect(jsonPath("$.data.length()").value(2));
        // The gift detail lists two stores.
        mvc.perform(get("/h5/shop/goods-detail").param("id", "1").session(session))
                .andExpect(jsonPath("$.data.goodsName").value("保温杯"))
                .andExpect(jsonPath("$.data.storeLists.length()").value(2));
        // 150 - 100 leaves 50 points, and the answer carries the new gift record's id.
        String exchanged = mvc.perform(post("/h5/shop/convert-gift").session(session)
                        .contentType(MediaType.APPLICATION_JSON).content("{\"id\":1,\"memberId\":1}"))
                .andExpect(jsonPath("$.success").value(true))
                .andReturn().getResponse().getContentAsString();
        Integer recordId = JsonPath.read(exchanged, "$.data.recordId");
        // 50 points are left: too few for a second cup
        mvc.perform(post("/h5/shop/convert-gift").session(session)
                        .contentType(MediaType.APPLICATION_JSON).content("{\"id\":1,\"memberId\":1}"))
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.err_msg").value("会员积分不足"));
        // Only the first exchange took points, leaving 50.
        assertThat(jdbc.queryForObject("SELECT available_score FROM mbr_account WHERE member_id = 1", Long.class)).isEqualTo(50L);
        // the points spent are the signed-in member's, whatever member id the page sends
        jdbc.update("INSERT INTO member (id, merchant_id, member_card_num, name, mobile, enable) VALUES (2, 1, '880000000002', '会员二', '13900000002', 1)");
        jdbc.update("INSERT INTO mbr_account (member_id, available_score, total_score) VALUES (2, 500, 500)");
        // Member 2 has 500 points but is named only in the body, so the charge falls on member 1
        // and fails for lack of points.
        mvc.perform(post("/h5/shop/convert-gift").session(session)
                        .contentType(MediaType.APPLICATION_JSON).content("{\"id\":1,\"memberId\":2}"))
                .andExpect(jsonPath("$.err_msg").value("会员积分不足"));
        // Member 2's account is untouched.
        assertThat(jdbc.queryForObject("SELECT available_score FROM mbr_account WHERE member_id = 2", Long.class)).isEqualTo(500L);

        // The one unclaimed record has a claim code and shows the member's remaining 50 points.
        mvc.perform(get("/h5/mbr-score-gift-record/record-list").param("claimStatus", "0").session(session))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].claimCode").isNotEmpty())
                .andExpect(jsonPath("$.data[0].availableScore").value(50));
        mvc.perform(get("/h5/mbr-score-gift-record/record-detail").param("recordId", recordId.toString()).session(session))
                .andExpect(jsonPath("$.data.goodsName").value("保温杯"))
                .andExpect(jsonPath("$.data.score").value(100))
                .andExpect(jsonPath("$.data.claimStatus").value(0));
        // another member's gift record, and a gift of another merchant, stay out of reach
        jdbc.update("INSERT INTO mbr_score_gift_record (id, member_id, member_score_gift_rule_id, merchant_id, claim_code, claim_status, create_time)"
                + " VALUES (9, 2, 1, 1, '8276456574249', 0, NOW())");
        // Record 9 belongs to member 2, so the detail has no data for member 1.
        mvc.perform(get("/h5/mbr-score-gift-record/record-detail").param("recordId", "9").session(session))
                .andExpect(jsonPath("$.data").doesNotExist());
        jdbc.update("INSERT INTO mbr_score_gift_rule (id, merchant_id, name, score, goods_name, scope, enable, count, exchange_limit, total_gift_limit, start_time, end_time) "
                + "VALUES (3, 2, '10积分兑换商品纸巾', 10, '纸巾', 0, 1, 0, 5, 50, NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 1 DAY)");
        // Gift 3 belongs to merchant 2, so member 1 of merchant 1 is refused, and its count column
        // is still zero afterwards.
        mvc.perform(post("/h5/shop/convert-gift").session(session).contentType(MediaType.APPLICATION_JSON).content("{\"id\":3,\"memberId\":1}"))
                .andExpect(jsonPath("$.err_msg").value("该礼品不属于当前商户"));
        assertThat(jdbc.queryForObject("SELECT count FROM mbr_score_gift_rule WHERE id = 3", Long.class)).isZero();
    }

    /** SMS-code login of the member outside WeChat (the code is the one the SMS would carry). */
    private MockHttpSession login() throws Exception {
        MockHttpSession session = new MockHttpSession();
        // The entry call with merchantId 1 runs on the session before the login.
        mvc.perform(get("/h5/entry/mbr3").param("merchantId", "1").session(session));
        // Saves 1234 as the SMS code for the mobile directly, so no send-code request is needed
        // before the login.
        SMSUtils.saveCodeInfo(MOBILE, "1234", stringRedisTemplate);
        mvc.perform(post("/h5/login").session(session).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"mobile\":\"" + MOBILE + "\",\"verifyCode\":\"1234\"}"))
                .andExpect(jsonPath("$.success").value(true));
        return session;
    }
}

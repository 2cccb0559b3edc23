/*
 * Drives the H5 coupon endpoints through MockMvc as one signed-in member and checks the JSON
 * answers and the coupon rows. Before each test, rows are inserted for member 1, the member's
 * account, the WeChat openid mapping and merchant 1's WeChat authorization; a component token goes
 * into Redis; two coupons are made; and the member then signs in by SMS code on the shared
 * session. Calls made through perform carry that session, while calls made on mvc directly go
 * without it. Each test claims C1 first and reads the claimed coupon's verify code from
 * mbr_has_coupon, so later calls can pass that code back.
 */
package com.brivitra.member.h5;

import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Coupon jobs of the H5 program: browsing and claiming coupons and my coupons, the WeChat card
 * package (card signature, sync status), and a WeChat cash coupon opening the pay page. The
 * coupons (made in the Manager), the member (registered at a cashier, with the WeChat openid of
 * its H5 sign-in) and the merchant's WeChat authorization (merchant platform) come as rows.
 */
class H5CouponTest extends H5TestSupport {

    /**
     * Used both to seed the component access token hash and to read back the SMS code that
     * send-code stored during login.
     */
    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    private JdbcTemplate jdbc;

    /**
     * JUnit Jupiter makes a new instance for each test method by default, so each test gets a
     * fresh session that login then signs in.
     */
    private final MockHttpSession session = new MockHttpSession();

    @BeforeEach
    void memberAndCoupons() throws Exception {
        jdbc = new JdbcTemplate(dataSource);
        // Member id 1 has the mobile that login uses, so the SMS sign-in resolves to this row.
        jdbc.update("INSERT INTO member (id, merchant_id, member_card_num, name, mobile, sex, mbr_level_id, enable, agreement, register_time, create_time)"
                + " VALUES (1, 1, '880000000001', '小明', '13900000001', 1, 0, 1, 1, NOW(), NOW())");
        jdbc.update("INSERT INTO mbr_account (member_id, available_score, available_balance, create_time) VALUES (1, 0, 0, NOW())");
        // Maps member 1 to openid oWxUser1; the cash coupon redirect is expected to put exactly
        // this openid in its Location.
        jdbc.update("INSERT INTO mbr_user_mapping (member_id, merchant_id, type, open_id, create_time) VALUES (1, 1, 0, 'oWxUser1', NOW())");
        // Only merchant 1 gets an authorization row, which is why card-sign with merchantId 2 is
        // expected to fail.
        jdbc.update("INSERT INTO agent_wx_public_user_info (merchant_id, authorizer_appid, authorizer_refresh_token, create_time)"
                + " VALUES (1, 'wxmerchant1', 'refresh1', NOW())");
        stringRedisTemplate.opsForHash().put("WXPublicId", "componentAccessToken", "componenttoken1");
        // C1 runs until 30 days from now and carries WeChat card pcard1, so it is claimable and
        // can sync.
        coupon("C1", "NOW() + INTERVAL 30 DAY", "pcard1");
        // C2 ended a day ago and has no card, so it is left out of the list and refused on claim.
        coupon("C2", "NOW() - INTERVAL 1 DAY", null);
        // Sign-in comes last, after the member row it must find already exists.
        login("13900000001");
    }

    @Test
    void memberClaimsCouponsUpToTheLimitAndSeesThemInMyCoupons() throws Exception {
        // contains matches the whole list, so the list must hold C1 alone; the expired C2 is
        // excluded.
        perform(get("/h5/mbr-coupon/coupon-list")).andExpect(jsonPath("$.data[*].couponNumber").value(contains("C1")));
        perform(get("/h5/mbr-coupon/coupon-detail").param("couponNumber", "C1")).andExpect(jsonPath("$.data.claimUpperLimit").value(2));
        // The limit is 2 per member, so the first two claims succeed and the third gets code
        // 800100.
        claim("C1").andExpect(jsonPath("$.success").value(true));
        claim("C1").andExpect(jsonPath("$.success").value(true));
        claim("C1").andExpect(jsonPath("$.err_code").value("800100"));
        claim("C2").andExpect(jsonPath("$.err_msg").value("卡券不在活动有效期内"));
        // Inventory starts at 100; only the two successful claims take stock (100 - 2 = 98), and
        // the refused claims leave it alone.
        assertEquals(98, jdbc.queryForObject("SELECT avail_inventory FROM mbr_coupon WHERE coupon_number = 'C1'", Integer.class));

        // Both claimed coupons are unused (verify status 0), and none are used.
        perform(get("/h5/mbr-coupon/mbr-has-coupon-list").param("verifyStatus", "0"))
                .andExpect(jsonPath("$.data.length()").value(2));
        perform(get("/h5/mbr-coupon/mbr-has-coupon-list").param("verifyStatus", "1"))
                .andExpect(jsonPath("$.data.length()").value(0));
        // The first claim gets row id 1. canSync is 1 because C1 has a WeChat card that has not
        // been synced yet.
        perform(get("/h5/mbr-coupon/mbr-has-coupon-detail").param("mbrHasCouponId", "1"))
                .andExpect(jsonPath("$.data.couponNumber").value("C1"))
                .andExpect(jsonPath("$.data.verifyCode").value(verifyCode(1)))
                .andExpect(jsonPath("$.data.canSync").value(1));
        // another member's coupon and its code stay hidden
        jdbc.update("INSERT INTO mbr_has_coupon (id, member_id, mbr_coupon_id, verify_status, claim_time, verify_code, wx_verify_status, wx_sync_status)"
                + " SELECT 9, 2, id, 0, NOW(), '8100000000009', 0, 0 FROM mbr_coupon WHERE coupon_number = 'C1'");
        // The row with id 9 exists for member 2 only, and the lookup made under member 1's session
        // answers as if it were absent.
        perform(get("/h5/mbr-coupon/mbr-has-coupon-detail").param("mbrHasCouponId", "9"))
                .andExpect(jsonPath("$.err_msg").value("卡券信息不存在"));
    }

    @Test
    void claimedCouponIsSignedForTheWeChatCardPackageAndMarkedSynced() throws Exception {
        // Creates mbr_has_coupon row 1, whose verify code the following calls use as the WeChat
        // card code.
        claim("C1");
        String code = verifyCode(1);
        // No session is sent here; merchantId alone picks the authorization used to sign the card
        // id and code.
        mvc.perform(get("/h5/wx-js-sdk/card-sign").param("wxCardId", "pcard1").param("code", code).param("merchantId", "1"))
                .andExpect(jsonPath("$.data.cardId").value("pcard1"))
                .andExpect(jsonPath("$.data.code").value(code))
                .andExpect(jsonPath("$.data.signature").isNotEmpty());
        // Merchant 2 has no authorization row, so no signature can be built.
        mvc.perform(get("/h5/wx-js-sdk/card-sign").param("wxCardId", "pcard1").param("code", code).param("merchantId", "2"))
                .andExpect(jsonPath("$.err_msg").value("获取签名信息出错"));

        // Marks the claimed coupon synced by its verify code; an unknown code gets err_code 9999
        // instead.
        mvc.perform(get("/h5/sync/wechat/coupon").param("code", code).param("type", "0"))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/h5/sync/wechat/coupon").param("code", "0000").param("type", "0"))
                .andExpect(jsonPath("$.err_code").value("9999"));
        // After the sync, canSync drops to 0 and wx_sync_status is 1 in the table.
        perform(get("/h5/mbr-coupon/mbr-has-coupon-detail").param("mbrHasCouponId", "1"))
                .andExpect(jsonPath("$.data.canSync").value(0));
        assertEquals(1, jdbc.queryForObject("SELECT wx_sync_status FROM mbr_has_coupon WHERE id = 1", Integer.class));
    }

    @Test
    void weChatCashCouponOpensThePayPageOfItsOwner() throws Exception {
        claim("C1");
        String code = verifyCode(1);
        // The code is resolved to its owner: merchant 1 and openid oWxUser1 go into the pay-page
        // fragment, and verifyCode carries the code.
        mvc.perform(get("/h5/pay/redirect-wx-cash").param("encrypt_code", code).param("card_id", "pcard1").param("merchant_id", "1"))
                .andExpect(header().string("Location", allOf(containsString("#/payment/ctob?merchantId=1&openid=oWxUser1"),
                        containsString("verifyCode=" + code))));
        // An unknown code is answered with an error message that names the code.
        mvc.perform(get("/h5/pay/redirect-wx-cash").param("encrypt_code", "0000").param("card_id", "pcard1").param("merchant_id", "1"))
                .andExpect(jsonPath("$.err_msg").value("卡券核销码0000不存在!"));
    }

    /** A coupon the Manager made: 10 off 50, 2 a member, running since 2 days, synced to WeChat when it has a card. */
    private void coupon(String number, String actTimeEnd, String wxCardId) {
        // actTimeEnd is pasted into the SQL text rather than bound, so expressions such as NOW() +
        // INTERVAL 30 DAY are evaluated by the database. sync_type is "1" only when a WeChat card
        // id is given.
        jdbc.update("INSERT INTO mbr_coupon (coupon_number, merchant_id, name, amount, type, logo, coupon_source_type, valid_type, claimed_time,"
                + " total_inventory, avail_inventory, mini_expend_limit, claim_upper_limit, remind_type, use_time_week, use_time_day,"
                + " act_time_start, act_time_end, deleted, wx_color, sync_type, wx_audit_status, wx_card_id, create_time, update_time)"
                + " VALUES (?, 1, '满50减10', 10, 1, 'logo.png', 1, 1, 7, 100, 100, 50, 2, 0, '1,2,3,4,5,6,7', '00:00-23:59',"
                + " NOW() - INTERVAL 2 DAY, " + actTimeEnd + ", 0, 'Color010', ?, 1, ?, NOW(), NOW())",
                number, wxCardId == null ? "0" : "1", wxCardId);
    }

    /**
     * Entry, send-code and login all run on the same session in this order. The code that
     * send-code saved under sms:mobile:<mobile> is read from Redis and posted back.
     */
    private void login(String mobile) throws Exception {
        perform(get("/h5/entry/mbr3").param("merchantId", "1").header("User-Agent", "Mozilla/5.0"));
        perform(post("/h5/member/send-code").contentType(MediaType.APPLICATION_JSON).content("{\"mobile\":\"" + mobile + "\"}"));
        String code = stringRedisTemplate.opsForValue().get("sms:mobile:" + mobile);
        perform(post("/h5/login").contentType(MediaType.APPLICATION_JSON)
                .content("{\"mobile\":\"" + mobile + "\",\"verifyCode\":\"" + code + "\"}"))
                .andExpect(jsonPath("$.success").value(true));
    }

    private ResultActions claim(String couponNumber) throws Exception {
        return perform(get("/h5/mbr-coupon/claim-coupon").param("couponNumber", couponNumber));
    }

    /**
     * queryForObject expects exactly one row, so asking for an id that was never claimed throws
     * instead of returning null.
     */
    private String verifyCode(long mbrHasCouponId) {
        return jdbc.queryForObject("SELECT verify_code FROM mbr_has_coupon WHERE id = ?", String.class, mbrHasCouponId);
    }

    /**
     * Attaches the shared signed-in session to the request.
     */
    private ResultActions perform(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request.session(session));
    }
}

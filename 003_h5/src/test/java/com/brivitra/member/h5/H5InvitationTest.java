/*
 * Walks one member through a merchant's invitation activity, end to end, using MockMvc and direct
 * SQL. Before each test, member 1 of merchant 1 is seeded with an empty account, along with the
 * merchant's WeChat service provider, its official account and the cached component token. The
 * test first checks that no activity is shown, then inserts an active activity with its two reward
 * rules and records view and share counts. A friend then logs in from WeChat with invitation
 * fields in the login body, and the test checks both rewards, the one-time reminder, the inviter's
 * record list and the analysis rows. The login helper keeps one MockHttpSession through entry, the
 * optional WeChat callback, the SMS code and login, so each step sees what the earlier steps left
 * on the session.
 */
package com.brivitra.member.h5;

import static org.assertj.core.api.Assertions.assertThat;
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
 * A member invites friends to the merchant's invitation activity. The activity (set up in
 * the Manager program) rewards the inviter with 100 points and the invited friend with a 5.00 red
 * packet when the friend registers through WeChat from the invitation; the merchant's WeChat
 * set-up is written as the merchant platform would (the OAuth stand-in makes openid "o" + code).
 */
class H5InvitationTest extends H5TestSupport {

    /**
     * User agent carrying the MicroMessenger marker, sent only for the invited friend; the inviter
     * uses a plain browser string.
     */
    private static final String WECHAT = "Mozilla/5.0 (iPhone) MicroMessenger/8.0.40";

    @Autowired
    private StringRedisTemplate redisTemplate;

    private JdbcTemplate jdbc;

    @BeforeEach
    void inviterAndWeChat() {
        jdbc = new JdbcTemplate(dataSource);
        // Member 1 (mobile 13900011001) is the inviter.
        jdbc.update("INSERT INTO member (id, merchant_id, name, mobile, sex, mbr_level_id, enable, agreement) VALUES (1, 1, '会员1', '13900011001', 0, 0, 1, 1)");
        // Score and balance start at 0, so the later check for 100 points measures only the
        // invitation reward.
        jdbc.update("INSERT INTO mbr_account (member_id, available_score, available_balance, op_num) VALUES (1, 0, 0, 0)");
        jdbc.update("INSERT INTO wx_isv (id, mch_id, app_id, app_secret) VALUES (1, '1900000001', 'wxisvappid', 'isvsecret')");
        jdbc.update("INSERT INTO wx_pay_merchant (merchant_id, wx_isv_id) VALUES (1, 1)");
        jdbc.update("INSERT INTO agent_wx_public_user_info (merchant_id, authorizer_appid, authorizer_refresh_token, nick_name) VALUES (1, 'wxmerchantappid', 'refresh-1', '示例公众号')");
        // Puts the open platform's component token in the Redis hash where the merchant platform
        // would leave it.
        redisTemplate.opsForHash().put("WXPublicId", "componentAccessToken", "component-token");
    }

    @Test
    void invitedFriendRegistersAndBothAreRewarded() throws Exception {
        // Plain browser and no invitation, so login() skips the WeChat callback.
        MockHttpSession inviter = login("13900011001", "Mozilla/5.0", null);
        // With no activity row yet, the call still succeeds but returns empty data.
        mvc.perform(get("/h5/invitation/get").session(inviter)).andExpect(jsonPath("$.success").value(true)).andExpect(jsonPath("$.data").isEmpty());
        // The window runs from one day ago (86,400,000 ms) to 30 days ahead, so the activity is
        // live while the test runs.
        jdbc.update("INSERT INTO mbr_invitation_activity (id, merchant_id, title, start_time, end_time, status, gain_rule_type) VALUES (1, 1, '邀请有礼', ?, ?, 1, 1)",
                new Timestamp(System.currentTimeMillis() - 86_400_000L), new Timestamp(System.currentTimeMillis() + 30 * 86_400_000L));
        // The type 1 rule gives the inviter 100 as reward_type 2. The type 2 rule gives the friend
        // 5.00 as reward_type 1, which is why invitedReward.type reads 1 below.
        jdbc.update("INSERT INTO mbr_invitation_activity_reward_rule (invitation_activity_id, type, reward_type, gift_content) VALUES (1, 1, 2, '100'), (1, 2, 1, '5.00')");
        mvc.perform(get("/h5/invitation/get").session(inviter))
                .andExpect(jsonPath("$.data.recommendReward.content").value("100")).andExpect(jsonPath("$.data.invitedReward.type").value(1));
        // Count type 1 is recorded from request parameters alone; no session is sent.
        mvc.perform(post("/h5/invitation/add-activity-count").param("merchantId", "1").param("invitationActivityId", "1").param("recommendMbrId", "1").param("type", "1"))
                .andExpect(jsonPath("$.data").value(true));
        // The friend's landing page needs no login and shows the inviter's name with the friend's
        // reward.
        mvc.perform(get("/h5/invitation/get-activity").param("activityId", "1").param("recommendMbrId", "1"))
                .andExpect(jsonPath("$.data.mbrName").value("会员1")).andExpect(jsonPath("$.data.invitedReward.content").value("5.00"));
        mvc.perform(post("/h5/invitation/add-activity-count").param("merchantId", "1").param("invitationActivityId", "1").param("recommendMbrId", "1").param("type", "2"))
                .andExpect(jsonPath("$.data").value(true));
        // Type 3 is rejected because only types 1 and 2 are counted; this leaves exactly two
        // analysis rows for the final check.
        mvc.perform(post("/h5/invitation/add-activity-count").param("merchantId", "1").param("invitationActivityId", "1").param("recommendMbrId", "1").param("type", "3"))
                .andExpect(jsonPath("$.err_msg").value("统计类型必须在1~2之间"));

        // The fragment ends with a comma because login() splices it in front of "mobile", giving a
        // body like {"recommendMbrId":1,"activityId":1,"mobile":...}.
        MockHttpSession friend = login("13900031001", WECHAT, "\"recommendMbrId\":1,\"activityId\":1,");
        // The inviter's score went from 0 to 100 through the recommend rule.
        assertThat(jdbc.queryForObject("SELECT available_score FROM mbr_account WHERE member_id = 1", Long.class)).isEqualTo(100L);
        // The friend's id is assigned when they register, so the friend's account is found by
        // joining on the mobile.
        assertThat(jdbc.queryForObject("SELECT a.available_balance FROM mbr_account a JOIN member m ON m.id = a.member_id WHERE m.mobile = '13900031001'",
                String.class)).isEqualTo("5.00");
        // Exactly one stored-value stream row carries the reward remark, and it has a creation
        // time.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM mbr_stored_stream WHERE remark = '邀请有礼送5.00' AND create_time IS NOT NULL", Integer.class)).isOne();
        // The first remind call for activity 1 asks for a reminder showing 5.00; the second
        // returns false, so the reminder appears once.
        mvc.perform(post("/h5/invitation/remind/1").session(friend))
                .andExpect(jsonPath("$.data.needRemind").value(true)).andExpect(jsonPath("$.data.content").value("5.00"));
        mvc.perform(post("/h5/invitation/remind/1").session(friend)).andExpect(jsonPath("$.data.needRemind").value(false));
        // The inviter's list holds the friend's mobile, with the recommend rule serialised as JSON
        // in content.
        mvc.perform(get("/h5/invitation/query-invited-record-list").param("invitationActivityId", "1").session(inviter))
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.items[0].mobile").value("13900031001"))
                .andExpect(jsonPath("$.data.items[0].content").value("{\"content\":\"100\",\"id\":1,\"rewardType\":2}"));
        // Only types 1 and 2 are present, one row each, so the friend's registration added no
        // analysis row.
        assertThat(jdbc.queryForList("SELECT type FROM mbr_invitation_activity_analysis ORDER BY type", Integer.class)).containsExactly(1, 2);
    }

    /**
     * Signs the mobile in with an SMS code from the browser (a WeChat one first authorises the
     * member centre); invitation is the login body's invitation fields, if any.
     */
    private MockHttpSession login(String mobile, String browser, String invitation) throws Exception {
        // A fresh session per person keeps the inviter's login apart from the friend's.
        MockHttpSession session = new MockHttpSession();
        // Entry is called first to set merchant 1 and the browser on the session; its response is
        // not checked.
        mvc.perform(get("/h5/entry/mbr3").param("merchantId", "1").header("User-Agent", browser).session(session));
        if (invitation != null) {
            // Only an invited login passes through the WeChat callback, with the OAuth code
            // "friend".
            mvc.perform(get("/h5/auth/wx-isv-callback").param("merchantId", "1").param("code", "friend").param("state", "").session(session));
        }
        // The code is then read back from the Redis key "sms:mobile:" plus the mobile.
        mvc.perform(post("/h5/member/send-code").session(session).contentType(MediaType.APPLICATION_JSON).content("{\"mobile\":\"" + mobile + "\"}"));
        // The test fails here unless login reports success.
        mvc.perform(post("/h5/login").session(session).header("User-Agent", browser).contentType(MediaType.APPLICATION_JSON)
                        .content("{" + (invitation == null ? "" : invitation) + "\"mobile\":\"" + mobile + "\",\"verifyCode\":\""
                                + redisTemplate.opsForValue().get("sms:mobile:" + mobile) + "\"}"))
                .andExpect(jsonPath("$.success").value(true));
        return session;
    }
}

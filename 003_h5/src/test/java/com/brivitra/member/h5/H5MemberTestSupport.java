package com.brivitra.member.h5;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;

/**
 * Members of the example merchant as they come into the H5 program: through WeChat (the OAuth
 * stand-in makes openid "o" + code) and an SMS code, read from the SMS queue the code fills. The
 * merchant's WeChat set-up is written as the merchant platform would: its service provider, its
 * authorised official account and the open platform's component token.
 */
abstract class H5MemberTestSupport extends H5TestSupport {

    static final String WECHAT = "Mozilla/5.0 (iPhone) MicroMessenger/8.0.40";

    @Autowired
    protected StringRedisTemplate stringRedisTemplate;

    protected JdbcTemplate jdbc;

    @BeforeEach
    void weChatPlatform() {
        jdbc = new JdbcTemplate(dataSource);
        jdbc.update("INSERT INTO wx_isv (id, mch_id, app_id, app_secret) VALUES (1, '1900000001', 'wxisvappid', 'isvsecret')");
        jdbc.update("INSERT INTO wx_pay_merchant (merchant_id, wx_isv_id) VALUES (1, 1)");
        jdbc.update("INSERT INTO agent_wx_public_user_info (merchant_id, authorizer_appid, authorizer_refresh_token, nick_name, create_time)"
                + " VALUES (1, 'wxmerchantappid', 'refresh-1', '示例公众号', NOW())");
        // The component token sits ready in the WXPublicId hash, so calls on behalf of the
        // authorised account find one.
        stringRedisTemplate.opsForHash().put("WXPublicId", "componentAccessToken", "component-token");
    }

    /** The SMS code last queued for the mobile (what the SMS sender would deliver). */
    protected String smsCode(String mobile) {
        // Range 0 to -1 reads the whole queue. The scan runs from the tail so that when a mobile
        // was sent several codes, the newest one wins.
        List<String> queued = stringRedisTemplate.opsForList().range("ronglian_sfyz_sms", 0, -1);
        for (int i = queued.size() - 1; i >= 0; i--) {
            JSONObject sms = JSON.parseObject(queued.get(i));
            if (mobile.equals(sms.getString("rec_num"))) {
                // The first element of the queued message array is the code itself.
                return sms.getJSONArray("message").getString(0);
            }
        }
        // Failing here names the mobile, rather than letting the login post a null code and fail
        // with a less clear reply.
        throw new AssertionError("no SMS for " + mobile);
    }

    protected void sendCode(String mobile) throws Exception {
        mvc.perform(post("/h5/member/send-code").contentType(MediaType.APPLICATION_JSON).content("{\"mobile\":\"" + mobile + "\"}"))
                .andExpect(jsonPath("$.success").value(true));
    }

    /** A WeChat user (code) who opens the member centre and logs in with the mobile; the browser session. */
    protected MockHttpSession weChatMember(String code, String mobile) throws Exception {
        MockHttpSession session = new MockHttpSession();
        // Entry must come first and answer state 3 under the WeChat User-Agent, so the session
        // holds merchant 1 before the callback and login run.
        mvc.perform(get("/h5/entry/mbr3").param("merchantId", "1").header("User-Agent", WECHAT).session(session))
                .andExpect(jsonPath("$.data.state").value(3));
        mvc.perform(get("/h5/auth/wx-isv-callback").param("merchantId", "1").param("code", code).param("state", "").session(session));
        sendCode(mobile);
        mvc.perform(post("/h5/login").header("User-Agent", WECHAT).session(session).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"mobile\":\"" + mobile + "\",\"verifyCode\":\"" + smsCode(mobile) + "\"}"))
                .andExpect(jsonPath("$.success").value(true));
        return session;
    }
}

package com.brivitra.member.manager;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Members of the example merchant as the cashier of store 1 registers them (SMS codes are read
 * from the SMS queue the code fills), and JSON requests of the merchant's web session or a
 * cashier's token.
 */
abstract class ManagerMemberTestSupport extends ManagerTestSupport {

    @Autowired
    protected StringRedisTemplate stringRedisTemplate;

    protected JdbcTemplate jdbc;

    @BeforeEach
    void jdbc() {
        jdbc = new JdbcTemplate(dataSource);
    }

    /** The SMS code last queued for the mobile (what the SMS sender would deliver). */
    protected String smsCode(String mobile) {
        // Reads the whole queue; scanning from its tail makes the entry at the list's end win when
        // a mobile has several.
        List<String> queued = stringRedisTemplate.opsForList().range("ronglian_sfyz_sms", 0, -1);
        for (int i = queued.size() - 1; i >= 0; i--) {
            JSONObject sms = JSON.parseObject(queued.get(i));
            if (mobile.equals(sms.getString("rec_num"))) {
                // The code is the first element of the SMS's message array.
                return sms.getJSONArray("message").getString(0);
            }
        }
        // Fails the test when nothing was queued for the mobile.
        throw new AssertionError("no SMS for " + mobile);
    }

    protected MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, Cookie session, String body) {
        return request.cookie(session).contentType(MediaType.APPLICATION_JSON).content(body);
    }

    protected MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, String token, String body) {
        return request.header("token", token).contentType(MediaType.APPLICATION_JSON).content(body);
    }

    /** Sends the code to the mobile through the cashier terminal; the code. */
    protected String sendCode(String token, String mobile) throws Exception {
        mvc.perform(json(post("/app/member/send-code"), token, "{\"phone\":\"" + mobile + "\"}")).andExpect(jsonPath("$.success").value(true));
        return smsCode(mobile);
    }

    /** Registers the member at the cashier of store 1; the member's id. */
    protected long register(String name, String mobile) throws Exception {
        // The same cashier token sends the code and registers with it.
        String token = cashierToken(2L, "59000", "59004");
        mvc.perform(json(post("/app/member/register"), token, "{\"name\":\"" + name + "\",\"sex\":0,\"mobile\":\"" + mobile
                        + "\",\"verifyCode\":\"" + sendCode(token, mobile) + "\"}"))
                .andExpect(jsonPath("$.success").value(true));
        // Reads the id back by mobile, so the mobile must not already belong to another member.
        return jdbc.queryForObject("SELECT id FROM member WHERE mobile = ?", Long.class, mobile);
    }
}

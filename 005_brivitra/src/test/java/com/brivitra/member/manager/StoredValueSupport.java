package com.brivitra.member.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Base of the stored-value tests: a cashier of store 1 (merchant user 2) signed in with the
 * components the routes need, members registered through the cashier's routes, and a wait for
 * what the pay/refund queue consumer writes in the background.
 */
abstract class StoredValueSupport extends ManagerTestSupport {

    /**
     * The qualifier picks the string template, so keys and values stay plain strings that the
     * routes' codes can be read from.
     */
    @Autowired
    @Qualifier("stringRedisTemplate")
    protected StringRedisTemplate redis;

    protected JdbcTemplate jdbc;

    protected String cashier;

    @BeforeEach
    void cashierSignedIn() {
        // A new template for each test over the inherited data source.
        jdbc = new JdbcTemplate(dataSource);
        // A token for merchant user 2 carrying the extra codes the stored-value routes check.
        cashier = cashierToken(2L, "59000", "59004", "59014");
    }

    /** Registers a member at the cashier (SMS code from Redis, as the member reads it); returns its id. */
    protected long register(String mobile) throws Exception {
        cashierPost("/app/member/send-code", "{\"phone\":\"" + mobile + "\"}");
        // The route keeps the SMS code in Redis, so the test reads it there instead of from a
        // phone.
        String code = redis.opsForValue().get("sms:mobile:" + mobile);
        cashierPost("/app/member/register", "{\"mobile\":\"" + mobile + "\",\"verifyCode\":\"" + code + "\",\"name\":\"会员\",\"sex\":1}")
                .andExpect(jsonPath("$.success").value(true));
        return jdbc.queryForObject("SELECT id FROM member WHERE mobile = ?", Long.class, mobile);
    }

    protected ResultActions cashierPost(String url, String json) throws Exception {
        return mvc.perform(post(url).header("token", cashier).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    protected ResultActions webPost(String url, String json, String... codes) throws Exception {
        return mvc.perform(post(url).cookie(webSession(codes)).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /** Waits (up to 10 s) until the query answers the expected value, as the queue consumer works in the background. */
    protected void await(Object expected, String sql, Object... args) throws InterruptedException {
        Object actual = null;
        // 100 tries × 100 ms gives the 10 s limit.
        for (int i = 0; i < 100; i++) {
            actual = jdbc.queryForObject(sql, Object.class, args);
            // Compared as strings, so "50.00" matches a decimal column and "2" matches a count.
            if (Objects.equals(String.valueOf(expected), String.valueOf(actual))) {
                return;
            }
            Thread.sleep(100);
        }
        // Fails with the last value read and the query as the message.
        assertEquals(String.valueOf(expected), String.valueOf(actual), sql);
    }

    /** A payer's WeChat (10..15) or Alipay (25..30) pay code, 18 digits, new for each run. */
    protected static String payerCode(String prefix) {
        // The bound 10^16 always fits 16 zero-padded digits, e.g. "13" + "0000000000000042", 18 in
        // all.
        return prefix + String.format("%016d", ThreadLocalRandom.current().nextLong(10_000_000_000_000_000L));
    }
}

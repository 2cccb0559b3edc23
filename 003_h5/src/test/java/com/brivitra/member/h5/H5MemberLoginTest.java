/*
 * Drives the H5 program's entry and login flows through MockMvc, on top of the WeChat platform
 * rows and SMS helpers from H5MemberTestSupport. Each visitor gets a new MockHttpSession, and
 * entry, auth callback, SMS code and login are chained on it, because the sign-in lives on that
 * session. The tests cover WeChat OAuth registration followed by openid re-login, entry through
 * the pay gateway when the merchant's pay config calls for it, and template message links. They
 * also cover SMS login in a plain browser with logout, and the mini program's openid login,
 * profile update and encrypted phone number.
 */
package com.brivitra.member.h5;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Coming in through WeChat (OAuth, also through the MyBank gateway) and the template
 * message links, SMS-code login and logout, and the mini program's login.
 */
class H5MemberLoginTest extends H5MemberTestSupport {

    @Test
    void weChatUserRegistersWithSmsCodeAndIsLoggedInByOpenidNextTime() throws Exception {
        MockHttpSession alice = new MockHttpSession();
        // A WeChat user agent yields state 3 and a URL-encoded redirect to the service provider's
        // OAuth path.
        mvc.perform(get("/h5/entry/mbr3").param("merchantId", "1").header("User-Agent", WECHAT).session(alice))
                .andExpect(jsonPath("$.data.state").value(3))
                .andExpect(jsonPath("$.data.redirectUrl").value(containsString("api%2Fmbr%2Fauth%2Fwx-isv-redirect")));
        // The code "alice" has no member yet, so the callback sends her to the login page of
        // merchant 1.
        mvc.perform(get("/h5/auth/wx-isv-callback").param("merchantId", "1").param("code", "alice").param("state", "").session(alice))
                .andExpect(header().string("Location", endsWith("#/login/1")));
        sendCode("13900000001");
        // A wrong code is refused before the real one is used.
        mvc.perform(login("13900000001", "0000", alice)).andExpect(jsonPath("$.err_msg").value("短信验证码错误或已失效"));
        // The right code registers her; state 1 then redirects to a snsapi_userinfo authorisation
        // to fetch her profile.
        mvc.perform(login("13900000001", smsCode("13900000001"), alice))
                .andExpect(jsonPath("$.data.state").value(1))
                .andExpect(jsonPath("$.data.redirectUrl").value(containsString("scope=snsapi_userinfo")));
        mvc.perform(get("/h5/auth/wx-callback").param("merchantId", "1").param("code", "alicem").param("state", "state")
                        .param("appid", "wxmerchantappid").session(alice))
                .andExpect(header().string("Location", endsWith("#/main/index?merchantId=1")));
        // Bob is registered too, so the member count below is 2.
        weChatMember("bob", "13900000002");

        // A new session with the same code now finds a member for that openid and logs straight
        // in, with no SMS step.
        MockHttpSession aliceAgain = new MockHttpSession();
        mvc.perform(get("/h5/auth/wx-isv-callback").param("merchantId", "1").param("code", "alice").param("state", "").session(aliceAgain))
                .andExpect(header().string("Location", endsWith("#/main/index?merchantId=1")));
        mvc.perform(get("/h5/login-status").param("merchantId", "1").session(aliceAgain))
                .andExpect(jsonPath("$.data.login").value(true))
                .andExpect(jsonPath("$.data.mobile").value("13900000001"));
        assertEquals("wx_alicem", jdbc.queryForObject("SELECT name FROM member WHERE mobile = '13900000001'", String.class));
        // Exactly two members exist, so Alice's second callback created no duplicate.
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM member", Integer.class));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM member WHERE register_time IS NOT NULL AND mobile = '13900000002'", Integer.class));
    }

    @Test
    void myBankMerchantSendsTheUserThroughThePayGateway() throws Exception {
        // With this pay config row, merchant 1's WeChat entry redirects to the gateway host
        // instead of going straight to OAuth.
        jdbc.update("INSERT INTO merchant_pay_config (merchant_id, pay_type, pay_entry, pay_channel_id) VALUES (1, 2, 0, 14)");
        MockHttpSession carol = new MockHttpSession();
        // The redirect points at the local HOSTS server's /auth/wx path with state 1, which
        // carries the merchant id.
        mvc.perform(get("/h5/entry/mbr3").param("merchantId", "1").header("User-Agent", WECHAT).session(carol))
                .andExpect(jsonPath("$.data.redirectUrl").value(startsWith("http://127.0.0.1:" + HOSTS.getAddress().getPort() + "/auth/wx?state=1")));
        // The gateway calls back with the openid itself rather than a code; Carol is not a member
        // yet, so she is sent to login.
        mvc.perform(get("/h5/auth/my-bank-isv-callback").param("openid", "wcarol").param("state", "1").session(carol))
                .andExpect(header().string("Location", endsWith("#/login/1")));
        sendCode("13900000003");
        mvc.perform(login("13900000003", smsCode("13900000003"), carol)).andExpect(jsonPath("$.success").value(true));

        // The same openid in a fresh session is signed in directly.
        MockHttpSession carolAgain = new MockHttpSession();
        mvc.perform(get("/h5/auth/my-bank-isv-callback").param("openid", "wcarol").param("state", "1").session(carolAgain))
                .andExpect(header().string("Location", endsWith("#/main/index?merchantId=1")));
    }

    @Test
    void templateMessageLinksOpenThePageForAMemberAndTheLoginForOthers() throws Exception {
        MockHttpSession alice = weChatMember("alice", "13900000001");
        // The storeId is passed through into the app page's hash route.
        mvc.perform(get("/h5/entry/wxmsg-store-detail").param("merchantId", "1").param("storeId", "2").session(alice))
                .andExpect(header().string("Location", endsWith("/app/index.html#/storeListDetail?storeId=2")));
        // pointId reaches the page as its id parameter.
        mvc.perform(get("/h5/entry/wxmsg-score-detail").param("merchantId", "1").param("pointId", "7").session(alice))
                .andExpect(header().string("Location", endsWith("/app/index.html#/pointListDetail?id=7")));
        // Without a signed-in session, the same link opens the login page of merchant 1.
        mvc.perform(get("/h5/entry/wxmsg-score-detail").param("merchantId", "1").param("pointId", "7"))
                .andExpect(header().string("Location", endsWith("/app/index.html#/login/1")));
    }

    @Test
    void memberLogsInWithSmsCodeOutsideWeChatAndLogsOut() throws Exception {
        // Alice is registered through WeChat first, so her mobile already belongs to a member.
        weChatMember("alice", "13900000001");
        MockHttpSession browser = new MockHttpSession();
        // A plain browser gets state 2, with no OAuth redirect.
        mvc.perform(get("/h5/entry/mbr3").param("merchantId", "1").header("User-Agent", "Mozilla/5.0").session(browser))
                .andExpect(jsonPath("$.data.state").value(2));
        sendCode("13900000001");
        // An existing member's SMS login answers state 0.
        mvc.perform(login("13900000001", smsCode("13900000001"), browser, "Mozilla/5.0"))
                .andExpect(jsonPath("$.data.state").value(0));
        sendCode("13900000009");
        // An unknown mobile is not registered outside WeChat.
        mvc.perform(login("13900000009", smsCode("13900000009"), browser, "Mozilla/5.0"))
                .andExpect(jsonPath("$.err_msg").value("暂不支持非微信浏览器自动注册"));
        // Sent with no session and an empty body, it is refused for the missing mobile.
        mvc.perform(post("/h5/member/send-code").contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andExpect(jsonPath("$.err_msg").value("手机号不能为空"));
        mvc.perform(get("/h5/login-status").param("merchantId", "1").session(browser)).andExpect(jsonPath("$.data.login").value(true));
        mvc.perform(post("/h5/logout").session(browser)).andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/h5/login-status").param("merchantId", "1").session(browser)).andExpect(jsonPath("$.data.login").value(false));
        // A second logout answers 000006, the same error a visitor gets from @Login routes.
        mvc.perform(post("/h5/logout").session(browser)).andExpect(jsonPath("$.err_code").value("000006"));
    }

    @Test
    void miniProgramUserRegistersWithSmsCodeOrWeChatPhoneNumber() throws Exception {
        // Only merchant 1 gets a mini program token row, which is why merchant 2 is refused next.
        jdbc.update("INSERT INTO wx_applet_token (merchant_id, product_id, authorizer_appid, authorizer_secret) VALUES (1, 16, 'wxappletappid', 'appletsecret')");
        mvc.perform(openId(2, "dave")).andExpect(jsonPath("$.err_msg").value("该商户未申请小程序"));
        // The jscode "dave" resolves to the openid "odave", which is not yet a member.
        mvc.perform(openId(1, "dave")).andExpect(jsonPath("$.data.openid").value("odave")).andExpect(jsonPath("$.data.ismember").value(false));
        sendCode("13900000004");
        // The openid header and an SMS code are enough to bind the mobile; no session is used.
        mvc.perform(applet(post("/h5/appletLogin"), "odave")
                .content("{\"merchantId\":1,\"mobile\":\"13900000004\",\"verifyCode\":\"" + smsCode("13900000004") + "\"}"))
                .andExpect(jsonPath("$.success").value(true));
        // memberInfo is a JSON string nested inside the JSON body, and its gender "2" comes back
        // as sex 1 in the search below.
        mvc.perform(applet(post("/h5/memberInfo"), "odave").content(JSON.toJSONString(Map.of("memberInfo",
                        "{\"nickName\":\"Dave\",\"gender\":\"2\",\"avatarUrl\":\"http://img.example/dave.png\"}"))))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(openId(1, "dave")).andExpect(jsonPath("$.data.ismember").value(true));
        mvc.perform(applet(post("/h5/member/search-member-info"), "odave"))
                .andExpect(jsonPath("$.data.name").value("Dave"))
                .andExpect(jsonPath("$.data.sex").value(1));

        // The session_key from erin's openid call is a base64 AES key, used here to build the
        // encrypted phone data as the mini program would deliver it.
        String sessionKey = JSON.parseObject(mvc.perform(openId(1, "erin")).andReturn().getResponse().getContentAsString())
                .getJSONObject("data").getString("session_key");
        // The IV travels base64-encoded in the body, so the server decrypts with the same bytes.
        byte[] iv = new byte[16];
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(sessionKey), "AES"), new IvParameterSpec(iv));
        // The plaintext's watermark appid matches the token row's authorizer_appid.
        String phone = Base64.getEncoder().encodeToString(cipher.doFinal(
                "{\"phoneNumber\":\"13900000005\",\"watermark\":{\"appid\":\"wxappletappid\"}}".getBytes(StandardCharsets.UTF_8)));
        // The body is left open at sessionKey, so the two calls below differ only in the key.
        String decrypt = "{\"encryptedData\":\"" + phone + "\",\"iv\":\"" + Base64.getEncoder().encodeToString(iv) + "\",\"sessionKey\":\"";
        // A key other than the one that encrypted the data cannot decrypt it and gets the
        // decrypt-failure message.
        mvc.perform(applet(post("/h5/decryptInfo"), "oerin").content(decrypt + "AAAAAAAAAAAAAAAAAAAAAA==\"}"))
                .andExpect(jsonPath("$.err_msg").value("解密手机号码失败"));
        mvc.perform(applet(post("/h5/decryptInfo"), "oerin").content(decrypt + sessionKey + "\"}"))
                .andExpect(jsonPath("$.data.phoneNumber").value("13900000005"));
        // Together, the two openids have two mapping rows.
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM mbr_user_mapping WHERE aopen_id IN ('odave', 'oerin')", Integer.class));
    }

    private MockHttpServletRequestBuilder login(String mobile, String code, MockHttpSession session) {
        return login(mobile, code, session, WECHAT);
    }

    /**
     * The code is sent exactly as given, so wrong codes can be tested.
     */
    private MockHttpServletRequestBuilder login(String mobile, String code, MockHttpSession session, String userAgent) {
        return post("/h5/login").header("User-Agent", userAgent).session(session).contentType(MediaType.APPLICATION_JSON)
                .content("{\"mobile\":\"" + mobile + "\",\"verifyCode\":\"" + code + "\"}");
    }

    private MockHttpServletRequestBuilder openId(long merchantId, String jsCode) {
        return post("/h5/getOpenId").contentType(MediaType.APPLICATION_JSON)
                .content("{\"merchantId\":" + merchantId + ",\"jscode\":\"" + jsCode + "\"}");
    }

    /**
     * The mbr-applet and openid headers identify a mini program user, and they stand in for a
     * session on routes that need login.
     */
    private MockHttpServletRequestBuilder applet(MockHttpServletRequestBuilder request, String openid) {
        return request.header("mbr-applet", "1").header("openid", openid).contentType(MediaType.APPLICATION_JSON);
    }
}

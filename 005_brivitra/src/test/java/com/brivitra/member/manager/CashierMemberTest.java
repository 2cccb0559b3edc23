/*
 * Covers member work at the cashier terminal through MockMvc. It tests login with the LOGIN body
 * and refused access after logout, lookup by mobile, name, id, openid and SMS code, registration
 * through three endpoints, editing, and the AI screen's mini-program code and advertising.
 * ManagerMemberTestSupport supplies the jdbc access, register, sendCode, the json request builder
 * and HOSTS. Most tests take their token from cashierToken with id 2 and codes of the form the
 * login test writes to merchant_component; the login test instead reads its token from the login
 * response.
 */
package com.brivitra.member.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Cashier terminal jobs: login and logout, looking members up, registering, editing and removing
 * them, and the AI cashier screen's mini-program code and advertising.
 */
class CashierMemberTest extends ManagerMemberTestSupport {

    /**
     * %s takes the password; the login test fills it with a wrong password and then the right one.
     */
    private static final String LOGIN = "{\"username\":\"cashier1\",\"password\":\"%s\",\"macAddress\":\"AA-BB-CC-DD-EE-01\",\"deviceType\":1}";

    @Test
    void cashierLogsInWithTheMerchantsComponentsAndLogsOut() throws Exception {
        // Both components are defined and enabled for merchant 1 before login; 59005 is also the
        // code the lookup test passes to cashierToken before calling checkMember.
        jdbc.update("INSERT INTO merchant_component (id, code, name, plat) VALUES (1, '59005', '校验会员', 3), (2, '54000', '会员列表', 1)");
        jdbc.update("INSERT INTO merchant_use_component (merchant_id, merchant_component_id, status) VALUES (1, 1, 1), (1, 2, 1)");
        // A wrong password is reported under errMsg, not the err_msg key that the member endpoints
        // use.
        mvc.perform(post("/app/member/ai/face/cashier/login").contentType(MediaType.APPLICATION_JSON).content(String.format(LOGIN, "654321")))
                .andExpect(jsonPath("$.errMsg").value("用户名或密码错误"));
        // The right password returns the store and merchant names together with the token.
        String answer = mvc.perform(post("/app/member/ai/face/cashier/login").contentType(MediaType.APPLICATION_JSON).content(String.format(LOGIN, "123456")))
                .andExpect(jsonPath("$.data.storeName").value("一号店"))
                .andExpect(jsonPath("$.data.merchantName").value("示例商户"))
                .andReturn().getResponse().getContentAsString();
        String token = JSON.parseObject(answer).getJSONObject("data").getString("token");
        // The new token is accepted: checkMember answers that the number is not a member instead
        // of refusing the caller.
        mvc.perform(json(post("/app/member/checkMember"), token, "{\"phone\":\"13900000001\"}")).andExpect(jsonPath("$.err_msg").value("该手机号未注册会员"));
        // Sent without any token, this lookup still returns the merchant name.
        mvc.perform(get("/app/member/ai/face/cashier/searchSimpleMerchantInfoById").param("merchantId", "1")).andExpect(jsonPath("$.data.name").value("示例商户"));
        mvc.perform(post("/app/member/ai/face/cashier/logout").header("token", token)).andExpect(jsonPath("$.success").value(true));
        // After logout the same token is refused with err_code 000006.
        mvc.perform(json(post("/app/member/checkMember"), token, "{\"phone\":\"13900000001\"}")).andExpect(jsonPath("$.err_code").value("000006"));
    }

    @Test
    void cashierLooksMembersUpByMobileIdOpenidAndSmsCode() throws Exception {
        long alice = register("爱丽丝", "13900000001");
        register("鲍勃", "13900000002");
        // Links the open id oalice to alice for the openid lookup below.
        jdbc.update("INSERT INTO mbr_user_mapping (member_id, merchant_id, type, open_id) VALUES (?, 1, 0, 'oalice')", alice);
        String token = cashierToken(2L, "59003", "59004", "59005");
        mvc.perform(json(post("/app/member/checkMember"), token, "{\"phone\":\"13900000001\"}")).andExpect(jsonPath("$.data").value(true));
        mvc.perform(json(post("/app/member/searchMemberInfo"), token, "{\"phone\":\"13900000002\"}")).andExpect(jsonPath("$.data.memberInfo.name").value("鲍勃"));
        // A number with no member gets the not-a-member message.
        mvc.perform(json(post("/app/member/searchMemberInfo"), token, "{\"phone\":\"13900000009\"}")).andExpect(jsonPath("$.err_msg").value("该手机号不是会员！"));
        mvc.perform(get("/app/member/member-list").param("nameOrMobile", "鲍勃").param("pageNO", "1").param("pageSize", "5").header("token", token))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.items[0].mobile").value("13900000002"));
        mvc.perform(get("/app/member/member-detail").param("id", String.valueOf(alice)).header("token", token)).andExpect(jsonPath("$.data.name").value("爱丽丝"));
        // An unknown id reports that the member does not exist or has left.
        mvc.perform(get("/app/member/member-detail").param("id", "999").header("token", token)).andExpect(jsonPath("$.err_msg").value("会员信息不存在或已退卡"));
        mvc.perform(get("/app/member/get-member-by-openid/oalice").header("token", token)).andExpect(jsonPath("$.data.memberId").value(alice));
        mvc.perform(get("/app/member/ai/face/consumer/searchMemberByPhone").param("phone", "13900000002").header("token", token))
                .andExpect(jsonPath("$.data.name").value("鲍勃"));
        // sendCode returns the code just issued, so the second login can use it, while 0000 is
        // expected to be rejected.
        String code = sendCode(token, "13900000001");
        mvc.perform(get("/app/member/ai/face/consumer/cashierConsumerLogin").param("phone", "13900000001").param("verifyCode", "0000").header("token", token))
                .andExpect(jsonPath("$.err_msg").value("短信验证码错误或已失效"));
        mvc.perform(get("/app/member/ai/face/consumer/cashierConsumerLogin").param("phone", "13900000001").param("verifyCode", code).header("token", token))
                .andExpect(jsonPath("$.data.memberId").value(alice));
    }

    @Test
    void cashierRegistersEditsAndCannotRemoveMembers() throws Exception {
        String token = cashierToken(2L, "59000", "59001", "59002", "59004", "59009");
        String code = sendCode(token, "13900000001");
        // A wrong code fails with the invalid-or-expired message.
        mvc.perform(json(post("/app/member/register"), token, "{\"name\":\"爱丽丝\",\"sex\":1,\"mobile\":\"13900000001\",\"verifyCode\":\"0000\"}"))
                .andExpect(jsonPath("$.err_msg").value("短信验证码错误或已失效"));
        mvc.perform(json(post("/app/member/register"), token, "{\"name\":\"爱丽丝\",\"sex\":1,\"mobile\":\"13900000001\",\"verifyCode\":\"" + code + "\"}"))
                .andExpect(jsonPath("$.success").value(true));
        // Repeating the identical request, valid code included, is refused because the mobile is
        // already registered.
        mvc.perform(json(post("/app/member/register"), token, "{\"name\":\"爱丽丝\",\"sex\":1,\"mobile\":\"13900000001\",\"verifyCode\":\"" + code + "\"}"))
                .andExpect(jsonPath("$.err_msg").value("当前手机号码已经注册过会员！"));
        // A second registration endpoint, using a freshly sent code for the new mobile.
        mvc.perform(json(post("/app/member/ai/face/consumer/cashierConsumerRegister"), token, "{\"name\":\"鲍勃\",\"sex\":0,\"mobile\":\"13900000002\","
                        + "\"verifyCode\":\"" + sendCode(token, "13900000002") + "\"}"))
                .andExpect(jsonPath("$.data.name").value("鲍勃"));
        // b-register also takes an opening balance of 50 and score of 60 and echoes both back.
        mvc.perform(json(post("/app/member/b-register"), token, "{\"name\":\"卡萝\",\"sex\":1,\"mobile\":\"13900000003\",\"terminalType\":1,"
                        + "\"availableBalance\":50,\"availableScore\":60,\"verifyCode\":\"" + sendCode(token, "13900000003") + "\"}"))
                .andExpect(jsonPath("$.data.availableBalance").value(50))
                .andExpect(jsonPath("$.data.availableScore").value(60));
        long alice = jdbc.queryForObject("SELECT id FROM member WHERE mobile = '13900000001'", Long.class);
        // Two update endpoints run in turn, and the later name, 爱丽丝三, is the one checked at the
        // end.
        mvc.perform(json(post("/app/member/updateMember"), token, "{\"id\":" + alice + ",\"name\":\"爱丽丝二\",\"sex\":1}")).andExpect(jsonPath("$.success").value(true));
        mvc.perform(json(post("/app/member/b-updateMember"), token, "{\"id\":" + alice + ",\"name\":\"爱丽丝三\",\"sex\":1,\"mbrLevelId\":0,\"payVerify\":1}"))
                .andExpect(jsonPath("$.success").value(true));
        // Changing the phone needs a code sent to the new number 13900000004.
        mvc.perform(json(post("/app/member/updateMemberPhone"), token, "{\"memberId\":" + alice + ",\"mobile\":\"13900000004\",\"verifyCode\":\""
                        + sendCode(token, "13900000004") + "\"}"))
                .andExpect(jsonPath("$.success").value(true));
        // Deletion is refused with a cannot-delete-yet message, so the member remains.
        mvc.perform(json(post("/app/member/deleteMember"), token, "{\"memberId\":" + alice + "}")).andExpect(jsonPath("$.err_msg").value("暂不可删除会员"));
        // Reading by the new mobile shows that both the phone change and the last name update were
        // stored.
        assertEquals("爱丽丝三", jdbc.queryForObject("SELECT name FROM member WHERE mobile = '13900000004'", String.class));
        // All three members, one per registration endpoint, carry register_store_id 1 and a
        // register_time.
        assertEquals(3, jdbc.queryForObject("SELECT COUNT(*) FROM member WHERE register_store_id = 1 AND register_time IS NOT NULL", Integer.class));
    }

    @Test
    void cashierScreenShowsTheMiniProgramCodeAndTheDevicesAdvertising() throws Exception {
        String token = cashierToken(2L);
        // With no wx_applet_token row for merchant 1, the code is refused as not authorised.
        mvc.perform(get("/app/member/ai/face/consumer/downloadAppletQRCode").header("token", token)).andExpect(jsonPath("$.err_msg").value("商户未授权小程序"));
        jdbc.update("INSERT INTO wx_applet_token (merchant_id, product_id, authorizer_appid, authorizer_secret) VALUES (1, 16, 'wxappletappid', 'appletsecret')");
        // data holds the PNG as Base64, which is decoded here with ImageIO.
        String png = JSON.parseObject(mvc.perform(get("/app/member/ai/face/consumer/downloadAppletQRCode").header("token", token))
                .andReturn().getResponse().getContentAsString()).getString("data");
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(png)));
        // The code image must be 420 pixels wide.
        assertEquals(420, image.getWidth());

        // A device with nothing registered gets success with no data.
        mvc.perform(post("/app/member/ai/face/consumer/get-advertising").param("deviceId", "D1").header("token", token))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data").doesNotExist());
        // Registers two media and interval 5 for device D1 of merchant 1 on the local server whose
        // port HOSTS reports; the response body is discarded.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + HOSTS.getAddress().getPort() + "/api/advertising-device/advertising"))
                .POST(HttpRequest.BodyPublishers.ofString("{\"deviceId\":\"D1\",\"merchantId\":\"1\",\"medias\":[\"http://ads.example/a.jpg\","
                        + "\"http://ads.example/b.jpg\"],\"interval\":5,\"mediaType\":1}")).build(), HttpResponse.BodyHandlers.discarding());
        // D1 now returns both media and interval 5.
        mvc.perform(post("/app/member/ai/face/consumer/get-advertising").param("deviceId", "D1").header("token", token))
                .andExpect(jsonPath("$.data.medias.length()").value(2))
                .andExpect(jsonPath("$.data.interval").value(5));
        // D2 still has nothing, so advertising is kept per device id.
        mvc.perform(post("/app/member/ai/face/consumer/get-advertising").param("deviceId", "D2").header("token", token))
                .andExpect(jsonPath("$.data").doesNotExist());
    }
}

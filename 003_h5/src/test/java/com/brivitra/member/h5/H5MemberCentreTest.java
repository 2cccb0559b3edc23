/*
 * Exercises the member-centre H5 endpoints with MockMvc, mostly on signed-in sessions returned by
 * weChatMember. Each test seeds merchant configuration, levels or WeChat card rows with jdbc, then
 * checks the JSON answers and the resulting member rows. Several flows go past MockMvc: a WeChat
 * member card is created through CardAPI, uploaded files are fetched back over their returned URL,
 * and an advertising tactic is posted over real HTTP to the HOSTS server. The profile tests also
 * check that edits land on the session's own member, whatever memberId the body carries.
 */
package com.brivitra.member.h5;

import static org.hamcrest.Matchers.endsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import weixin.popular.api.CardAPI;
import weixin.popular.bean.card.BaseInfoDateInfo;
import weixin.popular.bean.card.BaseInfoSku;
import weixin.popular.bean.card.membercard.create.BaseInfo;
import weixin.popular.bean.card.membercard.create.MemberCard;
import weixin.popular.bean.card.membercard.create.MemberCardDetail;

/**
 * H5 jobs of a member in the member centre: profile and mobile, merchant and card branding,
 * stores, the WeChat member card, levels, files, the JS-SDK signature and the pay page's
 * advertising link.
 */
class H5MemberCentreTest extends H5MemberTestSupport {

    @Test
    void memberViewsAndEditsProfileAndChangesMobile() throws Exception {
        MockHttpSession alice = weChatMember("alice", "13900000001");
        // The member's own id is read back so it can be sent as memberId in the update bodies.
        long id = jdbc.queryForObject("SELECT id FROM member WHERE mobile = '13900000001'", Long.class);
        // registerTime is serialized as a number rather than a formatted date string.
        mvc.perform(post("/h5/member/search-member-info").session(alice))
                .andExpect(jsonPath("$.data.mobile").value("13900000001"))
                .andExpect(jsonPath("$.data.registerTime").isNumber());
        mvc.perform(json(post("/h5/member/update-member"), alice, "{\"memberId\":" + id + ",\"name\":\"爱丽丝\",\"sex\":1,\"birthday\":\"1990-05-01\"}"))
                .andExpect(jsonPath("$.success").value(true));
        // A body with only a name is rejected with success false.
        mvc.perform(json(post("/h5/member/update-member"), alice, "{\"name\":\"无名\"}")).andExpect(jsonPath("$.success").value(false));
        sendCode("13900000009");
        // A code was sent to the new mobile, but 0000 is not it, so the change is refused until
        // the stored code from smsCode is sent.
        mvc.perform(json(post("/h5/member/update-member-phone"), alice, "{\"memberId\":" + id + ",\"mobile\":\"13900000009\",\"verifyCode\":\"0000\"}"))
                .andExpect(jsonPath("$.err_msg").value("短信验证码错误或已失效"));
        mvc.perform(json(post("/h5/member/update-member-phone"), alice,
                        "{\"memberId\":" + id + ",\"mobile\":\"13900000009\",\"verifyCode\":\"" + smsCode("13900000009") + "\"}"))
                .andExpect(jsonPath("$.success").value(true));
        // sex 1 reads back as the text 女, and the mobile is now the new one.
        mvc.perform(post("/h5/member/search-member-info").session(alice))
                .andExpect(jsonPath("$.data.name").value("爱丽丝"))
                .andExpect(jsonPath("$.data.sexText").value("女"))
                .andExpect(jsonPath("$.data.mobile").value("13900000009"));
        // the member's gift claim codes stay listed under the new mobile
        jdbc.update("INSERT INTO mbr_score_gift_record (member_id, member_score_gift_rule_id, merchant_id, claim_code, claim_status, create_time)"
                + " VALUES (?, 1, 1, '8276456574240', 0, NOW())", id);
        // The record row is keyed by member id, so it is still found after the mobile change.
        mvc.perform(get("/h5/mbr-score-gift-record/record-list").session(alice)).andExpect(jsonPath("$.data.length()").value(1));
    }

    @Test
    void aMemberChangesOnlyTheOwnProfileAndMobileWhateverIdIsSent() throws Exception {
        weChatMember("alice", "13900000001");
        MockHttpSession bob = weChatMember("bob", "13900000002");
        long alice = jdbc.queryForObject("SELECT id FROM member WHERE mobile = '13900000001'", Long.class);
        // Bob sends Alice's id but succeeds; the two asserts below show that the change was
        // applied to Bob's own row.
        mvc.perform(json(post("/h5/member/update-member"), bob, "{\"memberId\":" + alice + ",\"name\":\"鲍勃\",\"sex\":0,\"birthday\":\"1990-05-01\"}"))
                .andExpect(jsonPath("$.success").value(true));
        sendCode("13900000009");
        mvc.perform(json(post("/h5/member/update-member-phone"), bob,
                        "{\"memberId\":" + alice + ",\"mobile\":\"13900000009\",\"verifyCode\":\"" + smsCode("13900000009") + "\"}"))
                .andExpect(jsonPath("$.success").value(true));
        // Alice keeps her mobile, and the row with the new mobile carries Bob's new name, so the
        // session member was changed.
        assertEquals("13900000001", jdbc.queryForObject("SELECT mobile FROM member WHERE id = ?", String.class, alice));
        assertEquals("鲍勃", jdbc.queryForObject("SELECT name FROM member WHERE mobile = '13900000009'", String.class));
    }

    @Test
    void homePageShowsMerchantAndCardBranding() throws Exception {
        // With no mbr_config row yet, the merchant info has a name but no card fields.
        mvc.perform(get("/h5/search-merchant-info").param("merchantId", "1"))
                .andExpect(jsonPath("$.data.name").value("示例商户"))
                .andExpect(jsonPath("$.data.cardName").doesNotExist());
        jdbc.update("INSERT INTO mbr_config (merchant_id, card_cover_choice, card_picture, card_name, contact_number, card_privilege_explain,"
                + " card_use_notice, gift_score, create_time) VALUES (1, 2, 'http://img.example/card.png', '示例金卡', '13800000000', '会员八折', '出示会员卡', 20, NOW())");
        // The card fields come from the inserted mbr_config row, while the stored-value flags stay
        // 0 with no such configuration.
        mvc.perform(get("/h5/search-merchant-info").param("merchantId", "1"))
                .andExpect(jsonPath("$.data.cardName").value("示例金卡"))
                .andExpect(jsonPath("$.data.cardPicture").value("http://img.example/card.png"))
                .andExpect(jsonPath("$.data.storedFuncToc").value(0))
                .andExpect(jsonPath("$.data.isCanUseStoredCard").value(0));
        // Card detail is looked up by the merchantId in the body without a session; an empty body
        // fails.
        mvc.perform(post("/h5/mbr-wx-card/search-card-detail").contentType(MediaType.APPLICATION_JSON).content("{\"merchantId\":1}"))
                .andExpect(jsonPath("$.data.cardPrivilegeExplain").value("会员八折"))
                .andExpect(jsonPath("$.data.cardUseNotice").value("出示会员卡"));
        mvc.perform(post("/h5/mbr-wx-card/search-card-detail").contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andExpect(jsonPath("$.success").value(false));
    }

    @Test
    void memberSeesTheStoresAndTheLevels() throws Exception {
        MockHttpSession alice = weChatMember("alice", "13900000001");
        // The two stores of merchant 1 come back in this order for a signed-in member; without a
        // session the answer is error 000006.
        mvc.perform(get("/h5/store/search-list").session(alice))
                .andExpect(jsonPath("$.data[0].storeName").value("一号店"))
                .andExpect(jsonPath("$.data[1].storeName").value("二号店"));
        mvc.perform(get("/h5/store/search-list")).andExpect(jsonPath("$.err_code").value("000006"));

        jdbc.update("INSERT INTO mbr_config (merchant_id, mbr_level_equities_remark) VALUES (1, '等级越高折扣越多')");
        jdbc.update("INSERT INTO mbr_level (id, merchant_id, name, sort) VALUES (1, 1, '银卡', 1), (2, 1, '金卡', 2)");
        jdbc.update("INSERT INTO mbr_level_rule (mbr_level_id, one_recharge_amount) VALUES (1, 100), (2, 500)");
        jdbc.update("INSERT INTO mbr_level_equities (mbr_level_id, discount) VALUES (1, 0.95), (2, 0.85)");
        // Levels come back in sort order, and each level has its equities and rule joined by
        // mbr_level_id. The remark from mbr_config is copied onto every level, and the first level
        // is checked here.
        mvc.perform(get("/h5/member-level/find-all-list").session(alice))
                .andExpect(jsonPath("$.data[0].name").value("银卡"))
                .andExpect(jsonPath("$.data[1].name").value("金卡"))
                .andExpect(jsonPath("$.data[1].equities.discount").value(0.85))
                .andExpect(jsonPath("$.data[1].rule.oneRechargeAmount").value(500))
                .andExpect(jsonPath("$.data[0].equitiesRemark").value("等级越高折扣越多"));
    }

    @Test
    void memberActivatesTheWeChatMemberCardAndOpensTheCentreFromIt() throws Exception {
        MockHttpSession alice = weChatMember("alice", "13900000001");
        weChatMember("bob", "13900000002");
        // The member's card number serves as the WeChat card code, which useCustomCode in
        // weChatMemberCard allows.
        String cardNo = jdbc.queryForObject("SELECT member_card_num FROM member WHERE mobile = '13900000001'", String.class);
        String cardId = weChatMemberCard();
        // The card row links merchant 1 to the created WeChat card id, with wx_status 3 and
        // interface_switch 0.
        jdbc.update("INSERT INTO mbr_wx_card (merchant_id, wx_card_id, wx_status, interface_switch) VALUES (1, ?, 3, 0)", cardId);
        jdbc.update("INSERT INTO mbr_config (merchant_id, gift_score) VALUES (1, 10)");
        // Before activation can-sync-wx answers 0; after a successful activation it answers 2.
        mvc.perform(post("/h5/mbr-wx-card/can-sync-wx").session(alice)).andExpect(jsonPath("$.data").value(0));
        mvc.perform(get("/h5/wx-js-sdk/card-sign").param("wxCardId", cardId).param("code", cardNo).param("merchantId", "1").session(alice))
                .andExpect(jsonPath("$.data.signature").isString());

        // An encrypt_code that matches no member's card number is refused.
        mvc.perform(get("/h5/mbr-wx-card/activation-wx-card").param("card_id", cardId).param("encrypt_code", "000000000000").param("openid", "oalice"))
                .andExpect(jsonPath("$.success").value(false));
        // A real card number forwards to the active-wx-card redirect, which marks Alice's card
        // activated.
        mvc.perform(get("/h5/mbr-wx-card/activation-wx-card").param("card_id", cardId).param("encrypt_code", cardNo).param("openid", "oalice"))
                .andExpect(forwardedUrl("/h5/mbr-wx-card/redirect/active-wx-card"));
        mvc.perform(post("/h5/mbr-wx-card/can-sync-wx").session(alice)).andExpect(jsonPath("$.data").value(2));

        // A fresh session with no sign-in opens the points list from the card link. login-status
        // then shows Alice's mobile, so the card code alone signed this session in as her and not
        // as Bob.
        MockHttpSession fromCard = new MockHttpSession();
        mvc.perform(get("/h5/mbr-wx-card/redirect/pointList").param("card_id", cardId).param("encrypt_code", cardNo).param("openid", "oalice")
                        .session(fromCard))
                .andExpect(header().string("Location", endsWith("#/pointList?merchantId=1")));
        mvc.perform(get("/h5/login-status").param("merchantId", "1").session(fromCard)).andExpect(jsonPath("$.data.mobile").value("13900000001"));
    }

    @Test
    void filesAreUploadedAndFoundAgain() throws Exception {
        for (String name : new String[] {"a.txt", "b.txt"}) {
            // Each upload answers with a key, the download endpoint turns that key into a URL, and
            // the URL's content must equal the uploaded bytes. Each file name is also used as its
            // own content, so each file is checked against its own name.
            String answer = mvc.perform(multipart("/h5/file/upload").file(new MockMultipartFile("file", name, "text/plain",
                    name.getBytes(StandardCharsets.UTF_8)))).andReturn().getResponse().getContentAsString();
            String key = JSON.parseObject(answer).getJSONObject("data").getString("key");
            String url = JSON.parseObject(mvc.perform(post("/h5/file/dowload").param("key", key)).andReturn().getResponse()
                    .getContentAsString()).getJSONObject("data").getString("url");
            try (InputStream in = new URL(url).openStream()) {
                assertEquals(name, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // An empty key is answered with the not-found message.
        mvc.perform(post("/h5/file/dowload").param("key", "")).andExpect(jsonPath("$.err_msg").value("文件不存在"));
    }

    @Test
    void weChatPageGetsItsJsSdkSignature() throws Exception {
        // With a WeChat User-Agent the merchant's appid and a JS-SDK signature for the page URL
        // are returned; an ordinary browser agent is refused.
        mvc.perform(get("/h5/wx-js-sdk/sign").param("url", "http://h5.example/app/index.html").param("merchantId", "1").header("User-Agent", WECHAT))
                .andExpect(jsonPath("$.data.appid").value("wxmerchantappid"))
                .andExpect(jsonPath("$.data.wxJssdkSign.signature").isString());
        mvc.perform(get("/h5/wx-js-sdk/sign").param("url", "http://h5.example/app/index.html").param("merchantId", "1").header("User-Agent", "Mozilla/5.0"))
                .andExpect(jsonPath("$.err_msg").value("请在微信中访问"));
    }

    @Test
    void payPageShowsTheAdvertisingLinkOfAPlacedTactic() throws Exception {
        // Before any tactic is placed, the link is an empty string.
        mvc.perform(get("/h5/ad/query-url/1")).andExpect(jsonPath("$.data").value(""));
        String host = "http://127.0.0.1:" + HOSTS.getAddress().getPort();
        // Places a tactic for pay entry 0 and merchant 1 by posting to the HOSTS server over real
        // HTTP; the response body is discarded.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(host + "/api/advertising/tactics"))
                .POST(HttpRequest.BodyPublishers.ofString("{\"payEntry\":\"0\",\"merchantId\":\"1\",\"url\":\"http://ads.example/sale\"}"))
                .build(), HttpResponse.BodyHandlers.discarding());
        // The link then points at that host's redirect path, with regionCoding=null,null as shown.
        mvc.perform(get("/h5/ad/query-url/1"))
                .andExpect(jsonPath("$.data").value(host + "/api/advertising/redirect?payEntry=0&regionCoding=null,null&merchantId=1"));
    }

    private MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, MockHttpSession session, String body) {
        // Applies the session, JSON content type and body in one step.
        return request.session(session).contentType(MediaType.APPLICATION_JSON).content(body);
    }

    /** The merchant's member card as the Manager program made it at WeChat (the card API stand-in). */
    private String weChatMemberCard() {
        // Builds a member card create request: permanent dates, 100 in stock, QR codes, custom
        // codes, and no bonus or balance. It is sent with the token merchant-token, and the card
        // id from the answer is returned.
        BaseInfo baseInfo = new BaseInfo();
        baseInfo.setLogoUrl("http://img.example/logo.png");
        baseInfo.setBrandName("示例商户");
        baseInfo.setCodeType("CODE_TYPE_QRCODE");
        baseInfo.setTitle("示例金卡");
        baseInfo.setColor("Color010");
        baseInfo.setNotice("出示会员卡");
        baseInfo.setDescription("会员八折");
        baseInfo.setUseCustomCode(true);
        BaseInfoDateInfo dateInfo = new BaseInfoDateInfo();
        dateInfo.setType("DATE_TYPE_PERMANENT");
        baseInfo.setDateInfo(dateInfo);
        BaseInfoSku sku = new BaseInfoSku();
        sku.setQuantity(100);
        baseInfo.setSku(sku);
        MemberCardDetail detail = new MemberCardDetail();
        detail.setBaseInfo(baseInfo);
        detail.setPrerogative("会员八折");
        detail.setSupplyBonus(false);
        detail.setSupplyBalance(false);
        MemberCard card = new MemberCard();
        card.setMemberCardDetail(detail);
        return CardAPI.create("merchant-token", card).getCardId();
    }
}

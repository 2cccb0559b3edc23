/*
 * Drives the merchant's member-card and WeChat member-card endpoints with a web session, and
 * checks the results through the detail endpoints and the mbr_config and mbr_wx_card rows. The
 * WeChat test seeds merchant 1's authorization and a component token. It then rewrites an entry in
 * the Redis hash of WeChat cards, keyed by card id, to change what the WeChat card status reads.
 */
package com.brivitra.member.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

/**
 * The merchant's member-card settings and its WeChat member card (made at
 * WeChat's card API stand-in, then kept in sync).
 */
class MemberCardConfigTest extends ManagerMemberTestSupport {

    /**
     * Base body for creating the card; the second test removes the giftScore pair together with
     * its leading comma so the JSON stays valid.
     */
    private static final String CARD = "{\"cardCoverChoice\":1,\"cardColour\":\"Color010\",\"cardName\":\"示例会员卡\",\"contactNumber\":\"13800000000\","
            + "\"cardPrivilegeExplain\":\"会员九折\",\"cardUseNotice\":\"出示会员卡\",\"giftScore\":\"10\"}";

    @Test
    void merchantSetsUpTheMemberCard() throws Exception {
        Cookie boss = webSession();
        // Before creation the detail carries no mbrConfigId.
        mvc.perform(get("/api/mbr/config/search-detail").cookie(boss)).andExpect(jsonPath("$.data.mbrConfigId").doesNotExist());
        mvc.perform(json(post("/api/mbr/config/create"), boss, CARD)).andExpect(jsonPath("$.success").value(true));
        long id = jdbc.queryForObject("SELECT id FROM mbr_config WHERE merchant_id = 1", Long.class);
        // This update omits cardUseNotice, yet the detail below still shows the value from
        // creation, so fields left out are kept.
        mvc.perform(json(put("/api/mbr/config/update"), boss, "{\"mbrConfigId\":" + id + ",\"cardCoverChoice\":2,\"cardPicture\":\"http://img.example/card.png\","
                        + "\"cardName\":\"示例金卡\",\"cardPrivilegeExplain\":\"会员八折\",\"giftScore\":\"20\"}"))
                .andExpect(jsonPath("$.success").value(true));
        // The over-long card name is refused and changes nothing: the detail still shows the
        // previous update's values.
        mvc.perform(json(put("/api/mbr/config/update"), boss, "{\"mbrConfigId\":" + id + ",\"cardCoverChoice\":1,\"cardName\":\"名字超过九个字的会员卡名称\","
                        + "\"cardPrivilegeExplain\":\"x\"}"))
                .andExpect(jsonPath("$.err_msg").value("会员卡名称长度不能超过9位"));
        mvc.perform(get("/api/mbr/config/search-detail").cookie(boss))
                .andExpect(jsonPath("$.data.cardName").value("示例金卡"))
                .andExpect(jsonPath("$.data.cardPicture").value("http://img.example/card.png"))
                .andExpect(jsonPath("$.data.cardUseNotice").value("出示会员卡"))
                .andExpect(jsonPath("$.data.giftScore").value("20"));
    }

    @Test
    void aCardGoesWithoutGiftScoreAndOnlyItsMerchantChangesIt() throws Exception {
        Cookie boss = webSession();
        // Creation and a later update both succeed with no giftScore given.
        mvc.perform(json(post("/api/mbr/config/create"), boss, CARD.replace(",\"giftScore\":\"10\"", ""))).andExpect(jsonPath("$.success").value(true));
        long id = jdbc.queryForObject("SELECT id FROM mbr_config WHERE merchant_id = 1", Long.class);
        mvc.perform(json(put("/api/mbr/config/update"), boss, "{\"mbrConfigId\":" + id + ",\"cardCoverChoice\":1,\"cardName\":\"示例金卡\",\"cardPrivilegeExplain\":\"会员八折\"}"))
                .andExpect(jsonPath("$.success").value(true));
        // Merchant 2's row is inserted directly; updating it from merchant 1's session fails, and
        // its name stays as inserted.
        jdbc.update("INSERT INTO mbr_config (merchant_id, card_name) VALUES (2, '别家卡')");
        long other = jdbc.queryForObject("SELECT id FROM mbr_config WHERE merchant_id = 2", Long.class);
        mvc.perform(json(put("/api/mbr/config/update"), boss, "{\"mbrConfigId\":" + other + ",\"cardCoverChoice\":1,\"cardName\":\"改名\",\"cardPrivilegeExplain\":\"x\"}"))
                .andExpect(jsonPath("$.success").value(false));
        assertEquals("别家卡", jdbc.queryForObject("SELECT card_name FROM mbr_config WHERE id = ?", String.class, other));
    }

    /**
     * Takes one WeChat card through creation, a duplicate, updates, the sync switch, recreation
     * after it lost its card id, and a status read back from WeChat.
     */
    @Test
    void merchantSyncsTheMemberCardToWeChat() throws Exception {
        jdbc.update("INSERT INTO agent_wx_public_user_info (merchant_id, authorizer_appid, authorizer_refresh_token, head_img, create_time)"
                + " VALUES (1, 'wxmerchantappid', 'refresh-1', 'http://img.example/head.png', NOW())");
        stringRedisTemplate.opsForHash().put("WXPublicId", "componentAccessToken", "component-token");
        Cookie boss = webSession();
        // The member config is created first; its outcome is not checked.
        mvc.perform(json(post("/api/mbr/config/create"), boss, CARD));
        String wxCard = "{\"logoUrl\":\"http://img.example/logo.png\",\"merchantName\":\"示例商户\",\"showEquityList\":\"1,2,3\",\"operationInstruction\":\"出示会员卡\","
                + "\"interfaceSwitch\":1,\"interfaceName\":\"商城\",\"interfaceGuide\":\"去逛逛\",\"interfaceUrl\":\"http://shop.example\"}";
        mvc.perform(json(post("/api/mbr/wx-card-config/create"), boss, wxCard)).andExpect(jsonPath("$.success").value(true));
        // A second creation for the same merchant is refused as a duplicate.
        mvc.perform(json(post("/api/mbr/wx-card-config/create"), boss, wxCard)).andExpect(jsonPath("$.err_msg").value("微信会员信息已存在，请勿重复添加"));
        // Right after creation the WeChat status reads 3.
        mvc.perform(get("/api/mbr/wx-card-config/search-detail").cookie(boss))
                .andExpect(jsonPath("$.data.wxStatus").value(3))
                .andExpect(jsonPath("$.data.interfaceName").value("商城"));
        // Picks the row that holds a WeChat card id, the one the creation made.
        long id = jdbc.queryForObject("SELECT id FROM mbr_wx_card WHERE merchant_id = 1 AND wx_card_id IS NOT NULL", Long.class);
        mvc.perform(json(put("/api/mbr/wx-card-config/update"), boss, "{\"mbrWxCardId\":" + id + ",\"merchantName\":\"示例商户\",\"showEquityList\":\"1,2\","
                        + "\"operationInstruction\":\"请出示\",\"interfaceSwitch\":0}"))
                .andExpect(jsonPath("$.success").value(true));
        // The sync switch reads 1 before it is turned off and 0 after.
        mvc.perform(put("/api/mbr/wx-card-config/search-sync-wx-status").cookie(boss)).andExpect(jsonPath("$.data.wxSyncSwitch").value(1));
        mvc.perform(json(put("/api/mbr/wx-card-config/update-sync-wx-switch"), boss, "{\"wxSyncSwitch\":0}")).andExpect(jsonPath("$.success").value(true));
        mvc.perform(put("/api/mbr/wx-card-config/search-sync-wx-status").cookie(boss)).andExpect(jsonPath("$.data.wxSyncSwitch").value(0));
        mvc.perform(get("/api/mbr/wx-card-config/search-detail").cookie(boss))
                .andExpect(jsonPath("$.data.showEquityList").value("1,2"))
                .andExpect(jsonPath("$.data.operationInstruction").value("请出示"));
        // a card kept without its WeChat card is made at WeChat again when saved, and kept with the new card
        jdbc.update("UPDATE mbr_wx_card SET wx_card_id = NULL, wx_status = 2");
        mvc.perform(json(put("/api/mbr/wx-card-config/update"), boss, "{\"mbrWxCardId\":" + id + ",\"merchantName\":\"示例商户\",\"showEquityList\":\"1\","
                        + "\"operationInstruction\":\"请出示\",\"interfaceSwitch\":0}"))
                .andExpect(jsonPath("$.success").value(true));
        // Status 3 and the equity list of 1 show that the save went through with the card made
        // again.
        mvc.perform(get("/api/mbr/wx-card-config/search-detail").cookie(boss))
                .andExpect(jsonPath("$.data.wxStatus").value(3))
                .andExpect(jsonPath("$.data.showEquityList").value("1"));
        String wxCardId = jdbc.queryForObject("SELECT wx_card_id FROM mbr_wx_card WHERE merchant_id = 1 AND wx_card_id IS NOT NULL", String.class);
        // WeChat reports the card under review as deleted by the merchant
        String card = (String) stringRedisTemplate.opsForHash().get("standin:wx-card:cards", wxCardId);
        stringRedisTemplate.opsForHash().put("standin:wx-card:cards", wxCardId, card.replace("CARD_STATUS_VERIFY_OK", "CARD_STATUS_USER_DELETE"));
        // The stored status is set to 1 here, yet the detail reports 4, so the detail takes its
        // status from the card entry just rewritten.
        jdbc.update("UPDATE mbr_wx_card SET wx_status = 1");
        mvc.perform(get("/api/mbr/wx-card-config/search-detail").cookie(boss)).andExpect(jsonPath("$.data.wxStatus").value(4));
    }
}

/*
 * Exercises the Manager's member endpoints with web sessions and cashier tokens. Members are
 * registered through the inherited register helper, and outcomes are checked through the member
 * detail, list and statistics endpoints and direct table reads. LEVELS is shared by two tests as
 * the body that creates a two-level scheme. Ownership checks move rows to merchant 2 with
 * JdbcTemplate and move them back before later steps.
 */
package com.brivitra.member.manager;

import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.emptyString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

/**
 * Manager web jobs on members: list, search, edit and delete, account operations, the H5 entry
 * link and WeChat OAuth redirects, member levels and the store and staff lookup.
 */
class MemberWebTest extends ManagerMemberTestSupport {

    /**
     * Two levels: silver at sort 1 (one recharge of 100, discount 0.95) and gold at sort 2 (500,
     * discount 0.85). Gold's level package gives 10 balance and 100 points, which move-card later
     * shows on the member.
     */
    private static final String LEVELS = "{\"mbrLevelEquitiesRemark\":\"等级越高折扣越多\",\"mbrLevels\":["
            + "{\"name\":\"银卡\",\"sort\":1,\"imageUrl\":\"http://img.example/silver.png\",\"rule\":{\"oneRechargeAmount\":100},\"equities\":{\"discount\":0.95}},"
            + "{\"name\":\"金卡\",\"sort\":2,\"imageUrl\":\"http://img.example/gold.png\",\"rule\":{\"oneRechargeAmount\":500},\"equities\":{\"discount\":0.85},"
            + "\"levelPackage\":{\"giftAmount\":10,\"giftScore\":100}}]}";

    @Test
    void merchantListsSearchesAndEditsMembersButCannotDeleteThem() throws Exception {
        long alice = register("爱丽丝", "13900000001");
        register("鲍勃", "13900000002");
        Cookie boss = webSession("54000", "54001", "54002", "54004");
        // Bob, registered second, comes first in the unfiltered list, and searching by Alice's
        // mobile finds only her.
        mvc.perform(json(post("/api/mbr/member/member-list"), boss, "{\"page\":{\"pageNO\":1,\"everyPageCount\":10}}"))
                .andExpect(jsonPath("$.page.totalCount").value(2))
                .andExpect(jsonPath("$.data.memberList[0].name").value("鲍勃"));
        mvc.perform(json(post("/api/mbr/member/member-list"), boss, "{\"nameOrMobile\":\"13900000001\",\"page\":{\"pageNO\":1,\"everyPageCount\":10}}"))
                .andExpect(jsonPath("$.page.totalCount").value(1))
                .andExpect(jsonPath("$.data.memberList[0].name").value("爱丽丝"));
        // a picked join day is a day in China time: a member who joined at 03:00 that day is in it
        jdbc.update("UPDATE member SET register_time = '2026-01-05 03:00:00' WHERE id = ?", alice);
        // A total of 2 means Alice, at 03:00 on the picked day, is not cut off by the day's start.
        mvc.perform(json(post("/api/mbr/member/member-list"), boss, "{\"startRegisterTime\":\"2026-01-05\",\"page\":{\"pageNO\":1,\"everyPageCount\":10}}"))
                .andExpect(jsonPath("$.page.totalCount").value(2));
        // Name and sex change through modify-member-info, but a new mobile sent there is refused.
        // modify-member-mobile changes it, and fails for Bob's mobile, which is already taken.
        mvc.perform(json(post("/api/mbr/member/modify-member-info"), boss, "{\"memberId\":" + alice + ",\"name\":\"爱丽丝二\",\"sex\":1}"))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(json(post("/api/mbr/member/modify-member-info"), boss, "{\"memberId\":" + alice + ",\"mobile\":\"13900000003\"}"))
                .andExpect(jsonPath("$.err_msg").value("没有填写短信验证码"));
        mvc.perform(json(post("/api/mbr/member/modify-member-mobile"), boss, "{\"memberId\":" + alice + ",\"mobile\":\"13900000003\"}"))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(json(post("/api/mbr/member/modify-member-mobile"), boss, "{\"memberId\":" + alice + ",\"mobile\":\"13900000002\"}"))
                .andExpect(jsonPath("$.success").value(false));
        // The detail reflects the new name, the sex given as 1, and the store the member
        // registered in.
        mvc.perform(json(post("/api/mbr/member/member-by-id"), boss, "{\"id\":" + alice + "}"))
                .andExpect(jsonPath("$.data.memberInfo.name").value("爱丽丝二"))
                .andExpect(jsonPath("$.data.memberInfo.sexText").value("女"))
                .andExpect(jsonPath("$.data.memberInfo.registerStoreName").value("一号店"))
                .andExpect(jsonPath("$.data.memberInfo.registerTime").isNotEmpty());
        // Deletion is refused; a session opened without the four codes passed above gets err_code
        // 000002 on the list.
        mvc.perform(json(post("/api/mbr/member/delete-member"), boss, "{\"id\":" + alice + "}")).andExpect(jsonPath("$.err_msg").value("暂不可删除会员"));
        mvc.perform(json(post("/api/mbr/member/member-list"), webSession(), "{\"page\":{\"pageNO\":1,\"everyPageCount\":10}}"))
                .andExpect(jsonPath("$.err_code").value("000002"));
    }

    @Test
    void merchantAdjustsPointsMovesACardToALevelAndChecksAMemberOut() throws Exception {
        long alice = register("爱丽丝", "13900000001");
        long bob = register("鲍勃", "13900000002");
        Cookie boss = webSession("54001");
        mvc.perform(json(post("/api/mbr/level/insert"), boss, LEVELS)).andExpect(jsonPath("$.success").value(true));
        long gold = jdbc.queryForObject("SELECT id FROM mbr_level WHERE name = '金卡'", Long.class);
        mvc.perform(get("/api/mbr/member-new/data-statistics").cookie(boss)).andExpect(jsonPath("$.data.memberCount").value(2));
        // tag 1 adds and tag -1 subtracts: 0 + 50 gives 50, taking 500 is refused as more than is
        // available, and taking 20 leaves 30.
        mvc.perform(json(post("/api/mbr/member-new/hand-modify-score"), boss, "{\"memberId\":" + alice + ",\"score\":50,\"tag\":1}"))
                .andExpect(jsonPath("$.data").value(true));
        mvc.perform(json(post("/api/mbr/member-new/hand-modify-score"), boss, "{\"memberId\":" + alice + ",\"score\":500,\"tag\":-1}"))
                .andExpect(jsonPath("$.err_msg").value("可用积分不足，不允许减少"));
        mvc.perform(json(post("/api/mbr/member-new/hand-modify-score"), boss, "{\"memberId\":" + alice + ",\"score\":20,\"tag\":-1}"))
                .andExpect(jsonPath("$.data").value(true));
        mvc.perform(json(post("/api/mbr/member/member-by-id"), boss, "{\"id\":" + alice + "}"))
                .andExpect(jsonPath("$.data.memberInfo.availableScore").value(30));
        // Moving Bob to gold applies gold's level package, so his detail shows 100 points and 10
        // balance.
        mvc.perform(json(post("/api/mbr/member-new/move-card"), boss, "{\"memberId\":" + bob + ",\"mbrLevelId\":" + gold + "}"))
                .andExpect(jsonPath("$.data").value(true));
        mvc.perform(json(post("/api/mbr/member/member-by-id"), boss, "{\"id\":" + bob + "}"))
                .andExpect(jsonPath("$.data.memberInfo.memberLevel").value("金卡"))
                .andExpect(jsonPath("$.data.memberInfo.availableScore").value(100))
                .andExpect(jsonPath("$.data.memberInfo.availableBalance").value(10));
        // While Bob belongs to merchant 2, the count-card endpoints show nothing to merchant 1:
        // the count is refused, and the list has no items even though a card row for him was just
        // inserted.
        mvc.perform(get("/api/mbr/member-new/countcard-account-count/" + bob).cookie(boss)).andExpect(jsonPath("$.data.remainCount").value(0));
        jdbc.update("UPDATE member SET merchant_id = 2 WHERE id = ?", bob);
        mvc.perform(get("/api/mbr/member-new/countcard-account-count/" + bob).cookie(boss)).andExpect(jsonPath("$.err_msg").value("该会员不属于当前商户"));
        jdbc.update("INSERT INTO mbr_has_count_card (mbr_id, mbr_count_card_id, mbr_count_card_name, order_number, count_card_image, status)"
                + " VALUES (?, 1, '洗车卡', 'NO1', '{\"price\":199,\"startTime\":0,\"endTime\":4102444800000}', 0)", bob);
        mvc.perform(get("/api/mbr/member-new/countcard-account-list").cookie(boss).param("memberId", String.valueOf(bob))
                .param("pageNO", "1").param("pageSize", "10")).andExpect(jsonPath("$.data.items.length()").value(0));
        jdbc.update("UPDATE member SET merchant_id = 1 WHERE id = ?", bob);
        // Check-out drops the member count from 2 to 1, and Alice's detail then shows 0 points
        // instead of 30.
        mvc.perform(post("/api/mbr/member-new/check-out/" + alice).cookie(boss)).andExpect(jsonPath("$.data").value(true));
        mvc.perform(get("/api/mbr/member-new/data-statistics").cookie(boss)).andExpect(jsonPath("$.data.memberCount").value(1));
        mvc.perform(json(post("/api/mbr/member/member-by-id"), boss, "{\"id\":" + alice + "}"))
                .andExpect(jsonPath("$.data.memberInfo.availableScore").value(0));
    }

    /**
     * Inserts, validates, updates and deletes levels, then checks which levels the cashier app
     * lists.
     */
    @Test
    void merchantKeepsMemberLevels() throws Exception {
        Cookie boss = webSession();
        // The card config is created with an empty giftScore before the levels are inserted.
        mvc.perform(json(post("/api/mbr/config/create"), boss, "{\"cardCoverChoice\":1,\"cardName\":\"示例会员卡\",\"cardPrivilegeExplain\":\"会员九折\",\"giftScore\":\"\"}"));
        mvc.perform(json(post("/api/mbr/level/insert"), boss, LEVELS)).andExpect(jsonPath("$.success").value(true));
        // A discount of 0.05 is below the 0.10 minimum named in the message, so this insert is
        // refused.
        mvc.perform(json(post("/api/mbr/level/insert"), boss, "{\"mbrLevelEquitiesRemark\":\"r\",\"mbrLevels\":[{\"name\":\"铜卡\","
                        + "\"rule\":{\"oneRechargeAmount\":100},\"equities\":{\"discount\":0.05}}]}"))
                .andExpect(jsonPath("$.err_msg").value("最小设置金额金额为0.10"));
        long silver = jdbc.queryForObject("SELECT id FROM mbr_level WHERE name = '银卡'", Long.class);
        long rule = jdbc.queryForObject("SELECT id FROM mbr_level_rule WHERE mbr_level_id = ?", Long.class, silver);
        long equities = jdbc.queryForObject("SELECT id FROM mbr_level_equities WHERE mbr_level_id = ?", Long.class, silver);
        // Each nested object names its row by id: the silver level, its rule and its equities. The
        // list then shows silver first with its new name and 200, and gold still at 0.85.
        mvc.perform(json(post("/api/mbr/level/update"), boss, "{\"mbrLevels\":[{\"id\":" + silver + ",\"name\":\"白银卡\",\"rule\":{\"id\":" + rule
                        + ",\"oneRechargeAmount\":200},\"equities\":{\"id\":" + equities + ",\"discount\":0.9}}]}"))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/api/mbr/level/find-all-list").cookie(boss))
                .andExpect(jsonPath("$.data[0].name").value("白银卡"))
                .andExpect(jsonPath("$.data[0].rule.oneRechargeAmount").value(200))
                .andExpect(jsonPath("$.data[1].equities.discount").value(0.85));
        long gold = jdbc.queryForObject("SELECT id FROM mbr_level WHERE name = '金卡'", Long.class);
        // a level's update leaves another level's equities row as it was
        long goldEquities = jdbc.queryForObject("SELECT id FROM mbr_level_equities WHERE mbr_level_id = ?", Long.class, gold);
        // Silver's update carrying gold's equities id leaves gold's discount at 0.85 instead of
        // 0.5.
        mvc.perform(json(post("/api/mbr/level/update"), boss, "{\"mbrLevels\":[{\"id\":" + silver + ",\"name\":\"白银卡\",\"rule\":{\"id\":" + rule
                + ",\"oneRechargeAmount\":200},\"equities\":{\"id\":" + goldEquities + ",\"discount\":0.5}}]}"));
        mvc.perform(get("/api/mbr/level/find-all-list").cookie(boss)).andExpect(jsonPath("$.data[1].equities.discount").value(0.85));
        // Gold's detail returns its level package and the shared remark given at insert.
        mvc.perform(get("/api/mbr/level/get-detail/" + gold).cookie(boss))
                .andExpect(jsonPath("$.data.levelPackage.giftScore").value(100))
                .andExpect(jsonPath("$.data.mbrLevelEquitiesRemark").value("等级越高折扣越多"));
        mvc.perform(get("/api/mbr/level/get/equities-remark").cookie(boss)).andExpect(jsonPath("$.data.mbrLevelEquitiesRemark").value("等级越高折扣越多"));
        // Without the session cookie the delete is refused with err_code 000006; with it, silver
        // is deleted, so the cashier's app list holds only gold.
        mvc.perform(post("/api/mbr/level/del/" + silver)).andExpect(jsonPath("$.err_code").value("000006"));
        mvc.perform(post("/api/mbr/level/del/" + silver).cookie(boss)).andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/app/member/level/find-list").header("token", cashierToken(2L)))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].name").value("金卡"));
    }

    @Test
    void h5EntryLinkAndWeChatRedirectsToTheH5Program() throws Exception {
        // The H5 link's merchant comes from a web session, a cashier token or a merchantId
        // parameter. Each of the first two gives a link ending in merchant 1's login route, id 99
        // is refused, and with none of them the id cannot be found.
        mvc.perform(get("/api/mbr/member/h5link").cookie(webSession()))
                .andExpect(jsonPath("$.data.url").value(endsWith("/app/index.html#/login/1")))
                .andExpect(jsonPath("$.data.qrcode").value(not(emptyString())));
        mvc.perform(get("/api/mbr/member/h5link").header("token", cashierToken(3L))).andExpect(jsonPath("$.data.url").value(endsWith("#/login/1")));
        mvc.perform(get("/api/mbr/member/h5link").param("merchantId", "99")).andExpect(jsonPath("$.err_msg").value("无效的商户Id"));
        mvc.perform(get("/api/mbr/member/h5link")).andExpect(jsonPath("$.err_msg").value("无法获取商户Id"));
        // Both redirects pass merchantId, code and state on to the H5 callback, an empty state
        // included; the merchant redirect also passes appid, recommendMbrId and activityId in that
        // order.
        mvc.perform(get("/api/mbr/auth/wx-isv-redirect").param("merchantId", "1").param("code", "alice").param("state", ""))
                .andExpect(header().string("Location", endsWith("/h5/auth/wx-isv-callback?merchantId=1&code=alice&state=")));
        mvc.perform(get("/api/mbr/auth/wx-merchant-redirect").param("merchantId", "1").param("code", "alicem").param("state", "state")
                        .param("appid", "wxmerchantappid").param("recommendMbrId", "7").param("activityId", "8"))
                .andExpect(header().string("Location", endsWith("/h5/auth/wx-callback?merchantId=1&code=alicem&state=state&appid=wxmerchantappid"
                        + "&recommendMbrId=7&activityId=8")));
    }

    @Test
    void storesStaffAndMerchantAreLookedUp() throws Exception {
        // The web lookup for 2 and the cashier lookup for 1 each return the staff named, and the
        // cashier's store list of type 1 has three entries.
        mvc.perform(get("/api/mbr/merchant/store-user/2").cookie(webSession()))
                .andExpect(jsonPath("$.data.stores[0].storeName").value("二号店"))
                .andExpect(jsonPath("$.data.users[0].realname").value("王五"));
        String cashier = cashierToken(2L);
        mvc.perform(post("/mbr/merchant/store-list").param("type", "1").header("token", cashier))
                .andExpect(jsonPath("$.data.length()").value(3))
                .andExpect(jsonPath("$.data[2].name").value("商户主账号"));
        mvc.perform(get("/mbr/merchant/store-user/1").header("token", cashier)).andExpect(jsonPath("$.data[0].realname").value("李四"));
        mvc.perform(json(post("/api/mbr/config/create"), webSession(), "{\"cardCoverChoice\":1,\"cardName\":\"示例会员卡\",\"cardPrivilegeExplain\":\"会员九折\",\"giftScore\":\"\"}"));
        // After the card config is created, get-merchant-info shows its card name, storedFuncToc 0
        // and isOpenedMember true.
        mvc.perform(get("/mbr/merchant/get-merchant-info").header("token", cashier))
                .andExpect(jsonPath("$.data.cardName").value("示例会员卡"))
                .andExpect(jsonPath("$.data.storedFuncToc").value(0))
                .andExpect(jsonPath("$.data.isOpenedMember").value(true));
        // the coupon component counts when this merchant has opened it, not another merchant
        jdbc.update("INSERT INTO merchant_use_component (merchant_id, merchant_component_id, status, create_time) VALUES (2, 816, 1, NOW())");
        // Merchant 2's row leaves isCanUseCoupon at 0; merchant 1's own row turns it to 1.
        mvc.perform(get("/mbr/merchant/get-merchant-info").header("token", cashier)).andExpect(jsonPath("$.data.isCanUseCoupon").value(0));
        jdbc.update("INSERT INTO merchant_use_component (merchant_id, merchant_component_id, status, create_time) VALUES (1, 816, 1, NOW())");
        mvc.perform(get("/mbr/merchant/get-merchant-info").header("token", cashier)).andExpect(jsonPath("$.data.isCanUseCoupon").value(1));
    }
}

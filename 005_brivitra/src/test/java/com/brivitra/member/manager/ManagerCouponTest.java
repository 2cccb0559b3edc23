/*
 * Drives the Manager's coupon endpoints through MockMvc and checks the outcome both in the JSON
 * responses and directly in the mbr_coupon and mbr_has_coupon tables. Before each test,
 * memberAndWeChat seeds member 1 of merchant 1, merchant 1's WeChat authorization and a component
 * token, and empties the compensation queue. Coupons are made through the create endpoint, whose
 * body couponJson builds. Claims are inserted as rows by hold, and its verify code is the key that
 * verifyStatus and wxVerifyStatus read by. Effects that happen later, the lock-expiry unfreeze and
 * the queued WeChat consumption, are polled with waitFor.
 */
package com.brivitra.member.manager;

import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.brivitra.member.business.coupon.ddd.domain.model.VerifyWxCodeCompensator;
import com.brivitra.member.business.coupon.ddd.domain.service.CouponDomainService;
import com.brivitra.member.manager.client.web.coupon.compensator.Handle.WxVerifyHandle;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

import weixin.popular.api.CardAPI;

/**
 * Coupon jobs of the Manager program: the merchant creates, lists, updates and issues coupons
 * and reads their marketing analysis; the cashier lists a member's coupons and unlocks a frozen
 * one; the COUPON_LOCK_ expiry listener unfreezes a coupon; a WeChat consumption that failed is
 * retried from MEMBER_MANAGER_API_COMP_QUEUE. The member (registered at a cashier), its claims
 * (H5) and the merchant's WeChat authorization (merchant platform) come as rows.
 */
class ManagerCouponTest extends ManagerTestSupport {

    /**
     * Redis list key of the compensation queue; it is emptied before each test so the size checks
     * in the WeChat retry test start from zero.
     */
    private static final String QUEUE = "MEMBER_MANAGER_API_COMP_QUEUE";

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Autowired
    private CouponDomainService couponDomainService;

    @Autowired
    private ObjectMapper objectMapper;

    private JdbcTemplate jdbc;

    /**
     * Seeds what every test relies on: member 1 of merchant 1, registered a year ago at level 0;
     * its account with zero score and balance; and merchant 1's WeChat authorization row.
     */
    @BeforeEach
    void memberAndWeChat() {
        jdbc = new JdbcTemplate(dataSource);
        jdbc.update("INSERT INTO member (id, merchant_id, member_card_num, name, mobile, sex, mbr_level_id, enable, agreement, register_time, create_time)"
                + " VALUES (1, 1, '880000000001', '小明', '13900000001', 1, 0, 1, 1, NOW() - INTERVAL 1 YEAR, NOW() - INTERVAL 1 YEAR)");
        jdbc.update("INSERT INTO mbr_account (member_id, available_score, available_balance, create_time) VALUES (1, 0, 0, NOW())");
        jdbc.update("INSERT INTO agent_wx_public_user_info (merchant_id, authorizer_appid, authorizer_refresh_token, create_time)"
                + " VALUES (1, 'wxmerchant1', 'refresh1', NOW())");
        // The component access token lets WeChat calls go through; the retry test removes it so
        // the consumption fails, and puts it back before replaying.
        stringRedisTemplate.opsForHash().put("WXPublicId", "componentAccessToken", "componenttoken1");
        stringRedisTemplate.delete(QUEUE);
    }

    @Test
    void merchantCreatesListsUpdatesAndIssuesCoupons() throws Exception {
        Cookie web = webSession();
        // Starting in 3 days keeps the coupon not yet begun, which both the listing's status and
        // the update need; with sync type 1 the coupon is expected to get a wx_card_id.
        String number = create(web, 3, "1");
        assertEquals("1", column(number, "sync_type"));
        String wxCardId = column(number, "wx_card_id");
        assertNotNull(wxCardId);

        mvc.perform(post("/api/mbr/mbr-coupon/list-for-merchant").cookie(web).contentType(MediaType.APPLICATION_JSON)
                .content("{\"status\":[0],\"page\":{\"pageNO\":1,\"everyPageCount\":10}}"))
                .andExpect(jsonPath("$.data.couponList[0].couponNumber").value(number))
                .andExpect(jsonPath("$.data.couponList[0].statusText").value("未开始"))
                .andExpect(jsonPath("$.page.totalCount").value(1));

        // This update succeeds only because the activity has not started; the started coupon below
        // is refused.
        mvc.perform(post("/api/mbr/mbr-coupon/update").cookie(web).contentType(MediaType.APPLICATION_JSON)
                .content(couponJson("\"couponNumber\":\"" + number + "\",", 3, "1", "工作日可用")))
                .andExpect(jsonPath("$.success").value(true));
        assertEquals("工作日可用", column(number, "remark"));
        // another merchant's coupon is not changed
        jdbc.update("UPDATE mbr_coupon SET merchant_id = 2 WHERE coupon_number = ?", number);
        // While merchant 2 owns the coupon, merchant 1's session gets the not-found message and
        // the remark keeps its earlier value; the owner is restored right after so later steps
        // still see the coupon.
        mvc.perform(post("/api/mbr/mbr-coupon/update").cookie(web).contentType(MediaType.APPLICATION_JSON)
                .content(couponJson("\"couponNumber\":\"" + number + "\",", 3, "0", "周末可用")))
                .andExpect(jsonPath("$.err_msg").value("会员卡券信息不存在"));
        assertEquals("工作日可用", column(number, "remark"));
        jdbc.update("UPDATE mbr_coupon SET merchant_id = 1 WHERE coupon_number = ?", number);
        assertEquals(wxCardId, column(number, "wx_card_id"));
        // A start of yesterday means the activity is already running, so the update is refused
        // with the started message.
        String started = create(web, -1, "0");
        mvc.perform(post("/api/mbr/mbr-coupon/update").cookie(web).contentType(MediaType.APPLICATION_JSON)
                .content(couponJson("\"couponNumber\":\"" + started + "\",", -1, "0", "")))
                .andExpect(jsonPath("$.err_msg").value("卡券活动已开始，无法修改"));

        // addOrSub 1 adds: 50 in stock plus 10 gives 60; addOrSub 2 then tries to take 100 from 60
        // and is refused for short stock.
        mvc.perform(post("/api/mbr/mbr-coupon/update-inventory").cookie(web)
                .param("couponNumber", number).param("amount", "10").param("addOrSub", "1"))
                .andExpect(jsonPath("$.success").value(true));
        assertEquals("60", column(number, "avail_inventory"));
        mvc.perform(post("/api/mbr/mbr-coupon/update-inventory").cookie(web)
                .param("couponNumber", number).param("amount", "100").param("addOrSub", "2"))
                .andExpect(jsonPath("$.err_msg").value("卡券库存不足"));

        // The replace matches only the exact "type":1 pair, not couponSourceType, validType or
        // remindType, so only the coupon type becomes 2.
        String discount = objectMapper.readTree(mvc.perform(post("/api/mbr/mbr-coupon/create").cookie(web).contentType(MediaType.APPLICATION_JSON)
                .content(couponJson("", 3, "0", "").replace("\"type\":1", "\"type\":2"))).andReturn().getResponse().getContentAsString())
                .path("data").path("couponNumber").asText();
        assertEquals("2", column(discount, "type"));

        // Issuing returns an H5 link whose fragment carries the coupon number and merchant 1, plus
        // a QR code.
        mvc.perform(post("/api/mbr/mbr-coupon/push-coupon").cookie(web).param("couponNumber", number))
                .andExpect(jsonPath("$.data.url").value(endsWith("#/couponDetails?couponNumber=" + number + "&merchantId=1")))
                .andExpect(jsonPath("$.data.qrcode").isNotEmpty());
    }

    @Test
    void marketingAnalysisCountsTheClaimsUsesAndOrdersOfACoupon() throws Exception {
        Cookie web = webSession();
        String number = create(web, -1, "0");
        long couponId = Long.parseLong(column(number, "id"));
        // Two claims are made today, one at status 0 and one at status 1. The paid order of 100 is
        // tied to the second claim, so 2 claimed and 1 used give the expected conversion of 50.00,
        // and the coupon's 10 off gives the preferential money.
        hold(couponId, 0, "NOW()");
        String used = hold(couponId, 1, "NOW()");
        // INSERT ... SELECT finds the claim's row id by its verify code, so the order's
        // mbr_has_coupon_id points at that claim; the order is paid an hour after it is created.
        jdbc.update("INSERT INTO mbr_order (order_number, type, status, merchant_id, member_id, order_amount, paid_time, mbr_has_coupon_id, create_time)"
                + " SELECT 'O1', 2, 1, 1, 1, 100, NOW() + INTERVAL 1 HOUR, id, NOW() FROM mbr_has_coupon WHERE verify_code = ?", used);

        mvc.perform(get("/api/mbr/coupon/marketing").cookie(web).param("name", "满50减10"))
                .andExpect(jsonPath("$.data.couponMarketingInfo.couponId").value(couponId))
                .andExpect(jsonPath("$.data.couponMarketingInfo.receiveNum").value(2))
                .andExpect(jsonPath("$.data.couponMarketingInfo.usedNum").value(1))
                .andExpect(jsonPath("$.data.couponMarketingInfo.conversion").value("50.00"))
                .andExpect(jsonPath("$.data.couponMarketingInfo.orderTotalMoney").value(100.0))
                .andExpect(jsonPath("$.data.couponMarketingInfo.preferentialMoney").value(10.0))
                .andExpect(jsonPath("$.data.newNumber[6]").value(2))
                .andExpect(jsonPath("$.data.activityPullNewEffect.saveLoseNum").value(1))
                .andExpect(jsonPath("$.data.activityRetention.sevenConversion").value("33.00"));
        // An unknown coupon name yields an empty body rather than an error object.
        mvc.perform(get("/api/mbr/coupon/marketing").cookie(web).param("name", "没有这张券"))
                .andExpect(content().string(""));
    }

    @Test
    void cashierListsTheCouponsAMemberCanUseAndUnlocksAFrozenOne() throws Exception {
        String token = cashierToken(2L);
        long couponId = Long.parseLong(column(create(webSession(), -1, "0"), "id"));
        String unused = hold(couponId, 0, "NOW()");
        String frozen = hold(couponId, 3, "NOW()");
        // Claimed 8 days ago, this claim is past the coupon's 7 days, so the usable list holds 1
        // entry at first and 2 once the frozen claim is unlocked.
        hold(couponId, 0, "NOW() - INTERVAL 8 DAY");

        mvc.perform(get("/mbr/coupon/member-use-coupon").header("token", token).param("id", "1"))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].verifyCode").value(unused));
        mvc.perform(post("/mbr/coupon/unlock/" + frozen).header("token", token))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/mbr/coupon/member-use-coupon").header("token", token).param("id", "1"))
                .andExpect(jsonPath("$.data.length()").value(2));
        long held = jdbc.queryForObject("SELECT id FROM mbr_has_coupon WHERE verify_code = ?", Long.class, unused);
        // The merchant detail finds the claim by row id only while the coupon belongs to the
        // session's merchant; moving the coupon to merchant 2 gives the not-found message.
        mvc.perform(get("/api/mbr/mbr-has-coupon/detail/" + held).cookie(webSession()))
                .andExpect(jsonPath("$.data.verifyCode").value(unused));
        jdbc.update("UPDATE mbr_coupon SET merchant_id = 2 WHERE id = ?", couponId);
        mvc.perform(get("/api/mbr/mbr-has-coupon/detail/" + held).cookie(webSession()))
                .andExpect(jsonPath("$.err_msg").value("卡券信息不存在"));
        jdbc.update("UPDATE mbr_coupon SET merchant_id = 1 WHERE id = ?", couponId);
        // An unknown verify code is refused, and a missing member id fails validation with a
        // message that begins with two spaces.
        mvc.perform(post("/mbr/coupon/unlock/0000").header("token", token))
                .andExpect(jsonPath("$.err_msg").value("会员卡券信息不存在"));
        mvc.perform(get("/mbr/coupon/member-use-coupon").header("token", token))
                .andExpect(jsonPath("$.err_msg").value(startsWith("  会员id不能为空")));
    }

    @Test
    void expiredCouponLockUnfreezesTheCoupon() throws Exception {
        long couponId = Long.parseLong(column(create(webSession(), -1, "0"), "id"));
        String frozen = hold(couponId, 3, "NOW()");
        // The lock key is COUPON_LOCK_ followed by the verify code and lives for one second; its
        // expiry must set verify_status back to 0, which waitFor polls for.
        stringRedisTemplate.opsForValue().set("COUPON_LOCK_" + frozen, frozen, 1, TimeUnit.SECONDS);
        assertEquals(0, waitFor(() -> verifyStatus(frozen), 0));
    }

    @Test
    void failedWeChatConsumptionIsRetriedFromTheCompensationQueue() throws Exception {
        // With sync type 1 the coupon gets the wx_card_id that the card registration below needs.
        String number = create(webSession(), -1, "1");
        long couponId = Long.parseLong(column(number, "id"));
        String code = hold(couponId, 0, "NOW()");
        jdbc.update("UPDATE mbr_has_coupon SET wx_sync_status = 1 WHERE verify_code = ?", code);
        // The member added it to WeChat's card package from the H5 page (the card signature).
        CardAPI.userGetCard(column(number, "wx_card_id"), code, "oWxUser1");
        // The merchant's WeChat authorization is out when the cashier takes the coupon.
        stringRedisTemplate.opsForHash().delete("WXPublicId", "componentAccessToken");
        // With merchant 1's cached access token gone as well, the payment has no WeChat token to
        // use.
        stringRedisTemplate.delete("1_merchant_access_token");
        // Paying 100 with the coupon (10 off from 50) discounts 10. Locally the claim reaches
        // status 1, while wx_verify_status stays 0 and exactly one message waits in the queue.
        mvc.perform(post("/mbr/pay/cash").header("token", cashierToken(2L)).contentType(MediaType.APPLICATION_JSON)
                .content("{\"mbrId\":1,\"payTerminal\":2,\"couponCode\":\"" + code + "\",\"amount\":100,\"realPayAmount\":90}"))
                .andExpect(jsonPath("$.data.discountAmount").value(10.0));
        assertEquals(1, waitFor(() -> verifyStatus(code), 1));
        assertEquals(0, wxVerifyStatus(code));
        assertEquals(1L, stringRedisTemplate.opsForList().size(QUEUE));

        // Back again; the compensator takes the message from the queue as CompensatorBean does.
        stringRedisTemplate.opsForHash().put("WXPublicId", "componentAccessToken", "componenttoken1");
        // The handle runs synchronously on the popped message with the token restored; afterwards
        // the WeChat status is 1 and the queue is still empty, so nothing was queued again.
        String message = stringRedisTemplate.opsForList().rightPop(QUEUE);
        new WxVerifyHandle(couponDomainService, objectMapper.readValue(message, VerifyWxCodeCompensator.class), stringRedisTemplate).run();
        assertEquals(1, wxVerifyStatus(code));
        assertEquals(0L, stringRedisTemplate.opsForList().size(QUEUE));
    }

    /** Creates a coupon (10 off 50, 50 in stock, valid 7 days after claiming, in store 1) whose activity starts in startInDays days. */
    private String create(Cookie web, int startInDays, String syncType) throws Exception {
        String body = mvc.perform(post("/api/mbr/mbr-coupon/create").cookie(web).contentType(MediaType.APPLICATION_JSON)
                .content(couponJson("", startInDays, syncType, "")))
                .andExpect(jsonPath("$.success").value(true))
                .andReturn().getResponse().getContentAsString();
        return objectMapper.readTree(body).path("data").path("couponNumber").asText();
    }

    /**
     * number is a raw JSON fragment placed right after the opening brace: empty for creation, or a
     * couponNumber pair ending in a comma for updates. The activity runs from today plus
     * startInDays to today plus 30.
     */
    private String couponJson(String number, int startInDays, String syncType, String remark) {
        LocalDate today = LocalDate.now();
        return "{" + number + "\"name\":\"满50减10\",\"amount\":10,\"type\":1,\"couponSourceType\":1,\"logo\":\"logo.png\","
                + "\"miniExpendLimit\":50,\"claimUpperLimit\":2,\"totalInventory\":50,\"validType\":1,\"claimedTime\":7,"
                + "\"useTimeWeek\":\"1,2,3,4,5,6,7\",\"useTimeDay\":\"00:00-23:59\",\"remindType\":0,"
                + "\"actTimeStart\":\"" + today.plusDays(startInDays) + "\",\"actTimeEnd\":\"" + today.plusDays(30) + "\","
                + "\"wxColor\":\"Color010\",\"syncType\":\"" + syncType + "\",\"storeIds\":\"1\",\"wxCenterSubTitle\":\"到店使用\",\"remark\":\"" + remark + "\"}";
    }

    /** A coupon member 1 claimed (in the H5 program) at claimTime, in verify status status; returns its verify code. */
    private String hold(long couponId, int status, String claimTime) {
        // Codes are 8,000,000,000,000 plus the current row count, so a test's first claim gets
        // 8000000000000 and its next 8000000000001, distinct while rows are only added.
        String code = String.valueOf(8_000_000_000_000L + jdbc.queryForObject("SELECT COUNT(*) FROM mbr_has_coupon", Long.class));
        // claimTime is spliced in as SQL text, not bound, so callers pass expressions such as
        // NOW() - INTERVAL 8 DAY; both WeChat statuses start at 0.
        jdbc.update("INSERT INTO mbr_has_coupon (member_id, mbr_coupon_id, verify_status, claim_time, verify_code, wx_verify_status, wx_sync_status,"
                + " create_time) VALUES (1, ?, ?, " + claimTime + ", ?, 0, 0, NOW())", couponId, status, code);
        return code;
    }

    private String column(String couponNumber, String column) {
        // The column name is concatenated into the query and each value comes back as text, hence
        // comparisons such as "60" and the Long.parseLong on id.
        return jdbc.queryForObject("SELECT " + column + " FROM mbr_coupon WHERE coupon_number = ?", String.class, couponNumber);
    }

    private int verifyStatus(String code) {
        // queryForObject throws when no claim has this code, so an unknown code fails the test
        // instead of yielding a status.
        return jdbc.queryForObject("SELECT verify_status FROM mbr_has_coupon WHERE verify_code = ?", Integer.class, code);
    }

    private int wxVerifyStatus(String code) {
        return jdbc.queryForObject("SELECT wx_verify_status FROM mbr_has_coupon WHERE verify_code = ?", Integer.class, code);
    }

    /** The value once it is the expected one, or its last value after 10 seconds. */
    private static int waitFor(Supplier<Integer> value, int expected) throws InterruptedException {
        // At most 100 checks 100 ms apart, about 10 seconds; the final read is returned so a
        // timed-out assertion shows the actual value.
        for (int i = 0; i < 100 && value.get() != expected; i++) {
            Thread.sleep(100);
        }
        return value.get();
    }
}

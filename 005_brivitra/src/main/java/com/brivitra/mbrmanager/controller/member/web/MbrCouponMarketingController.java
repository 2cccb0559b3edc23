/*
 * Builds the coupon marketing analysis for the logged-in merchant and one named activity. The
 * merchant id comes from the thread-bound login user and is passed with the name to each coupon
 * marketing query: general info, per-day receipt counts, pull-new effect and retention. The
 * results are packed into one response. General info acts as a gate: when it is absent, none of
 * the later queries run.
 */
package com.brivitra.mbrmanager.controller.member.web;

import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.response.member.web.CouponMarketingResponse;
import com.brivitra.member.query.MbrCouponMarketingQuery;
import com.brivitra.member.query.dal.model.count.app.MbrActivityPullNewEffect;
import com.brivitra.member.query.dal.model.count.app.MbrActivityRetention;
import com.brivitra.member.query.dal.model.count.app.MbrCouponMarketingInfo;
import com.brivitra.member.query.dal.model.count.app.MbrReceiveByDay;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 营销分析
 */
@Api(value = "卡券营销接口", tags = {"卡劵"})
@RestController
@RequestMapping("/api/mbr/coupon")
public class MbrCouponMarketingController extends BaseController {

    @Autowired
    private MbrCouponMarketingQuery couponMarketingQuery;

    @ApiOperation(value = "营销分析", httpMethod = "GET")
    @RequestMapping("/marketing")
    @Login
    public CamelResponse<CouponMarketingResponse> getData(String name) {
        // The login user is read by key from the thread context, so this depends on that user
        // having been stored earlier in the request, which the @Login check on this method is
        // expected to ensure.
        ThreadLocalUser token = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantId = token.getMerchantId();
        CouponMarketingResponse response = new CouponMarketingResponse();

        MbrCouponMarketingInfo gerneralInfo = couponMarketingQuery.getGerneralInfo(merchantId, name);
        // Without general info, the other three queries are skipped and the method returns null
        // rather than a wrapped success response.
        if (gerneralInfo == null) {
            return null;
        }
        List<MbrReceiveByDay> mbrReceiveByDays = couponMarketingQuery.receiveCouponByDay(merchantId, name);
        List<String> time = new ArrayList<>();
        List<Integer> newMembers = new ArrayList<>();
        // Both lists are filled in the same loop, so index i in time and index i in newMembers
        // describe the same day.
        for (MbrReceiveByDay mbrReceiveByDay : mbrReceiveByDays) {
            String timeStr = mbrReceiveByDay.getTimeStr();
            // The compact day string is split into year (chars 0-3), month (4-5) and day (the
            // rest), so an eight-digit string becomes yyyy-MM-dd. A string shorter than six
            // characters makes substring throw.
            String year = timeStr.substring(0, 4);
            String month = timeStr.substring(4, 6);
            String day = timeStr.substring(6);
            String result = year + "-" + month + "-" + day;
            time.add(result);
            newMembers.add((int) mbrReceiveByDay.getNewMembers());
        }
        response.setTime(time);
        response.setNewNumber(newMembers);

        MbrActivityPullNewEffect mbrActivityPullNewEffect = couponMarketingQuery.activityPullNewEffect(merchantId, name);
        response.setCouponMarketingInfo(gerneralInfo);
        response.setActivityPullNewEffect(mbrActivityPullNewEffect);
        MbrActivityRetention retention = couponMarketingQuery.activityRetention(merchantId, name);
        response.setActivityRetention(retention);
        return ResponseUtils.successCamel(response);
    }
}

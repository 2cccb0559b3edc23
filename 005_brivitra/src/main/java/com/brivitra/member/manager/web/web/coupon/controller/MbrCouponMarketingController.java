/*
 * Serves the GET marketing analysis endpoint for one coupon, building a single response from four
 * query calls. The merchant id comes from the login user held in the thread context. The coupon's
 * general info is looked up by name, and its coupon id then drives the per-day receive counts, the
 * pull-new effect and the retention figures. Daily rows become two parallel lists, formatted dates
 * and new-member counts, so the same index in both refers to the same day.
 */
package com.brivitra.member.manager.web.web.coupon.controller;

import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrActivityPullNewEffect;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrActivityRetention;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrCouponMarketingInfo;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrReceiveByDay;
import com.brivitra.member.business.coupon.ddd.query.MbrCouponMarketingQuery;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.coupon.response.CouponMarketingResponse;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 卡券营销相关，营销分析页面
 */
@Api(value = "卡券营销接口" , tags = "卡劵")
@RestController
@RequestMapping("/api/mbr/coupon")
public class MbrCouponMarketingController extends BaseController {

    @Autowired
    private MbrCouponMarketingQuery couponMarketingQuery;

    @ApiOperation(value = "营销分析", httpMethod = "GET")
    @RequestMapping("/marketing")
    @Login
    public CamelResponse<CouponMarketingResponse> getData(String name){
        ThreadLocalUser token = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The merchant id scopes every query below to the current login user's merchant.
        Long merchantId =token.getMerchantId();
        CouponMarketingResponse response = new CouponMarketingResponse();
        List<String> time = new ArrayList<>();
        List<Integer> newNumber = new ArrayList<>();
        MbrCouponMarketingInfo gerneralInfo = couponMarketingQuery.getGerneralInfo(merchantId,name);
        // If no coupon info matches the name, the method returns null rather than a CamelResponse,
        // and none of the later queries run.
        if (gerneralInfo == null)
            return null;
        List<MbrReceiveByDay> mbrReceiveByDays = couponMarketingQuery.receiveCouponByDay(merchantId,gerneralInfo.getCouponId());
        for (MbrReceiveByDay mbrReceiveByDay: mbrReceiveByDays){
            // yyyyMMdd -> yyyy-MM-dd
            String timeStr = mbrReceiveByDay.getTimeStr();
            // The first four characters are the year and the next two the month. substring(6)
            // takes everything that remains as the day. A timeStr shorter than six characters
            // throws StringIndexOutOfBoundsException.
            String year = timeStr.substring(0, 4);
            String month = timeStr.substring(4, 6);
            String day = timeStr.substring(6);
            String result = year + "-" + month + "-" + day;
            time.add(result);
            // The count is cast to int so it fits the Integer list that pairs with the date list.
            newNumber.add((int) mbrReceiveByDay.getNewMembers());
        }
        response.setTime(time);
        response.setNewNumber(newNumber);
        MbrActivityPullNewEffect mbrActivityPullNewEffect = couponMarketingQuery.activityPullNewEffect(merchantId,gerneralInfo.getCouponId());
        response.setCouponMarketingInfo(gerneralInfo);
        response.setActivityPullNewEffect(mbrActivityPullNewEffect);
        MbrActivityRetention retention = couponMarketingQuery.activityRetention(merchantId,gerneralInfo.getCouponId());
        response.setActivityRetention(retention);
        // The raw CamelResponse cast lets the result of successCamel be returned under the
        // method's generic return type.
        return (CamelResponse) ResponseUtils.successCamel(response);
    }
}

/*
 * Serves one endpoint that returns the detail of a single coupon held by a member, found by the id
 * taken from the path. The detail is fetched first and then compared with the signed-in user's
 * merchant id from the thread context. A mismatch raises a BaseException saying the coupon
 * information does not exist, so other merchants' records are reported as missing rather than
 * returned.
 */
package com.brivitra.member.manager.web.web.coupon.controller;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.coupon.ddd.application.MbrCouponApplication;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrHasCouponDetail;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.business.coupon.ddd.query.MbrCouponQuery;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.sun.jmx.snmp.ThreadContext;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/mbr/mbr-has-coupon", produces = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8")
public class MbrHasCouponController extends BaseController {

    @Autowired
    private MbrCouponQuery mbrCouponQuery;

    @Autowired
    private MbrCouponApplication mbrCouponApplication;

    @RequestMapping("/detail/{mbrHasCouponId}")
    @Login
    public Response couponDetailInfo(@PathVariable Long mbrHasCouponId) {
        // The raw path id is wrapped in MbrHasCouponId before the lookup.
        MbrHasCouponDetail mbrHasCouponDetail = mbrCouponQuery.getMbrHasCouponDetail(new MbrHasCouponId(mbrHasCouponId));
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        if (!Objects.equals(mbrHasCouponDetail.getMerchantId(), user.getMerchantId())) {
            throw new BaseException("", "卡券信息不存在");
        }
        return ResponseUtils.successCamel(mbrHasCouponDetail);
    }
}

/*
 * Returns the details of one coupon held by a member, looked up by the id in the path, but only
 * when that coupon's merchant matches the signed-in user's merchant read from the thread context
 * under current_login_user_key.
 */
package com.brivitra.mbrmanager.controller.member.web;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.member.application.MbrCouponApplication;
import com.brivitra.member.query.MbrCouponQuery;
import com.brivitra.member.query.dal.model.MbrHasCouponDetail;
import com.brivitra.member.share.coupon.model.MbrHasCouponId;
import com.sun.jmx.snmp.ThreadContext;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/mbr/mbr-has-coupon", produces = MediaType.APPLICATION_JSON_UTF8_VALUE)
public class MbrHasCouponController extends BaseController {

    /**
     * Field-injected; supplies the held-coupon detail.
     */
    @Autowired
    private MbrCouponQuery mbrCouponQuery;
    @Autowired
    private MbrCouponApplication mbrCouponApplication;

    @RequestMapping("/detail/{mbrHasCouponId}")
    @Login
    public Response couponDetailInfo(@PathVariable Long mbrHasCouponId){
        // The detail is loaded first and then compared with the user's merchant.
        MbrHasCouponDetail mbrHasCouponDetail = mbrCouponQuery.getMbrHasCouponDetail(new MbrHasCouponId(mbrHasCouponId));
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // A coupon of another merchant gets a not-found error instead of its details.
        if (!Objects.equals(mbrHasCouponDetail.getMerchantId(), user.getMerchantId())) {
            throw new BaseException("", "卡券信息不存在");
        }
        return ResponseUtils.successCamel(mbrHasCouponDetail);
    }


}

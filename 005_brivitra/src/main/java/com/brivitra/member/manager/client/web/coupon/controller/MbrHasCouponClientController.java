/*
 * Exposes member coupon endpoints under /mbr/coupon, each marked with the Login annotation. unlock
 * passes a verification code from the path to the application layer. The list endpoint loads a
 * member's coupons, limited to the merchant of the user held in the thread context.
 */
package com.brivitra.member.manager.client.web.coupon.controller;

import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.coupon.ddd.application.MbrCouponApplication;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrHasCouponList;
import com.brivitra.member.business.coupon.ddd.query.MbrCouponQuery;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(value = "", tags = "卡券")
@RequestMapping(value = "/mbr/coupon", produces = "application/json")
public class MbrHasCouponClientController {


    /**
     * Read side, used only by the list endpoint; the unlock write goes through
     * mbrCouponApplication.
     */
    private final MbrCouponQuery mbrCouponQuery;
    private final MbrCouponApplication mbrCouponApplication;

    @Autowired
    public MbrHasCouponClientController(MbrCouponApplication mbrCouponApplication, MbrCouponQuery mbrCouponQuery) {
        this.mbrCouponApplication = mbrCouponApplication;
        this.mbrCouponQuery = mbrCouponQuery;
    }


    @ApiOperation(value = "解冻卡券")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "verifyCode", paramType = "path", value = "卡券核销码")
    })
    @RequestMapping(value = "/unlock/{verifyCode}")
    @Login
    public Response unlock(@PathVariable String verifyCode) {
        mbrCouponApplication.unlockMbrHasCoupon(verifyCode);
        return ResponseUtils.successCamel();
    }

    @RequestMapping(value = "/member-use-coupon", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    @Login
    @ApiOperation(value = "加载会员可用的卡券")
    public CamelResponse<List<MbrHasCouponList>> mbrHasCouponList(Long id){
        // Takes the logged-in user from the thread context under this key; its merchant id limits
        // the query to that merchant.
        ThreadLocalUser user=(ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // A missing id parameter binds as null, and Assert.notNull then throws
        // IllegalArgumentException before any query runs.
        Assert.notNull(id,"  会员id不能为空");
        List<MbrHasCouponList> mbrHasCouponList = mbrCouponQuery.findMbrHasCouponList(id,0, user.getMerchantId());
        // The raw cast lets the result of successCamel be returned as the declared CamelResponse
        // of coupon lists.
        return (CamelResponse) ResponseUtils.successCamel(mbrHasCouponList);

    }


}

/*
 * Serves the signed data that H5 pages need to call WeChat JS-SDK features for a given merchant.
 * sign builds share configuration for a page URL, but only for requests from the WeChat in-app
 * browser. cardSign obtains the signature for adding a WeChat card with the given card id and
 * code. Both delegate the work to application services and wrap the result in a success response.
 */
package com.brivitra.member.h5.basic.web.controller;

import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.wx.jssdk.WXJssdkCardSign;
import com.brivitra.member.business.basic.ddd.application.ShareApplication;
import com.brivitra.member.business.basic.ddd.domain.model.msg.WXShare;
import com.brivitra.member.business.basic.ddd.query.MerchantInfoQuery;
import com.brivitra.member.business.coupon.ddd.application.MbrCouponApplication;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/h5/wx-js-sdk")
@Api(tags = "签名",description = "签名接口")
public class WXJsSdkController {

    @Autowired
    private ShareApplication shareApplication;
    @Autowired
    private MbrCouponApplication mbrCouponApplication;
    @Autowired
    private MerchantInfoQuery merchantInfoQuery;

    @RequestMapping(value = "/sign",method = RequestMethod.GET)
    public Response sign(HttpServletRequest request, @RequestParam String url,@RequestParam Long merchantId){
        String ua = request.getHeader("User-Agent");
        // The check is a substring match for MicroMessenger, the token WeChat's browser sends in
        // its User-Agent; a missing header or any other browser gets an error asking the user to
        // open the page in WeChat.
        if(ua != null && ua.contains("MicroMessenger")){
            // The page URL goes through unchanged together with the merchant id, because the share
            // data is built for that URL and merchant.
            WXShare wxShare = shareApplication.wxShare(merchantId, url);
            return ResponseUtils.success(wxShare);
        }else{
            return ResponseUtils.error("","请在微信中访问");
        }
    }

    @RequestMapping(value = "/card-sign",method = RequestMethod.GET)
    @ApiOperation(value="获取卡券签名",notes="获取卡券签名")
    public Response cardSign(HttpServletRequest request, @RequestParam String wxCardId,@RequestParam String code,@RequestParam Long merchantId){
        request.getHeader("User-Agent");
        // The card signature is requested with merchant, WeChat card id and code in that order and
        // is returned as-is inside the success response.
        WXJssdkCardSign wxJssdkCardSign = mbrCouponApplication.wxGetCard(merchantId,wxCardId,code);
        return ResponseUtils.success(wxJssdkCardSign);
    }

}

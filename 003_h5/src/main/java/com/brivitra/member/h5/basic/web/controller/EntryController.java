/*
 * Decides where a member-center visitor should land, using the shared user context held by the
 * inherited loginService. The JSON endpoint stores the requested merchant in the context and
 * answers with an EntryResponse whose number tells the front end what to do next: 1 when the
 * stored login is still valid, 3 with a URL to follow, and 2 otherwise. The other endpoints answer
 * with redirects instead and fall back to the merchant's entry URL from EntryApplication whenever
 * no valid login exists.
 */
package com.brivitra.member.h5.basic.web.controller;

import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.wx.auth.WXWebAuthType;
import com.brivitra.member.business.basic.ddd.application.EntryApplication;
import com.brivitra.member.business.basic.ddd.application.LoginApplication;
import com.brivitra.member.business.basic.ddd.domain.model.ExtendInfo;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.h5.common.PageUrlConstant;
import com.brivitra.member.h5.coupon.web.response.response.EntryResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/h5/entry", produces = "application/json; charset=UTF-8")
@Api(value = "入口", tags = "入口", description = "会员中心入口")
public class EntryController extends BaseController {

	private static final Logger log = LoggerFactory.getLogger(EntryController.class);

	@Autowired
	private EntryApplication entryApplication;
	@Autowired
	private MemberRedisDomainService memberRedisDomainService;
	@Autowired
	private LoginApplication loginApplication;

	@RequestMapping
	public void membder2Entry(HttpServletResponse response, @RequestParam Long merchantId) {
		try {
			response.sendRedirect(entryApplication.h5EntryUrl(merchantId));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@ApiOperation(value="3期会员中心入口判断", notes = "尝试自动登录,如果不能则需要跳转登录页或重定向其他链接", httpMethod = "POST")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "merchantId", value = "商户Id", paramType = "query"),
		@ApiImplicitParam(name = "recommendMbrId", value = "邀请人Id", paramType = "query"),
		@ApiImplicitParam(name = "activityId", value = "邀请活动Id", paramType = "query")
	})
	@RequestMapping("/mbr3")
	@ResponseBody
	public CamelResponse<EntryResponse> entry(HttpServletRequest request,HttpServletResponse response,
			@RequestParam Long merchantId,@RequestParam(required = false) Long recommendMbrId,
			@RequestParam(required = false) Long activityId) {
		
		// The merchant is written into the context and saved before any check, so it is stored
		// even on the paths below that return early or clear the user.
		MbrUserContext userContext = loginService.currentUserContext();
		userContext.setMerchantId(merchantId);
		loginService.saveUserContext(userContext);
		// An activity visit needs both ids; with recommendMbrId=7 and no activityId the flag stays
		// false and the plain responses are used.
		Boolean isActivityPage = false;
		if(null != recommendMbrId && null != activityId) {
			isActivityPage = true;
		}
		if (StringUtils.isNotBlank(userContext.getMobile())) {
			// A mobile in the context marks an earlier login; when isValidLogin rejects it for
			// this merchant, cleanUser's result replaces the context, so the browser checks below
			// run on the cleared user.
			if (isValidLogin(userContext, merchantId)) {
				if(isActivityPage) {
					// On a valid activity visit, the gift-member page template is given the
					// current time, merchantId, recommendMbrId and activityId for its
					// placeholders, in that order.
					String url = PageUrlConstant.pageByparams("/app/index.html?v={timestamp}#/getGiftMember?merchantId={merchantId}&recommendMbrId={recommendMbrId}&activityId={activityId}", System.currentTimeMillis(),merchantId,recommendMbrId,activityId);
					return ResponseUtils.successCamel(new EntryResponse(1, url));
				}
				return ResponseUtils.successCamel(new EntryResponse(1, null));
			}
			// 注销
			userContext = loginService.cleanUser(merchantId);
		}
		// 1.判断浏览器类型
		String ua = request.getHeader("User-Agent");
		// Only a User-Agent containing MicroMessenger, the WeChat in-app browser, can get code 3;
		// any other agent, including the Alipay and Bestpay checks, reaches the final code 2
		// answer.
		if (ua.contains("MicroMessenger")) {
			String openId = userContext.getOpenId();
			String wopenId = userContext.getWopenId();
			// With neither openId nor wopenId known, the answer is code 3 with a BASE-scope
			// authorization URL carrying the invitation ids, which are null on a non-activity
			// visit.
			if (StringUtils.isBlank(openId) && StringUtils.isBlank(wopenId)) {
				// 跳转获取openid
				ExtendInfo extendInfo = ExtendInfo.builder().recommendMbrId(recommendMbrId).activityId(activityId).build();
				return ResponseUtils.successCamel(new EntryResponse(3,
						entryApplication.isvWxWebAuthUrl(merchantId, WXWebAuthType.BASE, extendInfo)));
			} else {
				// 跳转授权登录页
				if(isActivityPage) {
					String url = PageUrlConstant.pageByparams("/app/index.html?v={timestamp}#/getGiftLogin?merchantId={merchantId}&recommendMbrId={recommendMbrId}&activityId={activityId}", System.currentTimeMillis(),merchantId,recommendMbrId,activityId);
					return ResponseUtils.successCamel(new EntryResponse(3, url));
				}
				return ResponseUtils.successCamel(new EntryResponse(2, null));
			}
		} else if (ua.contains("AliApp") || ua.contains("Bestpay")) {
			// TO DO 支付宝、翼支付
		}
		// 跳转登录页
		return ResponseUtils.successCamel(new EntryResponse(2, null));

	}
	
	@ApiOperation(value="微信消息跳转至储值详情", httpMethod = "GET")
	@RequestMapping("wxmsg-store-detail")
	public ModelAndView wxmsgStoreDetail(@RequestParam Long storeId,@RequestParam Long merchantId) {
		
		// The entry URL redirect is the default view; it is replaced only when a context with a
		// mobile passes isValidLogin for this merchant.
		ModelAndView modelAndView = new ModelAndView("redirect:" + entryApplication.h5EntryUrl(merchantId));
		
		MbrUserContext userContext = loginService.currentUserContext();
		if (userContext != null && StringUtils.isNotBlank(userContext.getMobile())) {
			if (isValidLogin(userContext, merchantId)) {
				modelAndView.setViewName("redirect:/app/index.html#/storeListDetail?storeId=" + storeId);
				return modelAndView;
			}
			// A stale login is cleared, and the visitor still gets the entry redirect rather than
			// the detail page.
			loginService.cleanUser(merchantId);
		}
		return modelAndView;
	}
	
	@ApiOperation(value="微信消息跳转至积分详情", httpMethod = "GET")
	@RequestMapping("wxmsg-score-detail")
	public ModelAndView wxmsgScoreSetail(@RequestParam Long pointId,@RequestParam Long merchantId) {
		
		// Same flow as the stored-value detail endpoint, but a valid login goes to the point
		// detail page with pointId as its id parameter.
		ModelAndView modelAndView = new ModelAndView("redirect:" + entryApplication.h5EntryUrl(merchantId));
		
		MbrUserContext userContext = loginService.currentUserContext();
		if (userContext != null && StringUtils.isNotBlank(userContext.getMobile())) {
			if (isValidLogin(userContext, merchantId)) {
				modelAndView.setViewName("redirect:/app/index.html#/pointListDetail?id=" + pointId);
				return modelAndView;
			}
			loginService.cleanUser(merchantId);
		}
		return modelAndView;
	}
}

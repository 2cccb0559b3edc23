/*
 * Logs a member in to the member center by verification code, and reports or ends that login.
 * memberLogin checks the code, then branches on the browser: in the WeChat pay browser wxLogin
 * lets LoginApplication log the member in and fills the response with any redirect the front end
 * must follow. Any other browser may only log in as a member already stored for the context's
 * merchant and mobile. Both paths copy member data into the user context held by the inherited
 * loginService, which the status and logout endpoints then read or end.
 */
package com.brivitra.member.h5.basic.web.controller;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.service.UploadFileService;
import com.brivitra.commons.wx.auth.WXWebAuthType;
import com.brivitra.domain.shared.model.BrowserType;
import com.brivitra.member.business.basic.ddd.application.EntryApplication;
import com.brivitra.member.business.basic.ddd.application.LoginApplication;
import com.brivitra.member.business.basic.ddd.application.MemberApplication;
import com.brivitra.member.business.basic.ddd.domain.model.ExtendInfo;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.business.basic.ddd.domain.model.WxAppletTokenRepository;
import com.brivitra.member.business.basic.ddd.domain.service.model.MemberLogin;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.basic.ddd.query.MerchantUserInfoQuery;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MerchantUserDTO;
import com.brivitra.member.h5.basic.web.interceptor.Login;
import com.brivitra.member.h5.basic.web.request.LoginRequest;
import com.brivitra.member.h5.basic.web.response.MemberLoginResponse;
import com.brivitra.member.h5.common.PageUrlConstant;
import com.brivitra.member.h5.coupon.web.response.response.LoginStatusResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/h5")
@Api(value = "登录", tags = "入口")
public class LoginController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(LoginController.class);

    @Autowired
    private StringRedisTemplate redisTemplate;
    @Autowired
    private MemberApplication memberApplication;
    /**
     * Supplies the merchant's default merchant user whenever a login leaves none in the context.
     */
    @Autowired
    private MerchantUserInfoQuery merchantUserInfoQuery;
    /**
     * Finds existing members by merchant and mobile for logins outside the WeChat pay browser.
     */
    @Autowired
    private MemberQuery memberQuery;
    @Autowired
    private LoginApplication loginApplication;
    @Autowired
    private WxAppletTokenRepository wxAppletTokenRepository;
    @Autowired
    private UploadFileService uploadFileService;
    @Autowired
    private MemberRepository memberRepository;
    /**
     * Builds the merchant's WeChat authorization URL when a logged-in member's mapping has no
     * mopenId.
     */
    @Autowired
    private EntryApplication entryApplication;
    @Autowired
    private MbrUserMappingRepository mbrUserMappingRepository;


    /**
     * The verification code is checked before anything else; only the WeChat path writes to the
     * response, so other browsers succeed with a MemberLoginResponse that this code leaves unset.
     */
    @ApiOperation(value = "登录会员中心", httpMethod = "POST", notes = "登录会员中心notes")
    @RequestMapping("/login")
    public CamelResponse<MemberLoginResponse> memberLogin(HttpServletRequest request, @RequestBody LoginRequest loginRequest) throws Exception {
        //1. 校验验证码
        checkVerifyCode(loginRequest.getMobile(), loginRequest.getVerifyCode());

        MemberLoginResponse response = new MemberLoginResponse();
        //2.获取用户上下文
        MbrUserContext userContext = loginService.currentUserContext();

        //3. 判断浏览器
        String userAgent = request.getHeader("User-Agent");
        BrowserType browserType = BrowserType.ofUA(userAgent);
        // The branch compares the BrowserType name string; every other name goes to otherBrowsers,
        // which reads the user context again itself rather than reusing userContext.
        if (browserType.getName().equals("wx_pay_browser")) {
            wxLogin(userContext, loginRequest, response);
        } else {
            otherBrowsers(loginRequest.getMobile());
        }

        return ResponseUtils.successCamel(response);
    }

    /**
     * No member is ever created on this path, so a mobile unknown for the context's merchant ends
     * in a BaseException with an empty code.
     */
    private void otherBrowsers(String mobile) {
		//1. 获取user上下文
        MbrUserContext userContext = loginService.currentUserContext();
        //2. 判断该手机号是否在数据库中存在
        MemberDTO dto = memberQuery.queryByMerchantAndMobile(userContext.getMerchantId(), mobile);
        if (dto == null) {
            throw new BaseException("", "暂不支持非微信浏览器自动注册");
        }
        //3. 将会员中心的个人信息设置user上下文
        userContext.setMobile(dto.getMobile());
        userContext.setMemberId(dto.getId());
        userContext.setName(dto.getName());
        userContext.setSex(dto.getSex());
        userContext.setMerchantId(dto.getMerchantId());
        userContext.setMerchantUserId(dto.getRegisterMerchantUserId());
        userContext.setAiFaceImg(dto.getAiImgUrl());

        //4. 判断是否为null
        if (null == userContext.getMerchantUserId()) {
            // 未取到商户用户时使用商户默认用户
            userContext.setMerchantUserId(merchantUserInfoQuery.getDefaultMerchantUserId(userContext.getMerchantId()));
        }
        // The default merchant user fills in when the stored member has no registering merchant
        // user, and only then is the context saved.
        loginService.saveUserContext(userContext);
    }

    /**
     * extendInfo is built only when both invitation ids are present, so isActivityPage being true
     * always means extendInfo is non-null, which the gift-page step at the end relies on.
     */
    private void wxLogin(MbrUserContext userContext, LoginRequest loginRequest, MemberLoginResponse response) {
        //1. 获取手机号
        String mobile = loginRequest.getMobile();
        Boolean isActivityPage = false;
        ExtendInfo extendInfo = null;
        if (null != loginRequest.getRecommendMbrId() && null != loginRequest.getActivityId()) {
            isActivityPage = true;
            extendInfo = ExtendInfo.builder().recommendMbrId(loginRequest.getRecommendMbrId())
                    .activityId(loginRequest.getActivityId()).build();
        }
        // Mobile and the WX mapping type are set before the call because LoginApplication.wxLogin
        // receives this context; afterwards mobile, memberId and name are taken from the returned
        // member and the state becomes MEMBER.
        userContext.setMobile(mobile);
        userContext.setMbrUserMappingType(MbrUserMappingType.WX);
        MemberLogin memberLogin = loginApplication.wxLogin(userContext, extendInfo);
        Member member = memberLogin.getMember();
        userContext.setMobile(member.getMobile());
        userContext.setMemberId(member.getId().getId());
        userContext.setName(member.getName());
        userContext.setState(MbrUserContext.State.MEMBER);
        if (null == userContext.getMerchantUserId()) {
            // 未取到商户用户时使用商户默认用户
            userContext.setMerchantUserId(merchantUserInfoQuery.getDefaultMerchantUserId(userContext.getMerchantId()));
        }
        MbrUserMapping mbrUserMapping = memberLogin.getMbrUserMapping();
        userContext.setAiFaceImg(mbrUserMapping.getAiFaceImg());
        loginService.updateUserContext(userContext);

        //会员优惠劵实体主键id
        response.setMbrHasCouponId(memberLogin.getMbrHasCouponId());
        // A blank mopenId on the mapping sets state 1 with a USERINFO-scope authorization URL; on
        // an activity visit, extendInfo first records whether this login created a new member, so
        // that flag travels with the URL.
        if (StringUtils.isBlank(mbrUserMapping.getMopenId())) {
            response.setState(1);
            //记录是否为新会员登录
            if (null != extendInfo) {
                extendInfo.setNewMemberLogin(memberLogin.isNewMemberLogin());
            }
            response.setRedirectUrl(entryApplication.merchantWxWebAuthUrl(userContext.getMerchantId(),
                    WXWebAuthType.USERINFO, extendInfo));
        }

        //是否已经授权過
        if (isActivityPage && StringUtils.isEmpty(response.getRedirectUrl()) && ! memberLogin.isNewMemberLogin()) {
            // Reached on an activity visit only when no authorization redirect was set and the
            // member already existed; for example, an existing member with a stored mopenId gets
            // state 1 and the gift-member page, while a new member in the same case gets no
            // redirect.
            response.setState(1);
            String url = PageUrlConstant.pageByparams("/app/index.html?v={timestamp}#/getGiftMember?merchantId={merchantId}&recommendMbrId={recommendMbrId}&activityId={activityId}", System.currentTimeMillis(),
                    userContext.getMerchantId(), extendInfo.getRecommendMbrId(), extendInfo.getActivityId());
            response.setRedirectUrl(url);
        }
    }


    @ApiOperation(value = "会员注销登录接口", httpMethod = "GET")
    @RequestMapping("/logout")
    @Login
    public Response logout() throws Exception {
        // Ends the session through the inherited loginService, then answers success with no data.
        loginService.loginOut();
        return ResponseUtils.successCamel();
    }

    private Long queryMerchantUserIdByMerchantId(Long merchantId) throws Exception {
        List<MerchantUserDTO> dtoList = merchantUserInfoQuery.searchMerchantUserByMerchantId(merchantId);
        if (dtoList != null && dtoList.size() > 0) {
            return dtoList.get(0).getId();
        }
        throw new BaseException("000001", "获取商户用户信息失败");
    }


    @ApiOperation(value = "获取用户登录状态", httpMethod = "GET")
    @RequestMapping(value = "/login-status", method = RequestMethod.GET)
    public CamelResponse<LoginStatusResponse> isLogin(@RequestParam Long merchantId) {
        // login stays at the response's default unless a context exists and isValidLogin accepts
        // it for the given merchant, and the mobile is returned only in that case.
        LoginStatusResponse statusResponse = new LoginStatusResponse();
        MbrUserContext userContext = loginService.currentUserContext();
        if (null != userContext) {
            if (isValidLogin(userContext, merchantId)) {
                statusResponse.setLogin(true);
                statusResponse.setMobile(userContext.getMobile());
            }
        }
        return ResponseUtils.successCamel(statusResponse);
    }


}

/*
 * Handles WeChat authorization callbacks for the H5 member pages and turns each one into a session
 * user context and a redirect. The two isv callbacks obtain a WeChat openid. One gets it directly;
 * the other trades the code using the app id and secret of the merchant's WXisv record. Both pass
 * through isvOpenIdPost, which either binds the openid to the current member or hands off to
 * tryAutoLogin. tryAutoLogin looks up the member by mapping and chooses the member state and
 * landing page. The merchant callback instead trades the code through the component platform
 * token, fetches the user's profile, updates the member already in the session and binds the
 * mopenid. Every path starts from loginService.currentUserContext() and writes the changed context
 * back through loginService.
 */
package com.brivitra.member.h5.basic.web.controller;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.wx.auth.WXAuthApiUtils;
import com.brivitra.commons.wx.auth.model.ComponentAccessTokenReq;
import com.brivitra.commons.wx.auth.model.ComponentAccessTokenResp;
import com.brivitra.commons.wx.auth.model.WXUserinfoResp;
import com.brivitra.commons.wx.auth.model.WebpageAccessTokenResp;
import com.brivitra.member.business.basic.ddd.application.EntryApplication;
import com.brivitra.member.business.basic.ddd.application.LoginApplication;
import com.brivitra.member.business.basic.ddd.application.MemberApplication;
import com.brivitra.member.business.basic.ddd.application.command.ModifyMemberCommand;
import com.brivitra.member.business.basic.ddd.dal.dto.WXisv;
import com.brivitra.member.business.basic.ddd.dal.mapper.WXisvDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.ExtendInfo;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.basic.ddd.query.MerchantUserInfoQuery;
import com.brivitra.member.business.basic.ddd.query.condition.MbrUserMapingCondition;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.h5.common.PageUrlConstant;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Objects;

import javax.servlet.http.HttpSession;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * 授权
 *
 */
@Controller
@RequestMapping(value = "/h5/auth",produces = MediaType.APPLICATION_JSON_VALUE)
@Api(value = "授权",tags = "入口",description = "")
public class AuthController extends BaseController {
    private static final Logger  log = LoggerFactory.getLogger(AuthController.class);

    /**
     * Hides the protected memberQuery inherited from BaseController, so code in this class uses
     * this injected instance.
     */
    @Autowired
    private MemberQuery memberQuery;

    @Autowired
    private LoginApplication loginApplication;

    @Autowired
    private MemberRedisDomainService memberRedisDomainService;
    @Autowired
    private MerchantUserInfoQuery merchantUserInfoQuery;
    @Autowired
    private WXisvDalMapper wXisvDalMapper;

    @Autowired
    private EntryApplication entryApplication;

    @Autowired
    private MemberApplication memberApplication;

    /**
     * Here the openid arrives already resolved, and state carries the merchant id as a decimal
     * string. No ExtendInfo is passed, so tryAutoLogin never takes its activity branches for this
     * entry.
     */
    @RequestMapping(value = "/my-bank-isv-callback",method = {RequestMethod.GET})
    public ModelAndView wxIsvCallback(@RequestParam String openid, @RequestParam String state, HttpSession session){
        ModelAndView modelAndView = new ModelAndView();
        log.info("网商isv微信授权回调：openId={},state={}",openid,state);
        // For example, state "42" gives merchant 42. A non-numeric state throws
        // NumberFormatException before the context is changed.
        Long merchantId = Long.valueOf(state);
        MbrUserContext userContext = loginService.currentUserContext();
        userContext.setMerchantId(merchantId);
        // This callback fills wopenId, not openId, so the later mapping query and bind match on
        // the wopenId column.
        userContext.setWopenId(openid);
        return isvOpenIdPost(session, modelAndView, userContext,null);
    }

    /**
     * Trades the OAuth code for a page access token using the merchant's WXisv app id and secret.
     * If the merchant has no row, getWxisv falls back to the first stored record.
     */
    @ApiOperation("服务商公众号微信授权回调接口")
    @RequestMapping(value = "/wx-isv-callback",method = {RequestMethod.GET})
    public ModelAndView wxIsvCallback(HttpSession session,@RequestParam Long merchantId, @RequestParam String code, @RequestParam String state, @RequestParam(required = false) Long recommendMbrId, @RequestParam(required = false)Long activityId){
        ModelAndView modelAndView = new ModelAndView();
        log.info("isv微信授权回调：merchantId={},code={},state={},recommendMbrId={},activityId={}",merchantId,code,state,recommendMbrId,activityId);
        MbrUserContext userContext = loginService.currentUserContext();
        userContext.setMerchantId(merchantId);
        WXisv wxisv = getWxisv(merchantId);
        // Only reached when the merchant has no WXisv row and the table is empty.
        if(wxisv == null){
            throw new BaseException("","商户未绑定服务商!");
        }
        WebpageAccessTokenResp  accessTokenResp =  WXAuthApiUtils.userAccesstokenForPublicNumber(wxisv.getAppId(), wxisv.getAppSecret(), code);
        // A blank token means the code exchange failed, so the openid in the response is never
        // read.
        if(StringUtils.isBlank(accessTokenResp.getAccess_token())){
            throw new BaseException("000001","(isv)获取用户access_token失败");
        }

        userContext.setOpenId(accessTokenResp.getOpenid());
        userContext.setWxisvAppid(wxisv.getAppId());
        // Either id may be null. tryAutoLogin treats the request as an activity page only when
        // recommendMbrId is present.
        ExtendInfo extendInfo = ExtendInfo.builder().recommendMbrId(recommendMbrId).activityId(activityId).build();
        return isvOpenIdPost(session, modelAndView, userContext,extendInfo);
    }

    /**
     * isv授权登录统一处理
     */
    private ModelAndView isvOpenIdPost(HttpSession session, ModelAndView modelAndView, MbrUserContext userContext,ExtendInfo extendInfo) {

        // isv会员类型
        userContext.setMbrUserMappingType(MbrUserMappingType.WX);
        // The default merchant user is looked up only when the context has none, so a value set
        // earlier in the session is kept.
        if (null == userContext.getMerchantUserId()){
            userContext.setMerchantUserId(merchantUserInfoQuery.getDefaultMerchantUserId(userContext.getMerchantId()));
        }
        // The context is stored before branching, so the new openid, mapping type and merchant
        // user persist whichever branch runs.
        loginService.updateUserContext(userContext);
        // The session attribute must be a CharSequence, or the cast throws. A missing attribute
        // counts as blank and leads to auto-login. When it is set, the isv openId and wopenId are
        // bound to the session's member instead of resolving a member.
        if (StringUtils.isNotBlank((CharSequence) session.getAttribute("needIsvOpenId"))) {
            MbrUserMapping userMapping = new MbrUserMapping(new MemberId(userContext.getMemberId()), new MerchantId(userContext.getMerchantId()), userContext.getOpenId(), null, MbrUserMappingType.WX, null, null, userContext.getWopenId());
            loginApplication.bindWXUserMapping(userContext.getMemberId(), userMapping);
            // A server-side forward, so the same request and session continue in the redirect
            // handler.
            return new ModelAndView("forward:/h5/mbr-wx-card/isv-openid/redirect");
        }
        return tryAutoLogin(modelAndView, userContext,extendInfo);
    }

    /**
     * 判断是否自动登录
     */
    private ModelAndView tryAutoLogin(ModelAndView modelAndView, MbrUserContext userContext,ExtendInfo extendInfo) {
        Long merchantId = userContext.getMerchantId();
        // Both openId and wopenId go into the condition. Depending on the callback, one of them is
        // usually null.
        MbrUserMapingCondition condition = new MbrUserMapingCondition();
        condition.setMerchantId(merchantId);
        condition.setType(MbrUserMappingType.WX.value);
        condition.setOpenId(userContext.getOpenId());
        condition.setWopenId(userContext.getWopenId());
        MemberDTO memberDTO = memberQuery.queryByMbrUserMapingCondition(condition);
        Boolean isActivityPage = false;
        if(null != extendInfo && null != extendInfo.getRecommendMbrId()){
            isActivityPage = true;
        }
        // There are three outcomes. A member with a mobile becomes MEMBER and lands on the main or
        // gift-member page. A member without a mobile becomes PAYMENT_IS. No member becomes
        // NON_MEMBERS. The last two land on a login page.
        if (null != memberDTO) {
            userContext.setMopenId(memberDTO.getMopenid());
            userContext.setName(memberDTO.getName());
            userContext.setHeadimgurl(memberDTO.getHeadimgurl());
            userContext.setSex(memberDTO.getSex());
            userContext.setMobile(memberDTO.getMobile());
            userContext.setMemberId(memberDTO.getId());
            if (StringUtils.isNotBlank(memberDTO.getMobile())) {
                userContext.setState(MbrUserContext.State.MEMBER);
                if(isActivityPage){
                    //跳转至异业联盟领取会员卡
                    modelAndView.setViewName("redirect:" + PageUrlConstant.pageByparams("/app/index.html?v={timestamp}#/getGiftMember?merchantId={merchantId}&recommendMbrId={recommendMbrId}&activityId={activityId}", System.currentTimeMillis(), merchantId,extendInfo.getRecommendMbrId(),extendInfo.getActivityId()));
                }else{
                    modelAndView.setViewName("redirect:" + PageUrlConstant.page("/app/index.html?v={timestamp}#/main/index?merchantId={merchantId}", merchantId));
                }
                // The context must be saved here because this early return skips the save further
                // down.
                loginService.saveUserContext(userContext);
                return modelAndView;
            } else {
                userContext.setState(MbrUserContext.State.PAYMENT_IS);
            }
        } else {
            userContext.setState(MbrUserContext.State.NON_MEMBERS);
        }
        loginService.saveUserContext(userContext);
        // activityId is not checked, so a null activityId is passed into the gift-login URL as is.
        if(isActivityPage){
            //跳转至异业联盟登录
            modelAndView.setViewName("redirect:" + PageUrlConstant.pageByparams("/app/index.html?v={timestamp}#/getGiftLogin?merchantId={merchantId}&recommendMbrId={recommendMbrId}&activityId={activityId}", System.currentTimeMillis(), merchantId,extendInfo.getRecommendMbrId(),extendInfo.getActivityId()));
        }else{
            modelAndView.setViewName("redirect:" + PageUrlConstant.page("/app/index.html?v={timestamp}#/login/{merchantId}", merchantId));
        }
        return modelAndView;
    }

    /**
     * Reads memberId from the session context rather than resolving a member, so a member must
     * already be in the session for the update and bind to target anyone. appid defaults to an
     * empty string when it is absent.
     */
    @ApiOperation("商户公众号微信授权回调接口")
    @RequestMapping(value = "/wx-callback",method = {RequestMethod.GET})
    public ModelAndView wxMerchantCallback(@RequestParam Long merchantId, @RequestParam String code, @RequestParam String state,@RequestParam(defaultValue = "") String appid, @RequestParam(required = false)Long recommendMbrId, @RequestParam(required = false)Long activityId,@RequestParam(required = false)Boolean newMemberLogin){
        ModelAndView modelAndView = new ModelAndView();
        log.info("商户公众号微信授权回调：merchantId={},code={},state={},appid={},recommendMbrId={},activityId={},newMemberLogin = {}",merchantId,code,state,appid,recommendMbrId,activityId,newMemberLogin);
        MbrUserContext userContext = loginService.currentUserContext();
        userContext.setMerchantId(merchantId);
        // The component app id and component access token come from MemberRedisDomainService.
        ComponentAccessTokenReq  componentReq = new ComponentAccessTokenReq(appid, code, memberRedisDomainService.getComponent_appid(), memberRedisDomainService.getComponent_access_token());
        ComponentAccessTokenResp  componentAccessTokenResp = WXAuthApiUtils.userAccesstokenForComponentByCode(componentReq);
        // Only a null token aborts here.
        if(Objects.isNull(componentAccessTokenResp.getAccess_token())){
            throw new BaseException("000001","(m)获取用户access_token失败");
        }

        // The profile is fetched with the component user token and its openid. A blank openid in
        // the reply aborts before anything is written.
        WXUserinfoResp wxUserinfoResp = WXAuthApiUtils.userinfoForWebpageAccessToken(componentAccessTokenResp.getAccess_token(), componentAccessTokenResp.getOpenid());
        if(StringUtils.isBlank(wxUserinfoResp.getOpenid())){
            throw new BaseException("000001","获取用户信息失败");
        }

        userContext.setMopenId(wxUserinfoResp.getOpenid());
        userContext.setMerchantWxAppid(appid);
        userContext.setName(wxUserinfoResp.getNickname());
        userContext.setHeadimgurl(wxUserinfoResp.getHeadimgurl());
        // Sex "1" or "0" maps to 0, and any other value maps to 1. For example, "2" becomes 1, and
        // so does a null sex.
        userContext.setSex((byte) ("1".equals(wxUserinfoResp.getSex()) || "0".equals(wxUserinfoResp.getSex())?0:1));
        // 公众号授权，默认状态为注册会员
        userContext.setState(MbrUserContext.State.MEMBER);
        // The merchant user id is queried again for the merchant here, not taken from the context.
        ModifyMemberCommand command = new ModifyMemberCommand();
        command.setMemberId(userContext.getMemberId());
        command.setHeadimgurl(userContext.getHeadimgurl());
        command.setMerchantUserId(merchantUserInfoQuery.getDefaultMerchantUserId(userContext.getMerchantId()));
        command.setSex(userContext.getSex());
        command.setName(userContext.getName());
        command.setMerchantId(userContext.getMerchantId());
        memberApplication.modifyMember(command);

        // The profile openid is placed in the mopenid slot, with openId and wopenId left null.
        MbrUserMapping useMapping = new MbrUserMapping(new MemberId(userContext.getMemberId()), new MerchantId(userContext.getMerchantId()), null, wxUserinfoResp.getOpenid(), MbrUserMappingType.WX, null, null, null);
        loginApplication.bindWXUserMapping(userContext.getMemberId(),useMapping);
        // The context is saved only after the member update and bind succeed. An exception from
        // either leaves the session unchanged.
        loginService.updateUserContext(userContext);


        // The gift-member page is chosen only when both ids are present and newMemberLogin is
        // explicitly false. A null or true value goes to the main page.
        if(null != recommendMbrId && null!= activityId){
            if (null != newMemberLogin && !newMemberLogin){
                //跳转至异业联盟领取会员卡
                modelAndView.setViewName("redirect:" + PageUrlConstant.pageByparams("/app/index.html?v={timestamp}#/getGiftMember?merchantId={merchantId}&recommendMbrId={recommendMbrId}&activityId={activityId}", System.currentTimeMillis(), merchantId,recommendMbrId,activityId));
            }else{
                //跳转至主页面
                modelAndView.setViewName("redirect:" + PageUrlConstant.page("/app/index.html?v={timestamp}#/main/index?merchantId={merchantId}", merchantId));
            }
            
        }else {
            //跳转至主页面
            modelAndView.setViewName("redirect:" + PageUrlConstant.page("/app/index.html?v={timestamp}#/main/index?merchantId={merchantId}",merchantId));
        }
        return modelAndView;
    }

    /**
     * Prefers the merchant's own row. Otherwise it returns the first row of findAll, or null when
     * there are none. For example, merchant 7 with no row and stored rows A and B gets A.
     */
    private WXisv getWxisv(Long merchantId) {
        WXisv wxisv = wXisvDalMapper.selectByMerchantId(merchantId);
        if(wxisv == null){
            return CollectionUtils.isNotEmpty(wXisvDalMapper.findAll()) ? wXisvDalMapper.findAll().get(0) : null;
        }else{
            return  wxisv;
        }
    }


}

/*
 * Serves the mobile H5 member endpoints under /h5/member: editing profile fields, changing the
 * bound phone number after an SMS code check, reading a combined member profile, sending a
 * verification code, and reading the merchant's cumulative score rule. Each handler marked @Login
 * takes the signed-in member's MbrUserContext, either from CurrentThreadContext or from the
 * loginService inherited from BaseController. It uses that context's member and merchant ids to
 * build commands for MemberApplication or to call query services. Query results are copied into
 * response objects with BeanUtils.convertBean, and every handler wraps its result with
 * ResponseUtils.success.
 */
package com.brivitra.member.h5.basic.web.controller;

import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.sms.SMSUtils;
import com.brivitra.member.business.basic.ddd.application.MbrSmsApplication;
import com.brivitra.member.business.basic.ddd.application.MemberApplication;
import com.brivitra.member.business.basic.ddd.application.command.ModifyMemberCommand;
import com.brivitra.member.business.basic.ddd.application.command.ModifyMobileCommand;
import com.brivitra.member.business.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDetailDTO;
import com.brivitra.member.business.coupon.ddd.query.MbrCardQuery;
import com.brivitra.member.business.score.dao.model.InMbrScoreGrandTotalRule;
import com.brivitra.member.business.score.ddd.query.MbrScoreGrandTotalRuleQuery;
import com.brivitra.member.h5.basic.web.interceptor.Login;
import com.brivitra.member.h5.basic.web.request.CheckPhone;
import com.brivitra.member.h5.basic.web.request.UpdateMemberRequest;
import com.brivitra.member.h5.basic.web.request.UpdatePhoneRequest;
import com.brivitra.member.h5.basic.web.response.MemberInfoResponse;
import com.brivitra.member.h5.common.utils.BeanUtils;
import com.brivitra.member.h5.score.web.response.PlusScoreRuleDetailForH5Response;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/h5/member", produces = "application/json")
public class MemberController extends BaseController{

    /**
     * Filled from the member.h5.domain property and handed back unchanged in the member info
     * response.
     */
    @Value("${member.h5.domain}")
    private String h5Domian;
    private static final Logger log = LoggerFactory.getLogger(MemberController.class);

    @Autowired
    private MemberApplication memberApplication;

    @Autowired
    private MemberQuery memberQuery;

    @Autowired
    private MbrCardQuery mbrCardQuery;

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private MbrScoreGrandTotalRuleQuery mbrScoreGrandTotalRuleQuery;

    @Autowired
    private MbrSmsApplication mbrSmsApplication;

    @RequestMapping("/update-member")
    @ResponseBody
    @Login
    public Response updateMember(@Validated @RequestBody UpdateMemberRequest updateMember,HttpServletRequest request) throws Exception{
        MbrUserContext userContext = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        // Member, merchant and merchant user ids come from the session context, so the request
        // body only supplies name, sex and birthday here; the change is tagged with the H5
        // terminal as its source.
        ModifyMemberCommand modifyMemberCommand = new ModifyMemberCommand(userContext.getMemberId(), updateMember.getName(), updateMember.getSex(), updateMember.getBirthday(),
                userContext.getMerchantId(), MbrSourceTerminal.H5_TERMINAL.value,userContext.getMerchantUserId());
        // The head image is not a constructor argument, so it is set on the command afterwards,
        // before the command is passed on.
        modifyMemberCommand.setHeadimgurl(updateMember.getHeadimgurl());
        memberApplication.modifyMember(modifyMemberCommand);

        return ResponseUtils.success();
    }


    @RequestMapping("/update-member-phone")
    @ResponseBody
    @Login
    public Response updatePhoneNumber(@Validated @RequestBody UpdatePhoneRequest updatePhoneRequest, HttpServletRequest request) throws Exception{
        // The code check runs before the context is read or any command is built, so no mobile
        // change is made until it returns; it is given the Redis template rather than reading any
        // state of this controller.
        SMSUtils.codeCheck(updatePhoneRequest.getMobile(), updatePhoneRequest.getVerifyCode(), redisTemplate);
        MbrUserContext userContext = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        ModifyMobileCommand modifyMobileCommand = new ModifyMobileCommand(userContext.getMemberId(), updatePhoneRequest.getMobile(), userContext.getMerchantId(),
                MbrSourceTerminal.H5_TERMINAL.value,userContext.getMerchantUserId());

        memberApplication.modifyMobile(modifyMobileCommand);
        // After the stored mobile changes, the cached session context still holds the old number,
        // so it is updated and written back through loginService for later requests in this login.
        userContext.setMobile(updatePhoneRequest.getMobile());
        loginService.updateUserContext(userContext);

        return ResponseUtils.success();

    }

    @RequestMapping("/search-member-info")
    @ResponseBody
    @Login
    public Response searchMemberDetailByPhone(HttpServletRequest request) throws Exception{
        // Unlike the other handlers, this one reads the context through loginService rather than
        // CurrentThreadContext.
        MbrUserContext userContext = loginService.currentUserContext();
        MemberInfoResponse memberInfoResponse = new MemberInfoResponse();

        // Two lookups by the same member id: the detail DTO supplies most response fields, while
        // the plain DTO is only consulted for its face id below.
        MemberDetailDTO memberH5DTO = memberQuery.searchMemberDetailById(userContext.getMemberId());
        MemberDTO memberDTO = memberQuery.queryByMemberId(userContext.getMemberId());
        String wxCardId = mbrCardQuery.searchWxCardId(userContext.getMerchantId());

        // Bean copying runs first so the explicit setters that follow add or overwrite fields the
        // copy does not map.
        BeanUtils.convertBean(memberH5DTO, memberInfoResponse);
        memberInfoResponse.setH5Domain(h5Domian);
        memberInfoResponse.setWxCardId(wxCardId);
        // True only when a face id has visible text; for example a null, empty or all-space face
        // id gives false.
        memberInfoResponse.setHasFace(StringUtils.isNotBlank(memberDTO.getFaceId()));
        memberInfoResponse.setFaceImg(memberH5DTO.getAiImgUrl());
        memberInfoResponse.setMemberLevelUrl(memberH5DTO.getMemberLevelUrl());

        return ResponseUtils.success(memberInfoResponse);
    }

    @RequestMapping("/send-code")
    @ResponseBody
    public Response sendMobleCodeforRegister(@Validated @RequestBody CheckPhone checkPhone) throws Exception{

        mbrSmsApplication.sendMobileVerifyCode(checkPhone.getMobile());
        return ResponseUtils.success();
    }

    @RequestMapping("/search-score-plus-rule")
    @ResponseBody
    @Login
    public Response searchScorePlusRule(HttpServletRequest request)throws Exception{
        MbrUserContext userContext = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        // The rule is looked up by merchant, so every member of the same merchant receives the
        // same rule.
        InMbrScoreGrandTotalRule inMbrScoreGrandTotalRule = mbrScoreGrandTotalRuleQuery.queryScoreGrandTotalRuleByMerchantId(userContext.getMerchantId());

        PlusScoreRuleDetailForH5Response plusScoreRuleDetailForH5Response = new PlusScoreRuleDetailForH5Response();
        // Only fields the copy can map from the rule reach the H5 response; nothing is set by hand
        // afterwards.
        BeanUtils.convertBean(inMbrScoreGrandTotalRule, plusScoreRuleDetailForH5Response);

        return ResponseUtils.success(plusScoreRuleDetailForH5Response);
    }

}

/*
 * Exposes the cashier-side member endpoints under /app/member: phone checks, registration, face
 * capture, profile and mobile updates, lookups, SMS codes, paged lists, config and the open-card
 * gift prompt. Nearly every handler first reads a ThreadLocalUser from the thread-bound context
 * under the key current_login_user_key, then uses its merchant id to scope queries and commands.
 * Reads go through MemberQuery, MbrAccountQuery and MbrCouponQuery. Writes go through
 * MemberApplication, MbrService and LoginApplication. Where a verification code is required,
 * SMSUtils.codeCheck runs against Redis before any lookup or write, so a bad code stops the
 * request early.
 */
package com.brivitra.member.manager.client.web.basic.controller;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.sms.SMSUtils;
import com.brivitra.member.business.basic.ddd.application.LoginApplication;
import com.brivitra.member.business.basic.ddd.application.MbrPayGiftCardRuleApplication;
import com.brivitra.member.business.basic.ddd.application.MbrSmsApplication;
import com.brivitra.member.business.basic.ddd.application.MemberApplication;
import com.brivitra.member.business.basic.ddd.application.command.AIFaceImageType;
import com.brivitra.member.business.basic.ddd.application.command.ModifyMemberCommand;
import com.brivitra.member.business.basic.ddd.application.command.ModifyMobileCommand;
import com.brivitra.member.business.basic.ddd.application.command.RegisterMemberCommand;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrAccountDTO;
import com.brivitra.member.business.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.service.model.MemberLogin;
import com.brivitra.member.business.basic.ddd.query.MbrAccountQuery;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.basic.ddd.query.condition.MemberCondition;
import com.brivitra.member.business.basic.ddd.query.condition.SearchMemberInfoCondition;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDetailDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MemberListDTO;
import com.brivitra.member.business.basic.mvc.service.MbrConfigService;
import com.brivitra.member.business.basic.mvc.service.MbrService;
import com.brivitra.member.business.basic.mvc.service.dto.MbrConfigDTO;
import com.brivitra.member.business.common.utils.AIFace.AIBaseResponse;
import com.brivitra.member.business.common.utils.AIFace.AIFaceAddRequest;
import com.brivitra.member.business.common.utils.AIFace.AIMultiAddFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AiException;
import com.brivitra.member.business.common.utils.AIFace.AiExceptionCode;
import com.brivitra.member.business.common.utils.AIMethodUtils;
import com.brivitra.member.business.common.utils.StrUtils;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrHasCouponList;
import com.brivitra.member.business.coupon.ddd.query.MbrCouponQuery;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.basic.web.interceptor.Permissions;
import com.brivitra.member.manager.client.web.basic.request.CheckPhone;
import com.brivitra.member.manager.client.web.basic.request.CreateMemberOfBusinessRequest;
import com.brivitra.member.manager.client.web.basic.request.CreateMemberRequest;
import com.brivitra.member.manager.client.web.basic.request.DeleteMemberRequest;
import com.brivitra.member.manager.client.web.basic.request.MemberDetailRequest;
import com.brivitra.member.manager.client.web.basic.request.MemberListRequest;
import com.brivitra.member.manager.client.web.basic.request.SendCodeRequest;
import com.brivitra.member.manager.client.web.basic.request.UpdateMemberOfBusinessRequest;
import com.brivitra.member.manager.client.web.basic.request.UpdateMemberRequest;
import com.brivitra.member.manager.client.web.basic.request.UpdatePhoneRequest;
import com.brivitra.member.manager.client.web.basic.request.aiface.FaceEntryRequest;
import com.brivitra.member.manager.client.web.basic.response.MbrConfigResponse;
import com.brivitra.member.manager.client.web.basic.response.MemberDetailResponse;
import com.brivitra.member.manager.client.web.basic.response.NewMemberInfoResponse;
import com.brivitra.member.manager.client.web.basic.response.OpenCardPromptResponse;
import com.brivitra.member.manager.client.web.basic.response.aiface.FaceEntryResponse;
import com.brivitra.member.manager.client.web.basic.response.aiface.MemberInfoResponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.util.Assert;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * <p>收银台会员管理</p>
 *
 */
@Api(value = "", tags = "会员管理")
@RestController
@RequestMapping(value = "/app/member",produces = MediaType.APPLICATION_JSON_VALUE)
public class MemberClientController extends BaseController {

    /**
     * Uses java.util.logging, so messages are built by string concatenation rather than
     * placeholders.
     */
    private final static Logger log = Logger.getLogger(MemberClientController.class.getName());

    /**
     * Binds a WeChat openId to an already-registered member in the b-terminal registration path.
     */
    @Autowired
    private LoginApplication loginApplication;

    /**
     * Write-side entry for the standard register, modify and mobile-change commands, and for
     * loading a Member by merchant and mobile.
     */
    @Autowired
    private MemberApplication memberApplication;

    /**
     * Issues open-card gifts after frog-terminal registration and builds the open-card prompt;
     * both fill a MemberLogin passed in as an out-parameter.
     */
    @Autowired
    private MbrPayGiftCardRuleApplication mbrPayGiftCardRuleApplication;

    /**
     * Read side for member lookups by mobile, openId or id, and for the paged member list.
     */
    @Autowired
    private MemberQuery memberQuery;

    /**
     * Passed to SMSUtils.codeCheck, which validates a submitted verification code against what is
     * held in Redis for that mobile.
     */
    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private MbrSmsApplication mbrSmsApplication;

    @Autowired
    private MbrAccountQuery mbrAccountQuery;

    @Autowired
    private MbrCouponQuery mbrCouponQuery;

    @Autowired
    private MbrConfigService mbrConfigService;

    /**
     * Handles the b-terminal variants: business registration, which returns the created Member,
     * and business profile modification.
     */
    @Autowired
    private MbrService mbrService;

    /**
     * Only answers whether a member exists. A missing member yields error code 9999, and a found
     * one yields success(true) with no member data.
     */
    @ApiOperation(value = "校验当前手机号是否为会员")
    @RequestMapping(value = "/checkMember", method = RequestMethod.POST)
    @ResponseBody
    @Login @Permissions(value = "59005")
    public Response checkMemberByPhone(@Validated@RequestBody CheckPhone checkPhone, HttpServletRequest request) throws Exception {
        // The merchant id comes from the logged-in user, so the same phone can be a member under
        // one merchant and not another.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MemberDTO memberDTO = memberQuery.queryByMerchantAndMobile(user.getMerchantId(), checkPhone.getPhone());
        if(memberDTO == null){
            return ResponseUtils.error("9999", "该手机号未注册会员");
        }
        return ResponseUtils.success(true);
    }

    @ApiOperation(value = "注册会员")
    @RequestMapping(value = "/register", method = RequestMethod.POST)
    @ResponseBody
    @Login @Permissions(value = "59000")
    public Response memberRegister(@Validated@Valid@RequestBody CreateMemberRequest createMember, @ApiIgnore  HttpServletRequest request) throws Exception {
        // The code is checked before anything else, so a wrong code is rejected without touching
        // member data.
        SMSUtils.codeCheck(createMember.getMobile(), createMember.getVerifyCode(), redisTemplate); // 校验验证码
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        // 手机号码校验
        SearchMemberInfoCondition condition = new SearchMemberInfoCondition();
        condition.setMobile(createMember.getMobile());
        condition.setMerchantId(user.getMerchantId());

        //查询是否已经存在该手机号的会员
        MemberDetailDTO detailDTO = memberQuery.searchMemberDetailByMobile(condition);
        // Registers only when no member has this mobile under the merchant; a duplicate mobile is
        // rejected by the exception below.
        if(detailDTO == null){
            // The nulls fill the constructor's remaining slots (openId and later optional fields),
            // which this counter registration does not collect.
            RegisterMemberCommand command = new RegisterMemberCommand(
                    createMember.getName(),
                    createMember.getSex(),
                    createMember.getMobile(),
                    null,
                    createMember.getBirthday(),
                    createMember.getMbrLevelId(),
                    user.getMerchantId(),
                    user.getStoreId(),
                    user.getStoreUserId(),
                    user.getTerminalType(),
                    user.getTerminalNum(),
                    user.getMerchantUserId(),
                    null,
                    null,
                    null,
                    null
            );
            memberApplication.clientRegisterMember(command);
        }else{
            throw new Exception("当前手机号码已经注册过会员！");
        }
        return ResponseUtils.success();
    }

    /**
     * Two flows: frog terminals authenticate by openId and may attach it to a member who already
     * exists by mobile. Other terminals must pass an SMS code and a name and sex check, and can
     * only create new members. Both end by re-reading the member and returning details plus a
     * coupon count.
     */
    @ApiOperation(value = "注册会员(双屏机b端/青蛙等终端)")
    @RequestMapping(value = "/b-register", method = RequestMethod.POST)
    @ResponseBody
    @Login @Permissions(value = "59000")
    public CamelResponse<MemberInfoResponse> memberRegisterOfBusiness(@Validated@Valid@RequestBody CreateMemberOfBusinessRequest createMember, @ApiIgnore  HttpServletRequest request) throws Exception {
        // Frog terminals skip the up-front SMS and name checks but must supply an openId;
        // Assert.notNull throws IllegalArgumentException when it is absent.
        if(MbrSourceTerminal.FROG_TERMINAL.value.equals(createMember.getTerminalType())){
           Assert.notNull(createMember.getOpenId(),"缺少openId");
       }else{
           SMSUtils.codeCheck(createMember.getMobile(), createMember.getVerifyCode(), redisTemplate); // 校验验证码
           // Name must be non-blank and at most 20 characters, and sex must be present. For
           // example, a 21-character name or a null sex fails. The isBlank test already covers the
           // length-below-one case.
           if(StringUtils.isBlank(createMember.getName()) || StringUtils.length(createMember.getName()) < 1 ||StringUtils.length(createMember.getName()) > 20 || createMember.getSex() == null){
               throw new Exception("请正确填写姓名和性别");
           }
        }
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        SearchMemberInfoCondition condition = new SearchMemberInfoCondition();
        condition.setMobile(createMember.getMobile());
        condition.setMerchantId(user.getMerchantId());
        // The openId is put on the condition as well as the mobile, so the detail search receives
        // both.
        condition.setOpenId(createMember.getOpenId());
        // Unlike /register, this command also carries openId, opening balance and score, the
        // pay-verify flag, and the face image URL and id from /face-entry.
        RegisterMemberCommand command = new RegisterMemberCommand(
                createMember.getName(),
                createMember.getSex(),
                createMember.getMobile(),
                null,
                createMember.getBirthday(),
                createMember.getMbrLevelId(),
                user.getMerchantId(),
                user.getStoreId(),
                user.getStoreUserId(),
                user.getTerminalType(),
                user.getTerminalNum(),
                user.getMerchantUserId(),
                createMember.getOpenId(),
                null,
                null,
                null,
                createMember.getAvailableBalance(),
                createMember.getAvailableScore(),
                createMember.getPayVerify(),
                createMember.getImageUrl(),
                createMember.getFaceId()
        );
        Member member = null;
        MemberDetailDTO detailDTO = memberQuery.searchMemberDetailByMobile(condition);
        // Looked up up front because a non-null result means this openId is already mapped. That
        // decides both whether to bind below and whether the open-card gift is issued.
        MemberDTO memberDTO = memberQuery.searchMemberDetailByOpenId(user.getMerchantId(),createMember.getOpenId());
        //查询是否已经存在该手机号的会员
        if(detailDTO == null){
            member = mbrService.businessRegisterMember(command);
        }else{
            // Reached only when the mobile is already a member. getTerminalType() is unboxed for
            // this comparison, so it must be non-null here.
            if(MbrSourceTerminal.FROG_TERMINAL.value.byteValue() == createMember.getTerminalType()){
                // An existing member can be linked from a frog terminal only after the mobile's
                // owner proves possession with an SMS code.
                SMSUtils.codeCheck(createMember.getMobile(), createMember.getVerifyCode(), redisTemplate); // 校验验证码
                member = memberApplication.getMbrByMerchantIdAndMobile(user.getMerchantId(),createMember.getMobile());
                MbrUserMapping userMapping = new MbrUserMapping(
                        new MemberId(detailDTO.getMemberId()), new MerchantId(detailDTO.getMerchantId()),
                        createMember.getOpenId(), null,
                        MbrUserMappingType.WX,
                        null, null, null);
                // Binds only when the openId is not yet mapped to any member, so a repeat call
                // with the same openId adds no second mapping.
                if(memberDTO == null){
                    loginApplication.bindWXUserMapping(detailDTO.getMemberId(), userMapping);
                }
            }else {
                // Non-frog terminals cannot reuse a registered mobile.
                throw new Exception("当前手机号码已经注册过会员！");
            }
        }
        MemberInfoResponse memberInfo = new MemberInfoResponse();
        // Gift is issued only on the frog path with a previously unmapped openId. registoryPost
        // writes the coupon id and gift score into memberLogin, and they are copied into the
        // response.
        if(MbrSourceTerminal.FROG_TERMINAL.value.byteValue() == createMember.getTerminalType() && memberDTO ==null){ // 青蛙终端首次绑定时发放开卡礼
            MemberLogin memberLogin = new MemberLogin();
            mbrPayGiftCardRuleApplication.registoryPost(member, memberLogin);
            memberInfo.setMbrHasCouponId(memberLogin.getMbrHasCouponId());
            memberInfo.setMbrGiftScore(memberLogin.getMbrGiftScore());
        }
        // Re-queried so the response reflects the state after registration or binding; the DTO
        // read earlier may be null or stale.
        detailDTO = memberQuery.searchMemberDetailByMobile(condition);
        // member is set on both surviving paths: by businessRegisterMember for a new mobile, or by
        // the lookup above for a frog bind.
        List<MbrHasCouponList> mbrHasCouponList = mbrCouponQuery.findMbrHasCouponList(member.getId().getId(), 0, user.getMerchantId());
        // The bean copy runs first so the explicit setters that follow take precedence over
        // same-named copied properties.
        BeanUtils.convertBean(detailDTO,memberInfo);
        memberInfo.setMemberLevelId(detailDTO.getMbrLevelId());
        memberInfo.setCouponSize(mbrHasCouponList.size());
        memberInfo.setFaceImage(detailDTO.getAiImgUrl());
        return (CamelResponse) ResponseUtils.successCamel(memberInfo);
    }

    /** 采集人脸 */
    @ApiOperation(value = "采集人脸")
    @PostMapping("/face-entry")
    @Login
    public CamelResponse<FaceEntryResponse> faceEntry(
            @RequestBody FaceEntryRequest request
    ) throws Exception
    {
        // faceEntry sends a base64 image to the AI face-add service under a merchant-scoped union
        // id and returns the stored image URL and face id. The caller can pass these to
        // /b-register as imageUrl and faceId.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // 请求参数
        // unionId
        Long merchantId = user.getMerchantId();
        // Union id is the JVM system property CUSTOMER_PRODUCT_ID, a dash, then the merchant id.
        // For example, property "p" with merchant 42 gives "p-42". An unset property yields the
        // text null before the dash.
        String unionId = System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + merchantId;
        // image
        // image_type
        AIFaceAddRequest aiFaceAddRequest = AIFaceAddRequest.builder()
                .image(request.getBase64Data())
                .image_type(AIFaceImageType.IMAGE_BASE64.value)
                .union_id(unionId)
                .build();

        AIBaseResponse<AIMultiAddFaceResponse> aiFaceResponse = AIMethodUtils.aiAddFaceFinal(aiFaceAddRequest);
        // A null response is raised as an AiException, not passed on, so the data access below
        // never sees null.
        if (aiFaceResponse == null)
        {
            throw new AiException("人脸采集接口回调数据缺失");
        }
        log.info("AI人脸采集返回: {" + JSON.toJSONString(aiFaceResponse) + "}");
        // Only error code 0000 counts as success. Any other code is mapped through AiExceptionCode
        // to its message and raised.
        if (!"0000".equals(aiFaceResponse.getErrorCode()))
        {
            throw new AiException(AiExceptionCode.get(aiFaceResponse.getErrorCode()).msg);
        }
        // 返回结果
        AIMultiAddFaceResponse faceResponse = aiFaceResponse.getData();
        FaceEntryResponse response = new FaceEntryResponse();
        // Objects.toString with a null default returns null for a missing value instead of the
        // text "null", and otherwise the value's string form.
        response.setImageUrl(Objects.toString(faceResponse.getFaceImage(), null));
        response.setFaceId(Objects.toString(faceResponse.getFaceId(), null));
        return (CamelResponse) ResponseUtils.successCamel(response);
    }

    /**
     * Standard counter edit: name, sex and birthday. The merchant, store, operator and terminal
     * details come from the logged-in user.
     */
    @ApiOperation(value = "修改会员信息")
    @RequestMapping(value = "/updateMember", method = RequestMethod.POST)
    @ResponseBody
    @Login @Permissions(value = "59001")
    public Response updateMember(@Validated@RequestBody UpdateMemberRequest updateMember ,HttpServletRequest request) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The null fills the constructor slot between terminal number and merchant user id.
        ModifyMemberCommand modifyMemberCommand = new ModifyMemberCommand(updateMember.getId(), updateMember.getName(),
                updateMember.getSex(), updateMember.getBirthday(), user.getMerchantId(), user.getStoreId(), user.getStoreUserId(),
                user.getTerminalType(), user.getTerminalNum(), null, user.getMerchantUserId());
        memberApplication.modifyMember(modifyMemberCommand);
        return ResponseUtils.success();

    }

    /**
     * Uses a different ModifyMemberCommand constructor that carries member level and the
     * pay-verify flag instead of birthday and store details, and is handled by MbrService instead
     * of MemberApplication.
     */
    @ApiOperation(value = "修改会员信息(双屏机b端发起)")
    @RequestMapping(value = "/b-updateMember", method = RequestMethod.POST)
    @ResponseBody
    @Login @Permissions(value = "59001")
    public Response updateMemberOfBusiness(@Validated@RequestBody UpdateMemberOfBusinessRequest updateMember , HttpServletRequest request) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ModifyMemberCommand modifyMemberCommand = new ModifyMemberCommand(updateMember.getId(), updateMember.getName(),
                updateMember.getSex(), updateMember.getMbrLevelId(), updateMember.getPayVerify(), user.getMerchantId(), user.getMerchantUserId());
        mbrService.modifyMemberOfBusiness(modifyMemberCommand);
        return ResponseUtils.success();

    }

    /**
     * Changes a member's mobile number once the verification code for the submitted mobile passes.
     */
    @RequestMapping(value = "/updateMemberPhone", method = RequestMethod.POST)
    @ResponseBody
    @Login @Permissions(value = "59002")
    @ApiOperation(value = "修改会员手机号码")
    public Response updatePhoneNumber(@Validated@RequestBody UpdatePhoneRequest updatePhoneRequest, HttpServletRequest request) throws Exception {
        // The code is validated against the submitted mobile, the number being switched to, so the
        // code must have been sent there.
        SMSUtils.codeCheck(updatePhoneRequest.getMobile(),updatePhoneRequest.getVerifyCode(),redisTemplate);
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ModifyMobileCommand modifyMobileCommand = new ModifyMobileCommand(updatePhoneRequest.getMemberId() , updatePhoneRequest.getMobile(), user.getMerchantId(), user.getStoreId(), user.getStoreUserId(), user.getTerminalType(), user.getTerminalNum(), user.getMerchantUserId());
        memberApplication.modifyMobile(modifyMobileCommand);
        return ResponseUtils.success();
    }

    /**
     * Returns the full member view by phone, plus the account's last update time, under the key
     * memberInfo.
     */
    @RequestMapping(value = "/searchMemberInfo", method = RequestMethod.POST)
    @ResponseBody
    @Login @Permissions(value = "59003")
    @ApiOperation(value = "根据会员手机号码，查询会员信息")
    public Response searchMemberByPhone(@Validated@RequestBody CheckPhone checkPhone, @ApiIgnore HttpServletRequest request) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        NewMemberInfoResponse memberInfo = new NewMemberInfoResponse();

        SearchMemberInfoCondition condition = new SearchMemberInfoCondition();
        condition.setMobile(checkPhone.getPhone());
        condition.setMerchantId(user.getMerchantId());

        //查询是否已经存在该手机号的会员
        MemberDetailDTO detailDTO = memberQuery.searchMemberDetailByMobile(condition);

        // A missing member raises IllegalArgumentException with the not-a-member message.
        Assert.notNull(detailDTO, "该手机号不是会员！");
        //会员Id
        memberInfo.setId(detailDTO.getMemberId());
        BeanUtils.convertBean(detailDTO,memberInfo);
        // The account is looked up by member id only to supply lastUpdateTime.
        MbrAccountDTO accountDTO = mbrAccountQuery.queryBymemberId(detailDTO.getMemberId());
        memberInfo.setLastUpdateTime(accountDTO.getUpdateTime());
        return ResponseUtils.success("memberInfo", memberInfo);
    }


    /**
     * Mapped and permission-guarded, but always answers with an error response carrying an empty
     * code and a cannot-delete message.
     */
    @ApiOperation(value = "根据会员id删除会员信息")
    @RequestMapping(value = "/deleteMember", method = RequestMethod.POST)
    @ResponseBody
    @Login @Permissions(value = "59009")
    public Response disableMember(HttpServletRequest request, @Validated@RequestBody DeleteMemberRequest params) throws Exception {
        return ResponseUtils.error("","暂不可删除会员");
    }

    /**
     * Sends a code to any phone without checking membership, as used before registration or a
     * mobile change.
     */
    @ApiOperation(value = "根据手机号码，发送验证码")
    @RequestMapping(value = "/send-code", method = RequestMethod.POST)
    @ResponseBody
    @Login @Permissions(value = "59004")
    public Response sendMobleCode(@Validated@RequestBody CheckPhone checkPhone) throws Exception {
        mbrSmsApplication.sendMobileVerifyCode(checkPhone.getPhone());
        return ResponseUtils.success();
    }

    /**
     * Overloads sendMobleCode by parameter type; Spring distinguishes the two by path. Sends a
     * code only to an existing member's phone.
     */
    @ApiOperation(value = "根据手机号码，发送验证码(用于登录)")
    @RequestMapping(value = "/send-code-login", method = RequestMethod.POST)
    @ResponseBody
    @Login @Permissions(value = "59010")
    public Response sendMobleCode(@Validated@RequestBody SendCodeRequest sendCodeRequest) throws Exception {
        SearchMemberInfoCondition condition = new SearchMemberInfoCondition();
        condition.setMobile(sendCodeRequest.getPhone());
        // Merchant id comes from the request body, not the logged-in user as elsewhere in this
        // controller.
        condition.setMerchantId(sendCodeRequest.getMerchantId());
        MemberDetailDTO detailDTO = memberQuery.searchMemberDetailByMobile(condition);
        Assert.notNull(detailDTO, "该手机号码未注册会员");
        mbrSmsApplication.sendMobileVerifyCode(sendCodeRequest.getPhone());
        return ResponseUtils.success();
    }

    @ApiOperation(value = "会员列表查询")
    @RequestMapping(value = "/member-list", method = {RequestMethod.GET,RequestMethod.POST})
    @ResponseBody
    @Login
    public CamelResponse<PagingResult<MemberListDTO>> memberList(@Validated MemberListRequest memberListRequest) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MemberCondition condition = new MemberCondition();
        // Request fields are copied first, then merchant id is overwritten from the session, so
        // the list stays scoped to the caller's merchant whatever the request supplies.
        BeanUtils.convertBean(memberListRequest, condition);
        condition.setMerchantId(user.getMerchantId());
        PagingResult<MemberListDTO> pagingResult = memberQuery.queryMemberList(condition);
        // Each item's mobile is masked before returning.
        pagingResult.getItems().forEach(member->member.setMobile(StrUtils.encodeMobilePhone(member.getMobile())));
        return (CamelResponse) ResponseUtils.successCamel(pagingResult);
    }

    /**
     * Loads one member by id and returns a response with the mobile masked.
     */
    @ApiOperation(value = "会员详情查询")
    @RequestMapping(value = "/member-detail", method = {RequestMethod.GET,RequestMethod.POST})
    @ResponseBody
    @Login
    public CamelResponse<MemberDetailResponse> memberDetail(@Validated MemberDetailRequest memberListRequest) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MemberDetailResponse memberDetailResponse = new MemberDetailResponse();
        // The id arrives as a string; Long.valueOf throws NumberFormatException if it is not
        // numeric.
        MemberDetailDTO memberDetailDTO = memberQuery.searchMemberDetailById(Long.valueOf(memberListRequest.getId()));
        // A member of another merchant gets the same not-found error as a missing one. For
        // example, a user of merchant 7 asking for a member of merchant 8 is rejected.
        // Objects.equals also tolerates a null merchant id.
        if(memberDetailDTO == null || !Objects.equals(user.getMerchantId(), memberDetailDTO.getMerchantId())){
            throw new BaseException("","会员信息不存在或已退卡");
        }
        BeanUtils.convertBean(memberDetailDTO, memberDetailResponse);
        // The detail DTO's coupon amount fills the response's coupon count field.
        memberDetailResponse.setAvailableCouponCount(memberDetailDTO.getAvailableCouponAmount());
        //手机号脱敏
        memberDetailResponse.setMobile(StrUtils.encodeMobilePhone(memberDetailResponse.getMobile()));
        memberDetailResponse.setMemberLevelId(memberDetailDTO.getMbrLevelId());
        return (CamelResponse) ResponseUtils.successCamel(memberDetailResponse);
    }


    /* 查询会员配置信息 */
    @RequestMapping(value = "/config", method = RequestMethod.GET)
    @ResponseBody
    @Login
    @ApiOperation(value = "查询商户会员配置信息")
    public Response getMemberConfig(@ApiIgnore HttpServletRequest request) throws Exception {
        // Returns the merchant's member configuration copied into MbrConfigResponse.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrConfigDTO mbrConfigDTO = mbrConfigService.getByMerchantId(user.getMerchantId());

        MbrConfigResponse response = new MbrConfigResponse();
        BeanUtils.convertBean(mbrConfigDTO,response);
        return ResponseUtils.success(response);
    }

    /**
     * Returns the microservice Response type, not CamelResponse, and is scoped to the caller's
     * merchant by openId.
     */
    @ApiOperation(value = "通过openid查询会员信息")
    @ResponseBody
    @Login
    @GetMapping("/get-member-by-openid/{openid}")
    public com.brivitra.microservice.common.Response<MemberDetailResponse> getMemberByOpenid(@PathVariable("openid") String openid) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MemberDTO memberDTO = memberQuery.searchMemberDetailByOpenId(user.getMerchantId(), openid);
        if(memberDTO == null){
            throw new BaseException("","会员信息不存在或已退卡");
        }

        MemberDetailResponse memberDetailResponse = new MemberDetailResponse();
        BeanUtils.convertBean(memberDTO, memberDetailResponse);
        // The DTO's id is copied into memberId explicitly, as the bean copy matches by property
        // name.
        memberDetailResponse.setMemberId(memberDTO.getId());
        memberDetailResponse.setMemberLevelId(memberDTO.getMbrLevelId());
        return com.brivitra.microservice.common.ResponseUtils.success(memberDetailResponse);
    }


    @ApiOperation(value = "获取开卡有礼引导语")
    @ResponseBody
    @Login
    @GetMapping("/get-opencard-prompt")
    public com.brivitra.microservice.common.Response<OpenCardPromptResponse> getOpencardPrompt(@RequestParam("amount") BigDecimal amount) {
        ThreadLocalUser curUser = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        MemberLogin memberLogin = new MemberLogin();
        // collarMbrCardGiftInfo fills memberLogin, and only its prompt text and show-gift flag are
        // returned.
        mbrPayGiftCardRuleApplication.collarMbrCardGiftInfo(curUser.getMerchantId(), curUser.getStoreId(), amount, memberLogin);

        OpenCardPromptResponse openCardPromptResponse = new OpenCardPromptResponse();
        openCardPromptResponse.setOpencardPrompt(memberLogin.getOpencardPrompt());
        openCardPromptResponse.setShowGiftTap(memberLogin.isShowGiftTap());
        return com.brivitra.microservice.common.ResponseUtils.success(openCardPromptResponse);
    }


}

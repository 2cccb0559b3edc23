/*
 * Serves the member endpoints under /app/member, scoped to the merchant of the logged-in user.
 * Most handlers read that user from ThreadContext under "current_login_user_key". They use its
 * merchant id to narrow MemberQuery lookups, and its merchant, store, operator and terminal fields
 * to fill the command objects passed to MemberApplication for writes. Registration and mobile
 * change first check an SMS code with SMSUtils against Redis, so the client must obtain that code
 * from one of the send-code endpoints beforehand. Validation and permission codes come from the
 * annotations on each handler.
 */
package com.brivitra.mbrmanager.controller.member.client;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.sms.SMSUtils;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.interceptor.Permissions;
import com.brivitra.mbrmanager.request.member.client.CheckPhone;
import com.brivitra.mbrmanager.request.member.client.CreateMemberRequest;
import com.brivitra.mbrmanager.request.member.client.DeleteMemberRequest;
import com.brivitra.mbrmanager.request.member.client.MemberDetailRequest;
import com.brivitra.mbrmanager.request.member.client.MemberListRequest;
import com.brivitra.mbrmanager.request.member.client.SendCodeRequest;
import com.brivitra.mbrmanager.request.member.client.UpdateMemberRequest;
import com.brivitra.mbrmanager.request.member.client.UpdatePhoneRequest;
import com.brivitra.mbrmanager.response.member.client.MemberDetailResponse;
import com.brivitra.mbrmanager.response.member.client.NewMemberInfoResponse;
import com.brivitra.member.application.MbrSmsApplication;
import com.brivitra.member.application.MemberApplication;
import com.brivitra.member.application.command.CancelMemberCommand;
import com.brivitra.member.application.command.ModifyMemberCommand;
import com.brivitra.member.application.command.ModifyMobileCommand;
import com.brivitra.member.application.command.RegisterMemberCommand;
import com.brivitra.member.query.MemberQuery;
import com.brivitra.member.query.condition.MemberCondition;
import com.brivitra.member.query.condition.SearchMemberInfoCondition;
import com.brivitra.member.query.dto.MemberDetailDTO;
import com.brivitra.member.query.dto.MemberListDTO;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.util.Assert;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 会员管理
 */
@Api(value = "会员管理--全部角色", tags = {"会员"})
@RestController
@RequestMapping(value = "/app/member", produces = "application/json")
public class MemberClientController extends BaseController {

    // Write side: receives register, modify, modify-mobile and cancel commands built from request
    // data plus session user fields.
    @Autowired
    private MemberApplication memberApplication;
    // Read side: member lookups by mobile within a merchant, by member id, and paged lists.
    @Autowired
    private MemberQuery memberQuery;
    // Used here only as the store handed to SMSUtils.codeCheck when verifying SMS codes.
    @Autowired
    private StringRedisTemplate redisTemplate;
    // Sends the mobile verification codes that codeCheck later verifies.
    @Autowired
    private MbrSmsApplication mbrSmsApplication;


    /**
     * 手机号校验接口，始终返回 true
     */
    @ApiOperation(value = "校验当前手机号是否为会员")
    @RequestMapping(value = "/checkMember", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions(value = "59005")
    public Response checkMemberByPhone(@Validated @RequestBody CheckPhone checkPhone, HttpServletRequest request) throws Exception {
        // The phone in the body is validated by its annotations but never queried, so the response
        // is true for any well-formed request.
        return ResponseUtils.success(true);
    }

    /**
     * 注册会员
     */
    @ApiOperation(value = "注册会员")
    @RequestMapping(value = "/register", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions(value = "59000")
    public Response memberRegister(@Validated @Valid @RequestBody CreateMemberRequest createMember,
                                   @ApiIgnore HttpServletRequest request) throws Exception {

        //校验验证码
        SMSUtils.codeCheck(createMember.getMobile(), createMember.getVerifyCode(), redisTemplate);
        // Cast of whatever is stored under this key; if nothing is stored, user is null and the
        // first user getter below throws a NullPointerException.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        //查询是否已经注册过当前手机号的会员
        SearchMemberInfoCondition condition = new SearchMemberInfoCondition();
        // The duplicate check is per merchant, so the same mobile can be registered once under
        // each merchant.
        condition.setMobile(createMember.getMobile());
        condition.setMerchantId(user.getMerchantId());
        // Runs only after codeCheck has accepted the code, so a wrong code stops the request
        // before any lookup or write.
        MemberDetailDTO detailDTO = memberQuery.searchMemberDetailByMobile(condition);
        if (detailDTO == null) {

            // Name, sex, mobile and birthday come from the request, and all merchant, store,
            // operator and terminal fields come from the session user.
            RegisterMemberCommand command = new RegisterMemberCommand(createMember.getName(), createMember.getSex(), createMember.getMobile(),
                    null, createMember.getBirthday(), user.getMerchantId(), user.getStoreId(),
                    user.getStoreUserId(), user.getTerminalType(), user.getTerminalNum(), user.getMerchantUserId(), null, null, null);
            // Reached only when no member with this mobile exists for the merchant, so a repeated
            // call with the same phone fails below instead of registering twice.
            memberApplication.clientRegisterMember(command);
            return ResponseUtils.success();
        } else{
            // Nothing has been written on this path; the error message reports the mobile as
            // already registered.
            throw new Exception("当前手机号码已经注册过会员！");

        }
    }


    /**
     * 修改会员信息
     */
    @ApiOperation(value = "修改会员信息")
    @RequestMapping(value = "/updateMember", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions(value = "59001")
    public Response updateMember(@Validated @RequestBody UpdateMemberRequest updateMember, HttpServletRequest request) throws Exception {
        // No SMS check here, unlike register and mobile change. Only the member id and the profile
        // fields come from the body.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        ModifyMemberCommand modifyMemberCommand = new ModifyMemberCommand(updateMember.getId(), updateMember.getName(),
                updateMember.getSex(), updateMember.getBirthday(), user.getMerchantId(), user.getStoreId(), user.getStoreUserId(),
                user.getTerminalType(), user.getTerminalNum(),
                null, user.getMerchantUserId());
        memberApplication.modifyMember(modifyMemberCommand);

        return ResponseUtils.success();
    }

    /**
     * 修改手机号
     */
    @RequestMapping(value = "/updateMemberPhone", method = {RequestMethod.POST})
    @ResponseBody
    @Login
    @Permissions(value = "59002")
    @ApiOperation("修改会员手机号码")
    public Response updatePhoneNumber(@Validated @RequestBody UpdatePhoneRequest updatePhoneRequest, HttpServletRequest request) throws Exception {

        //本地校验验证码是否正确
        SMSUtils.codeCheck(updatePhoneRequest.getMobile(), updatePhoneRequest.getVerifyCode(), redisTemplate);

        // The code was checked against the new mobile, so it must have been sent to the new
        // number, not the old one.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");


        ModifyMobileCommand modifyMobileCommand = new ModifyMobileCommand(updatePhoneRequest.getMemberId(), updatePhoneRequest.getMobile(),
                user.getMerchantId(), user.getStoreId(), user.getStoreUserId(), user.getTerminalType(),
                user.getTerminalNum(), user.getMerchantUserId());
        // Runs only if codeCheck above did not throw, so an unverified number never reaches the
        // command.
        memberApplication.modifyMobile(modifyMobileCommand);
        return ResponseUtils.success();
    }

    /**
     * 根据会员手机号码，查询会员信息
     */
    @RequestMapping(value = "/searchMemberInfo", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions(value = "59003")
    @ApiOperation(value = "根据会员手机号码，查询会员信息")
    public Response searchMemberByPhone(@Validated @RequestBody CheckPhone checkPhone,
                                        @ApiIgnore HttpServletRequest request) throws Exception {
        // Read for its merchant id, so a phone registered under another merchant is not found
        // here.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        NewMemberInfoResponse memberInfo = new NewMemberInfoResponse();
        SearchMemberInfoCondition condition = new SearchMemberInfoCondition();
        condition.setMobile(checkPhone.getPhone());
        condition.setMerchantId(user.getMerchantId());
        MemberDetailDTO detailDTO = memberQuery.searchMemberDetailByMobile(condition);
        // Spring's Assert throws IllegalArgumentException with this message when no member
        // matches.
        Assert.notNull(detailDTO, "该手机号不是会员！");
        // memberId is copied into id explicitly. The bean copy that follows then fills the
        // properties whose names match.
        memberInfo.setId(detailDTO.getMemberId());
        BeanUtils.convertBean(detailDTO, memberInfo);
        // The member object is returned under the key "memberInfo".
        return ResponseUtils.success("memberInfo", memberInfo);
    }


    /**
     * 删除会员
     *
     * @param params 会员id
     */
    @ApiOperation(value = "根据会员id删除会员信息")
    @RequestMapping(value = "/deleteMember", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions(value = "59009")
    public Response disableMember(HttpServletRequest request, @Validated @RequestBody DeleteMemberRequest params) throws Exception {

        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        // An absent or blank version header and any other value both lead to the same cancelMember
        // call below, so the header does not change the result.
        String version = request.getHeader("version");

        CancelMemberCommand cancelMemberCommand = new CancelMemberCommand(params.getMemberId(), user.getMerchantId(),
                user.getStoreId(), user.getStoreUserId(), user.getTerminalType(), user.getTerminalNum(), user.getMerchantUserId());
        if (StringUtils.isBlank(version)) {
            //删除会员
            memberApplication.cancelMember(cancelMemberCommand);
        } else {
            //删除会员
            memberApplication.cancelMember(cancelMemberCommand);
        }

        // Success is returned once cancelMember returns without throwing.
        return ResponseUtils.success();

    }

    /**
     * 通用发送验证码
     */
    @ApiOperation(value = "根据手机号码，发送验证码")
    @RequestMapping(value = "/send-code", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions(value = "59004")
    public Response sendMobleCode(@Validated @RequestBody CheckPhone checkPhone) throws Exception {
        // Sends to any validated phone without checking that it belongs to a member and without
        // reading the session user.
        mbrSmsApplication.sendMobileVerifyCode(checkPhone.getPhone());
        return ResponseUtils.success();
    }


    /**
     * 登录时发送验证码
     */
    @ApiOperation(value = "根据手机号码，发送验证码(用于登录)")
    @RequestMapping(value = "/send-code-login", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions(value = "59010")
    public Response sendMobleCode(@Validated @RequestBody SendCodeRequest sendCodeRequest) throws Exception {
        SearchMemberInfoCondition condition = new SearchMemberInfoCondition();
        condition.setMobile(sendCodeRequest.getPhone());
        // The merchant id here comes from the request body, not from the session user as in the
        // other lookups.
        condition.setMerchantId(sendCodeRequest.getMerchantId());
        MemberDetailDTO detailDTO = memberQuery.searchMemberDetailByMobile(condition);
        // If no member exists for that phone and merchant, Assert throws before any code is sent.
        Assert.notNull(detailDTO, "该手机号码未注册会员");
        mbrSmsApplication.sendMobileVerifyCode(sendCodeRequest.getPhone());
        return ResponseUtils.success();
    }



    /**
     * 会员列表查询
     *
     * @param memberListRequest request
     */
    @ApiOperation(value = "会员列表查询")
    @RequestMapping(value = "/member-list", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    @Login
    public CamelResponse<PagingResult<MemberListDTO>> memberList(@Validated MemberListRequest memberListRequest) {
        // The paging and filter fields are taken from the bound request parameters.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MemberCondition condition = new MemberCondition();
        // The request is copied first and merchantId is set afterwards, so the session merchant
        // overrides any same-named value copied from the request.
        BeanUtils.convertBean(memberListRequest,condition);
        condition.setMerchantId(user.getMerchantId());
        PagingResult<MemberListDTO> pagingResult = memberQuery.queryMemberList(condition);

        // Raw cast to satisfy the generic return type; the wrapped value is the PagingResult
        // above.
        return (CamelResponse) ResponseUtils.successCamel(pagingResult);
    }

    /**
     * 会员详情查询
     *
     * @param memberListRequest memberListRequest
     */
    @ApiOperation(value = "会员详情查询")
    @RequestMapping(value = "/member-detail", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    @Login
    public CamelResponse<MemberDetailResponse> memberDetail(@Validated MemberDetailRequest memberListRequest) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MemberDetailResponse memberDetailResponse = new MemberDetailResponse();
        // The lookup is by id only, with no merchant filter, so the merchant check on the next
        // line is what keeps other merchants' members hidden.
        MemberDetailDTO memberDetailDTO = memberQuery.searchMemberDetailById(Long.valueOf(memberListRequest.getId()));
        // Objects.equals tolerates null merchant ids. A missing member and a member of another
        // merchant give the same error, so the caller cannot tell the two apart.
        if(memberDetailDTO == null || !Objects.equals(user.getMerchantId(), memberDetailDTO.getMerchantId())){
            throw new BaseException("","会员信息不存在或已退卡");
        }
        BeanUtils.convertBean(memberDetailDTO,memberDetailResponse);
        // Set after the bean copy so this value is the one returned: the count field takes the
        // DTO's availableCouponAmount.
        memberDetailResponse.setAvailableCouponCount(memberDetailDTO.getAvailableCouponAmount());
        return (CamelResponse) ResponseUtils.successCamel(memberDetailResponse);
    }

}

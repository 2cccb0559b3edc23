/*
 * Serves the cashier-terminal endpoints under /app/member/ai/face/consumer: member lookup by
 * phone, SMS-checked login and registration, a mini-program QR code returned as Base64 PNG, face
 * recognition, face enrolment and update, and advertising lookup for a device. Every handler reads
 * the logged-in cashier from the thread context under "current_login_user_key" and takes the
 * merchant and store scope from it. Face calls send a union id built from the CUSTOMER_PRODUCT_ID
 * system property and the merchant id, and treat error code "0000" as success. On success the face
 * id and image URL are written back through LoginApplication. Enrolment and update first require a
 * WX-type user mapping for the member under the merchant.
 */
package com.brivitra.member.manager.client.web.basic.controller.aiface;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.RestTemplates;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.response.UnderlineResponse;
import com.brivitra.commons.sms.SMSUtils;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.ddd.application.LoginApplication;
import com.brivitra.member.business.basic.ddd.application.MbrPayGiftCardRuleApplication;
import com.brivitra.member.business.basic.ddd.application.MemberAppletApplication;
import com.brivitra.member.business.basic.ddd.application.MemberApplication;
import com.brivitra.member.business.basic.ddd.application.command.AIFaceImageType;
import com.brivitra.member.business.basic.ddd.application.command.AIMethod;
import com.brivitra.member.business.basic.ddd.application.command.AIRequestCommand;
import com.brivitra.member.business.basic.ddd.application.command.CreateMemberAppletQRCodeCommand;
import com.brivitra.member.business.basic.ddd.application.command.RegisterMemberCommand;
import com.brivitra.member.business.basic.ddd.application.result.MemberAppletQRCodeResult;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.service.model.MemberLogin;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.basic.ddd.query.condition.SearchMemberInfoCondition;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDetailDTO;
import com.brivitra.member.business.common.utils.AIFace.AIBaseResponse;
import com.brivitra.member.business.common.utils.AIFace.AIConstant;
import com.brivitra.member.business.common.utils.AIFace.AIFaceAddRequest;
import com.brivitra.member.business.common.utils.AIFace.AIFaceUpdateRequest;
import com.brivitra.member.business.common.utils.AIFace.AIMultiAddFaceRequest;
import com.brivitra.member.business.common.utils.AIFace.AIMultiAddFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AIMultiUpdateFaceRequest;
import com.brivitra.member.business.common.utils.AIFace.AIMultiUpdateFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AIRecognizeFaceRequest;
import com.brivitra.member.business.common.utils.AIFace.AiException;
import com.brivitra.member.business.common.utils.AIFace.AiExceptionCode;
import com.brivitra.member.business.common.utils.AIFace.AiRecognizeFaceResponse;
import com.brivitra.member.business.common.utils.AIMethodUtils;
import com.brivitra.member.business.common.utils.RequestUtils;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrHasCouponList;
import com.brivitra.member.business.coupon.ddd.query.MbrCouponQuery;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.basic.web.interceptor.Permissions;
import com.brivitra.member.manager.client.web.basic.request.CreateMemberRequest;
import com.brivitra.member.manager.client.web.basic.request.aiface.AddFaceRequest;
import com.brivitra.member.manager.client.web.basic.request.aiface.FaceRecognitionRequest;
import com.brivitra.member.manager.client.web.basic.request.aiface.MultiAddFaceRequest;
import com.brivitra.member.manager.client.web.basic.response.aiface.AdvertisingDeviceMatchResponse;
import com.brivitra.member.manager.client.web.basic.response.aiface.FaceRecognitionResponse;
import com.brivitra.member.manager.client.web.basic.response.aiface.MemberInfoResponse;
import com.brivitra.member.manager.client.web.basic.service.FaceRecognitionRedisService;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;
import javax.validation.constraints.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.constraints.NotBlank;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.util.Assert;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestClientException;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 顾客管理
 */
@RestController
@RequestMapping(value = "/app/member/ai/face/consumer", produces = MediaType.APPLICATION_JSON_VALUE)
@Api(value = "顾客管理", tags = "AI收银台")
public class ConsumerController extends BaseController {
    /**
     * Used only by the two single-face endpoints to log the face service's full response as JSON.
     */
    private static final Logger log = LoggerFactory.getLogger(ConsumerController.class);
    /**
     * 会员信息Query
     */
    @Autowired
    private MemberQuery memberQuery;
    /**
     * Builds the mini-program QR code image that downloadAppletQRCode encodes and returns.
     */
    @Autowired
    private MemberAppletApplication memberAppletApplication;
    /**
     * Binds WX user mappings for members and stores face ids and face image URLs after the face
     * service reports success.
     */
    @Autowired
    private LoginApplication loginApplication;
    /**
     * Called only from registration, where it runs registoryPost for the newly created member.
     */
    @Autowired
    private MbrPayGiftCardRuleApplication mbrPayGiftCardRuleApplication;
    /**
     * Holds the member ids matched by face recognition; init must be called with the request's
     * token header before ids are added.
     */
    @Autowired
    private FaceRecognitionRedisService faceRecognitionRedisService;
    /**
     * Its coupon list is used only for its size, which fills couponSize; every call passes a fixed
     * 0 as the middle argument.
     */
    @Autowired
    private MbrCouponQuery mbrCouponQuery;

    /**
     * Base address of the advertising service; when blank, getAdvertising makes no remote call and
     * returns an empty success.
     */
    @Value("${advertising.api.domain}")
    private String advertisingApiDomain;
    /**
     * Handed to SMSUtils.codeCheck so login and registration can check the SMS verification code.
     */
    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * Creates the member record in cashierConsumerRegister.
     */
    @Autowired
    private MemberApplication memberApplication;

    /**
     * Looked up with member, merchant and type WX; a missing mapping rejects face enrolment and
     * update, and an existing one supplies the stored AI face image.
     */
    @Autowired
    private MbrUserMappingRepository mbrUserMappingRepository;

    /**
     * 根据手机号码，获取会员详细
     */
    @RequestMapping(value = "/searchMemberByPhone", method = RequestMethod.GET)
    @ResponseBody
    @Login
    @ApiOperation(value = "获取会员用户信息", notes = "通过手机号获取用户信息")
    public CamelResponse<MemberInfoResponse> searchMemberByPhone(@RequestParam
                                                                 @Validated
                                                                 @NotBlank(message = "必须传入手机号")
                                                                 @Pattern(regexp = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\\\d{8}$", message = "手机号码格式有误")
                                                                 @ApiParam(value = "会员手机号", required = true, example = "18800010002") String phone) throws Exception {
        // Filled by copying properties from the detail DTO; level id and face image are then set
        // by hand from mbrLevelId and aiImgUrl.
        MemberInfoResponse memberInfo = new MemberInfoResponse();
        // Assumes a logged-in cashier; the user is read from the thread context and dereferenced
        // at once, with no null check.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Stops the lookup from running with no merchant scope; Assert.notNull throws
        // IllegalArgumentException with this message.
        Assert.notNull(user.getMerchantId(), "merchant id is null!");
        SearchMemberInfoCondition condition = new SearchMemberInfoCondition();
        condition.setMerchantId(user.getMerchantId());
        condition.setMobile(phone);
        // The search is limited to the cashier's merchant, so a phone registered only at another
        // merchant counts as "not a member" here.
        MemberDetailDTO memberDetailDTO = memberQuery.searchMemberDetailByMobile(condition);
        if (memberDetailDTO == null) {
            // An unknown phone is reported as an error response with code "000004", not as an
            // exception.
            return ResponseUtils.errorCamel("000004", "该手机号不是会员");
        }
        // Only the number of entries is used, as couponSize.
        List<MbrHasCouponList> mbrHasCouponList = mbrCouponQuery.findMbrHasCouponList(memberDetailDTO.getMemberId(), 0, user.getMerchantId());
        com.brivitra.commons.BeanUtils.convertBean(memberDetailDTO, memberInfo);
        memberInfo.setMemberLevelId(memberDetailDTO.getMbrLevelId());
        memberInfo.setCouponSize(mbrHasCouponList.size());
        // Here the face image comes from the member detail's aiImgUrl; cashierConsumerLogin takes
        // it from the WX mapping.
        memberInfo.setFaceImage(memberDetailDTO.getAiImgUrl());
        return ResponseUtils.successCamel(memberInfo);
    }


    /**
     * 收银台会员登录
     */
    @RequestMapping(value = "/cashierConsumerLogin", method = RequestMethod.GET)
    @ResponseBody
    @Login
    @ApiOperation(value = "收银台会员手机号登录", notes = "通过手机号获取用户信息")
    public CamelResponse<MemberInfoResponse> cashierConsumerLogin(@RequestParam
                                                                  @Validated
                                                                  @NotBlank(message = "必须传入手机号")
                                                                  @Pattern(regexp = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\\\d{8}$", message = "手机号码格式有误")
                                                                  @ApiParam(value = "会员手机号", required = true, example = "18800010002") String phone,
                                                                  String verifyCode) throws Exception {
        // Same lookup as searchMemberByPhone, preceded by an SMS code check and followed by face
        // data and WX mapping handling.
        MemberInfoResponse memberInfo = new MemberInfoResponse();

        // The code is checked against the phone before any member data is read.
        SMSUtils.codeCheck(phone, verifyCode, redisTemplate);
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Assert.notNull(user.getMerchantId(), "merchant id is null!");
        SearchMemberInfoCondition condition = new SearchMemberInfoCondition();
        condition.setMerchantId(user.getMerchantId());
        condition.setMobile(phone);

        // Merchant-scoped lookup by mobile; null means the phone is not a member of this merchant.
        MemberDetailDTO memberDetailDTO = memberQuery.searchMemberDetailByMobile(condition);
        if (memberDetailDTO == null) {

            // Returned as an error response with code "000004", as in searchMemberByPhone.
            return ResponseUtils.errorCamel("000004", "该手机号不是会员");
        }
        List<MbrHasCouponList> mbrHasCouponList = mbrCouponQuery.findMbrHasCouponList(memberDetailDTO.getMemberId(), 0, user.getMerchantId());
        com.brivitra.commons.BeanUtils.convertBean(memberDetailDTO, memberInfo);
        // couponSize is the number of coupon entries found for the member at this merchant.
        memberInfo.setCouponSize(mbrHasCouponList.size());

        // The face id comes from the member record fetched by the member id that convertBean
        // copied into memberInfo.
        MemberDTO member = memberQuery.queryByMemberId(memberInfo.getMemberId());
        memberInfo.setFaceId(member.getFaceId());
        // Looks up the member's WX mapping for the merchant copied from the detail DTO; when it
        // exists, its stored AI face image is returned.
        MbrUserMapping mapping = mbrUserMappingRepository.from(new MemberId(memberInfo.getMemberId()), new MerchantId(memberInfo.getMerchantId()), MbrUserMappingType.WX);
        if (null != mapping) {
            memberInfo.setFaceImage(mapping.getAiFaceImg());
        } else {
            // With no mapping, a WX mapping holding only member and merchant ids is bound, so a
            // later face enrolment for this member passes checkMemberOfMerchant.
            MbrUserMapping userMapping = new MbrUserMapping(new MemberId(member.getId()), new MerchantId(user.getMerchantId())
                    , null, null, MbrUserMappingType.WX, null, null, null);
            loginApplication.bindWXUserMapping(member.getId(), userMapping);
        }
        return ResponseUtils.successCamel(memberInfo);
    }

    /**
     * Registers a member: checks the SMS code, rejects a phone already registered at this
     * merchant, creates the member, binds a WX mapping, runs registoryPost, then queries the
     * stored member again to build the response.
     */
    @ApiOperation(value = "注册会员")
    @RequestMapping(value = "/cashierConsumerRegister", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions(value = "59000")  //收银台注册会员权限
    public CamelResponse<MemberInfoResponse> cashierConsumerRegister(@Validated @Valid @RequestBody CreateMemberRequest createMember,
                                                                     @ApiIgnore HttpServletRequest request) throws Exception {
        // The SMS code is checked before the duplicate check and before anything is created.
        SMSUtils.codeCheck(createMember.getMobile(), createMember.getVerifyCode(), redisTemplate);
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        SearchMemberInfoCondition condition = new SearchMemberInfoCondition();
        condition.setMobile(createMember.getMobile());
        condition.setMerchantId(user.getMerchantId());
        MemberInfoResponse memberInfo = new MemberInfoResponse();
        MemberDetailDTO detailDTO = memberQuery.searchMemberDetailByMobile(condition);
        // A phone already registered at this merchant ends the request with a plain Exception; no
        // member is created.
        if(detailDTO != null) {
            throw new Exception("当前手机号码已经注册过会员！");
        }
        // The command carries name, sex, mobile, birthday and level from the request, plus
        // merchant, store, store user, terminal type, terminal number and merchant user from the
        // cashier; the other slots are left null.
        RegisterMemberCommand command = new RegisterMemberCommand(createMember.getName(), createMember.getSex(),
                createMember.getMobile(), null, createMember.getBirthday(), createMember.getMbrLevelId(), user.getMerchantId(),
                user.getStoreId(), user.getStoreUserId(), user.getTerminalType(), user.getTerminalNum(), user.getMerchantUserId()
                ,null,null,null,null);
        Member member = memberApplication.clientRegisterMember(command);
        // The mapping is bound right after registration, so the new member can go straight on to
        // face enrolment, which requires it.
        MbrUserMapping userMapping = new MbrUserMapping(new MemberId(member.getId().getId()), new MerchantId(user.getMerchantId())
                , null, null, MbrUserMappingType.WX, null, null, null);
        loginApplication.bindWXUserMapping(member.getId().getId(), userMapping);
        // registoryPost gets the new member and an empty MemberLogin.
        MemberLogin memberLogin = new MemberLogin();
        mbrPayGiftCardRuleApplication.registoryPost(member, memberLogin);
        // Queried again with the same condition; the member registered above is expected to be
        // found now, and detailDTO is used without a null check.
        detailDTO = memberQuery.searchMemberDetailByMobile(condition);
        List<MbrHasCouponList> mbrHasCouponList = mbrCouponQuery.findMbrHasCouponList(detailDTO.getMemberId(), 0, user.getMerchantId());

        com.brivitra.commons.BeanUtils.convertBean(detailDTO, memberInfo);
        memberInfo.setMobile(detailDTO.getMobile());
        memberInfo.setCouponSize(detailDTO.getAvailableCouponAmount());
        // Member and merchant ids are taken from the registration result and the cashier, not from
        // the copied DTO.
        memberInfo.setMemberId(member.getId().getId());
        memberInfo.setMerchantId(user.getMerchantId());
        memberInfo.setCouponSize(mbrHasCouponList.size());
        return ResponseUtils.successCamel(memberInfo);
    }

    /**
     * 根据当前登录用户信息及所选择门店的ID信息下载小程序二维码
     */
    @RequestMapping(value = "/downloadAppletQRCode", method = RequestMethod.GET)
    @ResponseBody
    @Login
    @ApiOperation(value = "下载小程序二维码", notes = "通过门店ID获取小程序二维码图片，可用以注册。该二维码图片永久有效，每次请求都会请求微信公众平台重新生成，因此建议APP调用此接口下载缓存至本地。")
    public CamelResponse<String> downloadAppletQRCode()
            throws Exception {
        // Merchant and store come from the logged-in cashier, so the endpoint needs no parameters.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantId = user.getMerchantId();
        Long storeId = user.getStoreId();

        CreateMemberAppletQRCodeCommand command = new CreateMemberAppletQRCodeCommand();
        command.setMerchantId(merchantId);
        command.setStoreId(storeId);
        // The product id is fixed at 16 for every request.
        command.setProductId(16L);
        // A new QR code image is created on each call, with nothing cached here.
        MemberAppletQRCodeResult memberAppletQRCodeResult = memberAppletApplication.createQRCode(command);

        // The image is written as PNG into memory and then Base64-encoded so it fits in a JSON
        // string; for example, 300 PNG bytes become 400 characters, 4 characters per 3 bytes.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ImageIO.write(memberAppletQRCodeResult.getBufferedImage(), "png", outputStream);
        // Writes any buffered bytes before toByteArray reads the stream.
        outputStream.flush();

        // Base64 output is plain ASCII, so building the String with the platform charset gives the
        // same text.
        String qrCodeStream = new String(Base64.encodeBase64(outputStream.toByteArray()));

        return ResponseUtils.successCamel(qrCodeStream);
    }

    /**
     * 人脸识别
     */
    @RequestMapping(value = "/faceRecognition", method = RequestMethod.POST)
    @Login
    @ResponseBody
    @ApiOperation(value = "人脸识别", notes = "人脸识别验证")
    public CamelResponse<FaceRecognitionResponse> faceRecognition(@RequestBody @Validated FaceRecognitionRequest faceRecognitionRequest,
                                                                  HttpServletRequest request) throws Exception {
        // With no logged-in user, merchantId stays 0, and both the member search and the union id
        // use 0.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantId = 0L;
        if (user != null) {
            merchantId = user.getMerchantId();
        }
        FaceRecognitionResponse faceRecognitionResponse = new FaceRecognitionResponse();

        // The candidates are members of this merchant whose phone ends with the digits the
        // customer entered.
        List<InMember> members = memberQuery.getMemberDTOByLastPhoneNumber(faceRecognitionRequest.getTheLastPhoneNumber(), merchantId);

        List<String> faceIds = new ArrayList<>();
        // Only non-empty face ids are kept; they form the list the face service compares the image
        // against.
        members.stream().map(InMember::getFaceId).filter(m -> StringUtils.isNotEmpty(m)).forEach(m -> faceIds.add(m));

        // For example, property "P" and merchant 12 give "P-12"; if the property is unset,
        // System.getProperty returns null and the id becomes "null-12".
        String unionId = System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + merchantId;

        //调用AI识别人脸
        AIRequestCommand aiRequestCommand = new AIRequestCommand();
        // typeIsStream picks both the declared image type and which field is sent: the Base64
        // stream or the URL.
        aiRequestCommand.setAiFaceImageType(faceRecognitionRequest.typeIsStream() ? AIFaceImageType.IMAGE_BASE64 : AIFaceImageType.IMAGE_URL);
        aiRequestCommand.setAiMethod(AIMethod.RECOGNIZE_FACE);
        aiRequestCommand.setUnion_id(unionId);
        aiRequestCommand.setImage(faceRecognitionRequest.typeIsStream() ? faceRecognitionRequest.getFaceImgStream() : faceRecognitionRequest.getFaceImgUrl());
        aiRequestCommand.setFace_ids(faceIds);
        // The body is read as a plain Object, so the JSON arrives as nested maps that are cast
        // below.
        JavaType javaType = TypeFactory.defaultInstance().constructType(Object.class);
        RequestUtils.ReqResponse<Object> recvResponse = RequestUtils.postForObject(AIConstant.AiFaceUrl.RECOGNITION_URL, getAIRecognizeFaceRequest(aiRequestCommand),
                javaType);

        // A response with no body ends the request with AiException.
        if (recvResponse.getData() == null) {
            throw new AiException("识别人脸回调参数缺失");
        }
        // Expected shape: a top-level map with error_code, error_msg and a data map that holds a
        // faceIds list.
        Map<String, Object> recvData = (Map<String, Object>) recvResponse.getData();

        Map<String, Object> data = (Map<String, Object>) recvData.get("data");

        AiRecognizeFaceResponse aiResponse = new AiRecognizeFaceResponse();
        // data may be absent, for example on an error, and faceIds then stays unset.
        if (data != null) {
            aiResponse.setFaceIds((List<String>) data.get("faceIds"));
        }
        aiResponse.setErrorCode((String) recvData.get("error_code"));
        aiResponse.setErrorMsg((String) recvData.get("error_msg"));

        if (aiResponse != null) {
            // Any code other than "0000" throws with the service's own error message.
            if (!"0000".equals(aiResponse.getErrorCode())) {
                    throw new AiException(aiResponse.getErrorMsg());
            } else {
                // A success code with no matched faces counts as a failed verification.
                if (aiResponse.getFaceIds() == null || aiResponse.getFaceIds().size() <= 0) {
                    throw new AiException("验证失败，请重新输入");
                }else {
                    List<MemberInfoResponse> memberInfos = new ArrayList<>();
                    // The set collapses duplicates when several face ids resolve to the same
                    // member.
                    Set<Long> memberIdSet = new HashSet<>();
                    // Each returned face id is resolved to a member; empty ids and ids with no
                    // member are skipped without error.
                    aiResponse.getFaceIds().forEach(faceId -> {
                        if (StringUtils.isNotEmpty(faceId)) {
                            MemberDetailDTO memberDetailDTO = memberQuery.searchMemberDetailByFaceId(faceId);
                            if (memberDetailDTO != null) {
                                MemberInfoResponse memberInfoResponse = new MemberInfoResponse();
                                com.brivitra.commons.BeanUtils.convertBean(memberDetailDTO, memberInfoResponse);
                                memberInfoResponse.setMobile(memberDetailDTO.getMobile());
                                memberInfoResponse.setCouponSize(memberDetailDTO.getAvailableCouponAmount());
                                memberInfoResponse.setMemberLevelId(memberDetailDTO.getMbrLevelId());
                                memberInfoResponse.setFaceId(faceId);
                                // The face image comes from the member's WX mapping, and is null
                                // when there is none.
                                MbrUserMapping mapping = mbrUserMappingRepository.from(new MemberId(memberInfoResponse.getMemberId()), new MerchantId(memberInfoResponse.getMerchantId()), MbrUserMappingType.WX);
                                memberInfoResponse.setFaceImage(mapping!=null?mapping.getAiFaceImg():null);
                                memberInfos.add(memberInfoResponse);
                                memberIdSet.add(memberInfoResponse.getMemberId());
                            }
                        }
                    });

                    faceRecognitionResponse.setMemberInfos(memberInfos);
                    // The Redis service is initialised with the request's token header first, then
                    // the matched member ids are stored under it.
                    faceRecognitionRedisService.init(request.getHeader("token"));
                    faceRecognitionRedisService.addRecognitionMemberIds(memberIdSet, true);
                    return ResponseUtils.successCamel(faceRecognitionResponse);
                }
            }
        } else {
            throw new AiException("AI人脸库服务发生了未知错误");
        }

    }

    /**
     * Enrols one or more Base64 face images for a member: checks the member's WX mapping, calls
     * the face service, stores face id and image on success, and otherwise returns a failure
     * response.
     */
    @ApiOperation(value = "AI收银台人脸录入", httpMethod = "POST", tags = "AI收银台人脸录入")
    @RequestMapping(value = "/multi/addFace", method = RequestMethod.POST)
    @Login
    public Response input(
            HttpServletRequest request
            , @RequestBody MultiAddFaceRequest multiAddFaceRequest) throws Exception {
        //AI人脸录入请求对象
        AIMultiAddFaceRequest addFaceRequest = new AIMultiAddFaceRequest();

        // The logged-in user may be absent; merchantId then stays 0 and the mapping check is run
        // against merchant 0.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        Long merchantId = 0L;
        if (user != null) {
            merchantId = user.getMerchantId();
        }
        // Runs before the face service is called, so an unmapped member never reaches it.
        checkMemberOfMerchant(multiAddFaceRequest.getMemberId(), merchantId);
        String unionId = System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + merchantId;
        addFaceRequest.setUnion_id(unionId);
        addFaceRequest.setBase64Datas(multiAddFaceRequest.getBase64Datas());
        // All images from the request are passed on in one call.
        AIBaseResponse<AIMultiAddFaceResponse> inputResponse = AIMethodUtils.multiAddFace(addFaceRequest);
        if (inputResponse == null) {
            throw new AiException("人脸采集接口回调数据缺失");
        }
        // The error message is replaced by the local message for the returned code before the
        // success check, whichever way it goes.
        inputResponse.setErrorMsg(AiExceptionCode.get(inputResponse.getErrorCode()).msg);
        // On success the face image URL and face id are stored for the member through
        // entryFaceSuccess.
        if ("0000".equals(inputResponse.getErrorCode())) {
            AIMultiAddFaceResponse aiFaceInputResponse = inputResponse.getData();
            // Objects.toString with a null default keeps null values null, not the text "null".
            String imageUrl = Objects.toString(aiFaceInputResponse.getFaceImage(), null);
            String faceId = Objects.toString(aiFaceInputResponse.getFaceId(), null);
            loginApplication.entryFaceSuccess(multiAddFaceRequest.getMemberId(), merchantId, imageUrl, faceId);
            return ResponseUtils.success(inputResponse.getData());
        }
        // Failure comes back as a normal response with success false, the service code, the mapped
        // message and any data returned.
        UnderlineResponse re = new UnderlineResponse(false,inputResponse.getErrorCode(),AiExceptionCode.get(inputResponse.getErrorCode()).msg);
        re.setData(inputResponse.getData());
        return re;
    }

    @ApiOperation(value = "AI收银台人脸更新", httpMethod = "POST", tags = "AI收银台人脸更新")
    @RequestMapping(value = "/multi/updateFace", method = RequestMethod.POST)
    @Login
    public Response multiUpdateFace(@RequestBody MultiAddFaceRequest multiAddFaceRequest) throws Exception {
        //查询该用户是否已经录入人脸
        MemberDTO member = memberQuery.queryByMemberId(multiAddFaceRequest.getMemberId());
        // Update needs an existing member with a recorded face id, which is sent as face_id so the
        // service updates that face.
        if (null == member) {
            throw new Exception("未查询到该会员信息");
        }
        if (StringUtils.isBlank(member.getFaceId())) {
            throw new Exception("会员暂未录入人脸，无法更新");
        }
        AIMultiUpdateFaceRequest aiUpdateRequest = new AIMultiUpdateFaceRequest();

        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        Long merchantId = 0L;
        if (user != null) {
            merchantId = user.getMerchantId();
        }
        // The merchant mapping is checked only after the member and face id checks pass.
        checkMemberOfMerchant(multiAddFaceRequest.getMemberId(), merchantId);
        String unionId = System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + merchantId;
        aiUpdateRequest.setUnion_id(unionId);
        aiUpdateRequest.setBase64Datas(multiAddFaceRequest.getBase64Datas());
        aiUpdateRequest.setFace_id(member.getFaceId());
        AIBaseResponse<AIMultiUpdateFaceResponse> baseResponse = AIMethodUtils.multiUpdateFace(aiUpdateRequest);
        if (baseResponse == null) {
            throw new AiException("更新人脸返回参数为空");
        }
        // On success only the new face image URL is passed to inputFaceImgUrlUserMapping; the
        // member's face id stays the same.
        if ("0000".equals(baseResponse.getErrorCode())) {
            AIMultiUpdateFaceResponse updateFaceInputResponse = baseResponse.getData();
            String faceImg = Objects.toString(updateFaceInputResponse.getFaceImage(), null);
            String faceId = Objects.toString(updateFaceInputResponse.getFaceId(), null);
            loginApplication.inputFaceImgUrlUserMapping(multiAddFaceRequest.getMemberId(), merchantId, faceImg);
            return ResponseUtils.success(baseResponse.getData());
        }
        // Failure is reported the same way as in input: success false, code, mapped message and
        // returned data.
        UnderlineResponse re = new UnderlineResponse(false,baseResponse.getErrorCode(),AiExceptionCode.get(baseResponse.getErrorCode()).msg);
        re.setData(baseResponse.getData());
        return re;
    }


    /**
     * Rejects a null member id or a member with no WX mapping under the merchant; for example,
     * member 5 mapped only under merchant 7 is rejected when called with merchant 0.
     */
    private void checkMemberOfMerchant(Long memberId, Long merchantId) throws Exception {
        if (memberId == null || mbrUserMappingRepository.from(new MemberId(memberId), new MerchantId(merchantId), MbrUserMappingType.WX) == null) {
            throw new Exception("未查询到该会员信息");
        }
    }

    /**
     * Copies image, image type, union id and candidate face ids into the face-service request; the
     * image type is sent as the enum's value.
     */
    private AIRecognizeFaceRequest getAIRecognizeFaceRequest(AIRequestCommand aiRequestCommand) {
        AIRecognizeFaceRequest aiRecognizeFaceRequest = new AIRecognizeFaceRequest();

        aiRecognizeFaceRequest.setImage(aiRequestCommand.getImage());
        aiRecognizeFaceRequest.setImage_type(aiRequestCommand.getAiFaceImageType().value);
        aiRecognizeFaceRequest.setUnion_id(aiRequestCommand.getUnion_id());
        aiRecognizeFaceRequest.setFace_ids(aiRequestCommand.getFace_ids());

        return aiRecognizeFaceRequest;
    }

    /**
     * 获取广告
     */
    @RequestMapping(value = "/get-advertising", method = RequestMethod.POST)
    @Login
    @ResponseBody
    @ApiOperation(value = "获取广告", notes = "获取广告")
    public CamelResponse<AdvertisingDeviceMatchResponse> getAdvertising(String deviceId) {
        // Fetches advertising for a device from the advertising service, scoped to the cashier's
        // merchant.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        // A blank domain skips the call, and an empty success is returned.
        if (!StringUtils.isBlank(advertisingApiDomain)) {
            CamelResponse<AdvertisingDeviceMatchResponse> advertisingDeviceMatchResponse = null;
            try {
                // Placeholders are filled in order: host from the configured domain, then deviceId
                // and the cashier's merchant id.
                String result = RestTemplates.INS.getForObject("{host}/api/advertising-device/get-advertising?deviceId={deviceId}&merchantId={merchantId}", String.class,
                        advertisingApiDomain, deviceId, user.getMerchantId());
                // Builds the generic type CamelResponse<AdvertisingDeviceMatchResponse> so Jackson
                // can parse the nested data type.
                JavaType responseType = TypeFactory.defaultInstance().constructParametricType(CamelResponse.class, AdvertisingDeviceMatchResponse.class);
                advertisingDeviceMatchResponse = RequestUtils.OBJECT_MAPPER.readValue(result, responseType);
            } catch (RestClientException | IOException e) {
                e.printStackTrace();
            }
            // A parsed response is passed back to the caller unchanged.
            if (advertisingDeviceMatchResponse != null) {
                return advertisingDeviceMatchResponse;
            }
        }
        return ResponseUtils.successCamel();
    }

    /**
     * Enrols a single Base64 face image; the flow matches input but uses aiAddFaceFinal and the
     * microservice Response types.
     */
    @ApiOperation(value = "AI收银台单张人脸录入（最终版）", httpMethod = "POST", tags = "AI收银台人脸录入")
    @PostMapping(value = "/single/add-face")
    @Login
    public com.brivitra.microservice.common.Response aiAdd(
            @RequestBody AddFaceRequest request) throws Exception {

        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        Long merchantId = 0L;
        if (user != null) {
            merchantId = user.getMerchantId();
        }
        // The member must have a WX mapping under the merchant before the face service is called.
        checkMemberOfMerchant(request.getMemberId(), merchantId);
        String unionId = System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + merchantId;
        // The image type is always IMAGE_BASE64, since the request carries only Base64 data.
        AIFaceAddRequest aiFaceAddRequest = AIFaceAddRequest.builder()
                .image(request.getBase64Data())
                .image_type(AIFaceImageType.IMAGE_BASE64.value)
                .union_id(unionId).build();
        AIBaseResponse<AIMultiAddFaceResponse> aiFaceResponse = AIMethodUtils.aiAddFaceFinal(aiFaceAddRequest);
        if (aiFaceResponse == null) {
            throw new AiException("人脸采集接口回调数据缺失");
        }

        // The full response is logged before its code is checked, on success and on failure alike.
        log.info("AI人脸采集返回: {}", JSON.toJSONString(aiFaceResponse));

        // On "0000" the face image URL and face id are stored for the member through
        // entryFaceSuccess.
        if ("0000".equals(aiFaceResponse.getErrorCode())) {
            AIMultiAddFaceResponse faceResponse = aiFaceResponse.getData();
            String imageUrl = Objects.toString(faceResponse.getFaceImage(), null);
            String faceId = Objects.toString(faceResponse.getFaceId(), null);
            loginApplication.entryFaceSuccess(request.getMemberId(), merchantId, imageUrl, faceId);
            return com.brivitra.microservice.common.ResponseUtils.success(aiFaceResponse.getData());
        }
        // Failure returns the service code with the local message for that code.
        return com.brivitra.microservice.common.ResponseUtils.error(aiFaceResponse.getErrorCode(), AiExceptionCode.get(aiFaceResponse.getErrorCode()).msg);
    }

    /**
     * Updates a member's single Base64 face image; requires an existing face id and a WX mapping
     * under the merchant, then calls aiUpdateFaceFinal.
     */
    @ApiOperation(value = "AI收银台人脸更新（最终版）", httpMethod = "POST", tags = "AI收银台人脸更新")
    @PostMapping(value = "/single/update-face")
    @Login
    public com.brivitra.microservice.common.Response aiUpdate(
            @RequestBody AddFaceRequest request) throws Exception {
        //查询该用户是否已经录入人脸
        MemberDTO member = memberQuery.queryByMemberId(request.getMemberId());
        // A missing member or missing face id ends the request before any merchant check or remote
        // call.
        if (null == member) {
            throw new Exception("未查询到该会员信息");
        }
        if (StringUtils.isBlank(member.getFaceId())) {
            throw new Exception("会员暂未录入人脸，无法更新");
        }
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        Long merchantId = 0L;
        if (user != null) {
            merchantId = user.getMerchantId();
        }
        // As in aiAdd, with no logged-in user the check runs against merchant 0.
        checkMemberOfMerchant(request.getMemberId(), merchantId);
        String unionId = System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + merchantId;

        // The member's current face id is sent so the service updates that face, not a new one.
        AIFaceUpdateRequest aiFaceUpdateRequest = AIFaceUpdateRequest.builder()
                .face_id(member.getFaceId())
                .image(request.getBase64Data())
                .image_type(AIFaceImageType.IMAGE_BASE64.value)
                .union_id(unionId).build();

        // The same update flow as multiUpdateFace, but with one image.
        AIBaseResponse<AIMultiUpdateFaceResponse> aiFaceResponse = AIMethodUtils.aiUpdateFaceFinal(aiFaceUpdateRequest);
        if (aiFaceResponse == null) {
            throw new AiException("人脸更新接口回调数据缺失");
        }

        // Logged before the code is checked, as in aiAdd.
        log.info("AI人脸更新返回: {}", JSON.toJSONString(aiFaceResponse));

        if ("0000".equals(aiFaceResponse.getErrorCode())) {
            AIMultiUpdateFaceResponse updateFaceInputResponse = aiFaceResponse.getData();
            String faceImg = Objects.toString(updateFaceInputResponse.getFaceImage(), null);
            String faceId = Objects.toString(updateFaceInputResponse.getFaceId(), null);
            // Only the new face image URL is stored; the member's face id stays the same.
            loginApplication.inputFaceImgUrlUserMapping(request.getMemberId(), merchantId, faceImg);
            return com.brivitra.microservice.common.ResponseUtils.success(aiFaceResponse.getData());
        }
        // Failure returns the service code with the local message for that code.
        return com.brivitra.microservice.common.ResponseUtils.error(aiFaceResponse.getErrorCode(), AiExceptionCode.get(aiFaceResponse.getErrorCode()).msg);
    }
}

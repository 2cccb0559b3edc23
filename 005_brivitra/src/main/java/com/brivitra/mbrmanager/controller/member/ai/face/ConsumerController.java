/*
 * Serves member lookups for a logged-in cashier: finding a member by phone within the current
 * merchant, producing the applet QR code for the current store as a Base64 PNG, and recognizing
 * faces. Each endpoint reads the current user from ThreadContext under "current_login_user_key".
 * Face recognition sends the image to AIFaceUtils, maps each returned face id to a member, and
 * records the member ids in FaceRecognitionRedisService under the request's token. Every failure
 * path of face recognition throws AiException rather than returning an error response.
 */
package com.brivitra.mbrmanager.controller.member.ai.face;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.request.member.ai.face.FaceRecognitionRequest;
import com.brivitra.mbrmanager.response.member.ai.face.FaceRecognitionResponse;
import com.brivitra.mbrmanager.response.member.ai.face.MemberInfoResponse;
import com.brivitra.mbrmanager.service.FaceRecognitionRedisService;
import com.brivitra.member.application.MemberAppletApplication;
import com.brivitra.member.application.command.AIFaceImageType;
import com.brivitra.member.application.command.AIMethod;
import com.brivitra.member.application.command.AIRequestCommand;
import com.brivitra.member.application.command.CreateMemberAppletQRCodeCommand;
import com.brivitra.member.application.result.MemberAppletQRCodeResult;
import com.brivitra.member.query.MemberQuery;
import com.brivitra.member.query.condition.SearchMemberInfoCondition;
import com.brivitra.member.query.dto.MemberDetailDTO;
import com.brivitra.member.util.AIFace.AiException;
import com.brivitra.member.util.AIFace.AiRecognizeFaceResponse;
import com.brivitra.member.util.AIFaceUtils;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.constraints.NotBlank;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.util.Assert;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/app/member/ai/face/consumer", produces = MediaType.APPLICATION_JSON_VALUE)
@Api(value = "用户端 - 顾客管理", tags = "用户端 - 顾客管理")
public class ConsumerController extends BaseController {

    /**
     * Resolves members by mobile within a merchant, and by face id.
     */
    @Autowired
    private MemberQuery memberQuery;
    /**
     * Produces the applet QR code image for a merchant and store.
     */
    @Autowired
    private MemberAppletApplication memberAppletApplication;
    /**
     * Keeps recognized member ids per session token; used here by calling init with the token
     * before adding ids.
     */
    @Autowired
    private FaceRecognitionRedisService faceRecognitionRedisService;

    /**
     * 通过手机号查询用户
     *
     * @param phone
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/searchMemberByPhone", method = RequestMethod.GET)
    @ResponseBody
    @Login
    @ApiOperation(value = "获取用户信息", notes = "通过手机号获取用户信息")
    public CamelResponse<MemberInfoResponse> searchMemberByPhone(@RequestParam @Validated @NotBlank(message = "必须传入手机号")
    @Pattern(regexp = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$", message = "手机号码格式有误") @ApiParam(value = "会员手机号", required = true, example = "18800010002") String phone)
            throws Exception {

        // The phone must match the 11-digit pattern; for example "18800010002" matches as prefix
        // "188" plus eight digits.
        MemberInfoResponse memberInfo = new MemberInfoResponse();

        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // A null merchant id makes Assert throw IllegalArgumentException, which the global handler
        // returns as code "-1" with this message.
        Assert.notNull(user.getMerchantId(), "merchant id is null!");

        SearchMemberInfoCondition condition = new SearchMemberInfoCondition();
        condition.setMerchantId(user.getMerchantId());
        condition.setMobile(phone);
        // The search is scoped to the current merchant, so the same phone registered at another
        // merchant gives the not-a-member error below.
        MemberDetailDTO memberDetailDTO = memberQuery.searchMemberDetailByMobile(condition);
        if (memberDetailDTO == null) {
            return ResponseUtils.errorCamel("000004", "该手机号不是会员");
        }
        BeanUtils.convertBean(memberDetailDTO, memberInfo);
        return ResponseUtils.successCamel(memberInfo);
    }

    /**
     * 通过门店ID获取小程序二维码
     *
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/downloadAppletQRCode", method = {RequestMethod.GET})
    @ResponseBody
    @Login
    @ApiOperation(value = "下载小程序二维码", notes = "通过门店ID获取小程序二维码图片，可用以注册。" +
            "该二维码图片永久有效，每次请求都会请求微信公众平台重新生成，因此建议APP调用此接口下载缓存至本地。")
    public CamelResponse<String> downloadAppletQRCode() throws Exception {

        // 获取商户Id和门店ID
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Both ids come from the logged-in user, so the code is generated for that user's store.
        Long merchantId = user.getMerchantId();
        Long storeId = user.getStoreId();

        CreateMemberAppletQRCodeCommand command = new CreateMemberAppletQRCodeCommand();
        command.setMerchantId(merchantId);
        command.setStoreId(storeId);
        MemberAppletQRCodeResult memberAppletQRCodeResult = memberAppletApplication.createQRCode(command);

        // 图片转为Base64字符串返回
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The image is written as PNG into memory and then Base64 encoded, so every 3 bytes become
        // 4 ASCII characters; for example, 300 bytes give 400 characters.
        ImageIO.write(memberAppletQRCodeResult.getBufferedImage(), "png", outputStream);
        outputStream.flush();
        String qrCodeStream = new String(Base64.encodeBase64(outputStream.toByteArray()));

        return ResponseUtils.successCamel(qrCodeStream);
    }

    /**
     * 人脸识别
     *
     * @throws Exception
     */
    @RequestMapping(value = "/faceRecognition", method = {RequestMethod.POST})
    @Login
    @ResponseBody
    @ApiOperation(value = "人脸识别", notes = "人脸识别验证")
    public CamelResponse<FaceRecognitionResponse> faceRecognition(@RequestBody @Validated FaceRecognitionRequest faceRecognitionRequest, HttpServletRequest request) throws Exception {

        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Without a current user the merchant id stays 0, so the union id becomes the
        // CUSTOMER_PRODUCT_ID system property plus "-0"; an unset property gives "null-0".
        Long merchantId = 0L;
        if (user != null) {
            merchantId = user.getMerchantId();
        }

        // 获取返回值
        FaceRecognitionResponse faceRecognitionResponse = new FaceRecognitionResponse();

        // unionId : 产品ID-商户Id
        String unionId = System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + merchantId;

        // AI请求命令
        AIRequestCommand aiRequestCommand = new AIRequestCommand();
        // 二进制流//图片URL
        aiRequestCommand.setAiFaceImageType(faceRecognitionRequest.typeIsStream() ? AIFaceImageType.IMAGE_BASE64 : AIFaceImageType.IMAGE_URL);
        aiRequestCommand.setAiMethod(AIMethod.RECOGNIZE_FACE);
        aiRequestCommand.setUnion_id(unionId);
        // The image payload and the image type come from the same typeIsStream test, so Base64
        // data is always paired with IMAGE_BASE64 and a URL with IMAGE_URL.
        aiRequestCommand.setImage(faceRecognitionRequest.typeIsStream() ? faceRecognitionRequest.getFaceImgStream() : faceRecognitionRequest.getFaceImgUrl());

        //请求AI人脸识别
        AiRecognizeFaceResponse aiResponse = (AiRecognizeFaceResponse) AIFaceUtils.aiMethod(aiRequestCommand);

        // Error code "0000" with a non-empty faceIds list is the only success path; a null
        // response, another code, or no face ids each throw AiException.
        if (aiResponse != null) {
            if ("0000".equals(aiResponse.getErrorCode())) {
                // 响应结果，获取响应会员、缓存会员ID
                if (aiResponse.getFaceIds() != null && aiResponse.getFaceIds().size() > 0) {

                    List<MemberInfoResponse> memberInfos = new ArrayList<>();
                    Set<Long> memberIdSet = new HashSet<>();
                    // Empty face ids and ids with no member are skipped silently, and if every id
                    // is skipped the call still succeeds with an empty list. The list may repeat a
                    // member while the set does not: faceIds ["a", "", "b"] with a and b both
                    // mapping to member 5 give two list entries and the set {5}.
                    aiResponse.getFaceIds().forEach(faceId -> {
                        if (StringUtils.isNotEmpty(faceId)) {
                            // 根据人脸ID获取会员
                            MemberDetailDTO memberDetailDTO = memberQuery.searchMemberDetailByFaceId(faceId);
                            if (memberDetailDTO != null) {
                                MemberInfoResponse memberInfoResponse = new MemberInfoResponse();
                                BeanUtils.convertBean(memberDetailDTO, memberInfoResponse);
                                memberInfos.add(memberInfoResponse);
                                memberIdSet.add(memberInfoResponse.getMemberId());
                            }
                        }
                    });

                    // The cache is initialized for the request's token header before the
                    // deduplicated ids are added, and only after every face id has been looked up.
                    faceRecognitionResponse.setMemberInfos(memberInfos);

                    //按token初始化缓存
                    faceRecognitionRedisService.init(request.getHeader("token"));
                    //添加用户到缓存
                    faceRecognitionRedisService.addRecognitionMemberIds(memberIdSet, true);

                    // 成功
                    return ResponseUtils.successCamel(faceRecognitionResponse);
                } else {
                    throw new AiException("AI人脸库返回faceIds为空");
                }
            } else {
                // The AI service's own error message becomes the exception message.
                throw new AiException(aiResponse.getErrorMsg());
            }
        } else {
            throw new AiException("AI人脸库服务发生了未知错误");
        }
    }
}

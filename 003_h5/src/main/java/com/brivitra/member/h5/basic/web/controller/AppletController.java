/*
 * Serves the member mini-program's endpoints under /h5: turning a mini-program login code into an
 * openid, logging in or registering by decrypted phone number or by verify code, saving the WeChat
 * profile, and several ways of capturing a member's face through an AI face service. Most handlers
 * read the per-request MbrUserContext from the inherited loginService, fill it with member data,
 * call application services for the lasting changes, and write the context back with
 * updateUserContext. getOpenId also stores the context as JSON in Redis, keyed by openid, for one
 * hour. decryptInfo and appletLogin then tie that openid to a member through a WX user mapping.
 * Face endpoints first upload the file and hand its download URL to the AI service. On success
 * they record the face image, and the face id where the service returns one, through two private
 * helpers.
 */
package com.brivitra.member.h5.basic.web.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.commons.AppletVerifyUtils;
import com.brivitra.commons.HttpMinimalUtils;
import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.response.UnderlineResponse;
import com.brivitra.commons.service.UploadFileService;
import com.brivitra.member.business.basic.ddd.application.LoginApplication;
import com.brivitra.member.business.basic.ddd.application.MemberApplication;
import com.brivitra.member.business.basic.ddd.application.command.AIFaceDalCommand;
import com.brivitra.member.business.basic.ddd.application.command.AIFaceImageType;
import com.brivitra.member.business.basic.ddd.application.command.AIFaceVideoType;
import com.brivitra.member.business.basic.ddd.application.command.AIMethod;
import com.brivitra.member.business.basic.ddd.application.command.AIRequestCommand;
import com.brivitra.member.business.basic.ddd.application.command.ModifyMemberCommand;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantUserId;
import com.brivitra.member.business.basic.ddd.domain.model.WechatMemberInfo;
import com.brivitra.member.business.basic.ddd.domain.model.WxAppletToken;
import com.brivitra.member.business.basic.ddd.domain.model.WxAppletTokenRepository;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.basic.ddd.query.MerchantUserInfoQuery;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.business.basic.mvc.service.MbrMerchantValidService;
import com.brivitra.member.business.common.utils.AIFace.AIAddFacePerProcessRequest;
import com.brivitra.member.business.common.utils.AIFace.AIAddFacePerProcessResponse;
import com.brivitra.member.business.common.utils.AIFace.AIBaseResponse;
import com.brivitra.member.business.common.utils.AIFace.AIFaceAddRequest;
import com.brivitra.member.business.common.utils.AIFace.AIFaceInputRequest;
import com.brivitra.member.business.common.utils.AIFace.AIFaceInputResponse;
import com.brivitra.member.business.common.utils.AIFace.AIFaceUpdateRequest;
import com.brivitra.member.business.common.utils.AIFace.AIMultiAddFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AIMultiUpdateFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AIUpdateFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AIVideoAddFaceRequest;
import com.brivitra.member.business.common.utils.AIFace.AIVideoAddFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AIVideoUpdateFaceRequest;
import com.brivitra.member.business.common.utils.AIFace.AIVideoUpdateFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AiAddFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AiBioassayFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AiException;
import com.brivitra.member.business.common.utils.AIFace.AiExceptionCode;
import com.brivitra.member.business.common.utils.AIFace.UpdateFaceInputRequest;
import com.brivitra.member.business.common.utils.AIFace.UpdateFaceInputResponse;
import com.brivitra.member.business.common.utils.AIFaceUtils;
import com.brivitra.member.business.common.utils.AIMethodUtils;
import com.brivitra.member.business.common.utils.WxEncodeUtil;
import com.brivitra.member.business.common.utils.WxSessionKeyUtil;
import com.brivitra.member.h5.basic.web.interceptor.Login;
import com.brivitra.member.h5.basic.web.request.LoginRequest;
import com.brivitra.member.h5.basic.web.request.WxGetOpenIdRequest;
import com.brivitra.member.h5.basic.web.response.applet.AppletEntryResponse;
import com.brivitra.member.h5.basic.web.response.applet.WxJscode2session;
import com.brivitra.member.h5.common.AppletConstants;
import com.brivitra.member.h5.coupon.web.response.response.UploadedFileResponse;
import com.brivitra.member.h5.coupon.web.response.response.WxGetOpenIdResponse;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(value = "/h5")
@Api(value = "会员小程序",tags = "会员小程序")
public class AppletController extends BaseController {

	private static final Logger log = LoggerFactory.getLogger(AppletController.class);

	/**
	 * Used only by getOpenId, to keep the serialized user context under the openid key with a
	 * one-hour expiry.
	 */
	@Autowired
	private StringRedisTemplate redisTemplate;

	@Autowired
	private MemberApplication memberApplication;

	@Autowired
	private MerchantUserInfoQuery merchantUserInfoQuery;

	@Autowired
	private MemberQuery memberQuery;

	@Autowired
	private LoginApplication loginApplication;

	/**
	 * Gives each merchant's mini-program app id and secret, which getOpenId needs to exchange the
	 * login code.
	 */
	@Autowired
	private WxAppletTokenRepository wxAppletTokenRepository;

	/**
	 * Every face endpoint stores the upload here first; the AI service is only ever given the
	 * resulting download URL, never the file bytes.
	 */
	@Autowired
	private UploadFileService uploadFileService;

	@Autowired
	private MemberRepository memberRepository;

	/**
	 * getOpenId reads it to find out whether an openid is already bound to a member of the
	 * merchant.
	 */
	@Autowired
	private MbrUserMappingRepository mbrUserMappingRepository;

	/**
	 * Jackson mapper that JacksonUtils uses both to parse remote JSON and to serialize the context
	 * cached in Redis.
	 */
	@Autowired
	private ObjectMapper objectMapper;

	@Autowired
	private MemberRedisDomainService memberRedisDomainService;
	
	/**
	 * In aiInput and aiUpdate, a merchant for which isValid returns true skips the AI call
	 * entirely; only the uploaded image URL is kept in the context.
	 */
	@Autowired
	private MbrMerchantValidService mbrMerchantValidService;

	/** The mini-program platform's openid service (host of /applet/getOpenId). */
	@Value("${applet.api.domain:http://applet.example}")
	private String appletApiDomain;
	
	/**
	 * 会员小程序登录接口
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@ApiOperation(value = "登录获取openId和sessionKey", httpMethod = "POST")
	@RequestMapping(value = "/getOpenId", method = RequestMethod.POST)
	public Response getOpenId(@RequestBody LoginRequest request) throws Exception {
		// Built up step by step with openid, session key, ismember, haveFace and isneedWxUserInfo;
		// it is returned on every success path.
		AppletEntryResponse res = new AppletEntryResponse();

		String appId;
		String appSecret;
		// Set only by one of the two exchange branches below; the mapping lookup and the Redis key
		// both use it.
		String aOpenid = null;
		String sessionKey = null;

		// Taken from the request body, not the context, because at this point the caller may have
		// no context for this merchant yet.
		Long merchantId = request.getMerchantId();
		MbrUserContext userContext = loginService.currentUserContext();
		// Early return when isValidLogin passes: no token lookup and no remote call happen, so
		// session_key is left unset in this response.
		if(isValidLogin(userContext,merchantId)){
			//如果openid存在 不需要登录
			res.setOpenid(userContext.getSubOpenId());
			res.setIsmember(true);
			// haveFace is true when the stored face id is non-blank; isneedWxUserInfo is true when
			// no avatar is stored yet, e.g. a member with headimgurl "" gets true.
			res.setHaveFace(!StringUtils.isBlank(userContext.getFaceId()));
			res.setIsneedWxUserInfo(StringUtils.isBlank(userContext.getHeadimgurl()));
			return ResponseUtils.success(res);
		}

		// One token per merchant and the fixed product id AppletConstants.MBR_APPLET_PID; a
		// missing token becomes error 9999 rather than an exception.
		WxAppletToken tokenVo = wxAppletTokenRepository.fromMerchantIdAndProductId(new MerchantId(merchantId), AppletConstants.MBR_APPLET_PID);

		if (tokenVo == null){
			return ResponseUtils.error("9999","该商户未申请小程序");
		}

		appId = tokenVo.getAuthorizerAppid();
		appSecret = tokenVo.getAuthorizerSecret();

		//这两个小程序直接调用微信code2Session接口
		if("YOUR_APPLET_APP_ID_1".equals(appId) || "YOUR_APPLET_APP_ID_2".equals(appId)){
			// Builds the code2Session query from app id, secret and the client's jscode with
			// grant_type=authorization_code; the helper returns the raw JSON body.
			String json = WxSessionKeyUtil.getOpenIdUrl("appid=" + appId + "&secret=" + appSecret +
					"&js_code=" + request.getJscode() + "&grant_type=authorization_code");
			// A blank body counts as a failed call and ends the request with a BaseException that
			// carries an empty code.
			if(StringUtils.isBlank(json)){
				log.error("请求微信code2Session接口失败");
				throw new BaseException("", "请求失败,请重试");
			}
			// ok() false means the platform returned an error; its errMsg is only logged, and the
			// client gets a generic retry message.
			WxJscode2session wxJscode2session = JacksonUtils.toObject(objectMapper, json, WxJscode2session.class);
			if(!wxJscode2session.ok()){
				log.error("微信code2Session接口返回失败信息:{}",wxJscode2session.getErrMsg());
				throw new BaseException("", "请求失败,请重试");
			}

			// On this branch the openid and session key come straight from the code2Session reply.
			aOpenid = wxJscode2session.getOpenid();
			res.setOpenid(aOpenid);
			res.setSession_key(wxJscode2session.getSession_key());
		}else {
			// Every other app id goes through the platform openid service: the JSON {appId,
			// jsCode} is signed by AppletVerifyUtils.sign and posted as a UTF-8 text/plain body.
			WxGetOpenIdRequest vo = new WxGetOpenIdRequest();
			vo.setAppId(appId);
			vo.setJsCode(request.getJscode());
			String jsonText = JacksonUtils.toJson(objectMapper, vo);
			String entryStr = AppletVerifyUtils.sign(jsonText);

			// Up to 5 s to get a pooled connection, 5 s to connect and 15 s waiting for data.
			RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(5000)
					.setConnectTimeout(5000).setSocketTimeout(15000).build();

			HttpEntity entity = new StringEntity(entryStr, ContentType.TEXT_PLAIN.withCharset(Consts.UTF_8));
			HttpMinimalUtils.RequestResult result = HttpMinimalUtils.post(appletApiDomain + "/applet/getOpenId", entity, requestConfig);
			if(result.result){
				WxGetOpenIdResponse wxGetOpenIdResponse = JacksonUtils.toObject(objectMapper,result.content,WxGetOpenIdResponse.class);
				// A reply whose data carries an empty openid is rejected before any mapping
				// lookup.
				if(StringUtils.isEmpty(wxGetOpenIdResponse.getData().getOpenid())){
					throw new BaseException("", "请求失败,请重试");
				}
				aOpenid = wxGetOpenIdResponse.getData().getOpenid();
				sessionKey = wxGetOpenIdResponse.getData().getSession_key();
			}
			res.setOpenid(aOpenid);
			res.setSession_key(sessionKey);
		}

		// Looks for an existing WX binding of this openid within the merchant; a hit means the
		// caller is already a member.
		MbrUserMapping mapping = mbrUserMappingRepository.getInMbrUserMappingByAopenId(merchantId,
				MbrUserMappingType.WX, aOpenid);
		if (mapping != null) {
			// Known member: a fresh context is filled from the member DTO, so nothing is carried
			// over from any earlier context.
			MemberDTO member = memberQuery.queryByMemberId(mapping.getMemberId().getId());

			userContext = MbrUserContext.builder().build();
			userContext.setMemberId(member.getId());
			userContext.setMerchantId(merchantId);
			userContext.setSubAppId(appId);
			userContext.setSubOpenId(aOpenid);
			userContext.setMobile(member.getMobile());
			userContext.setSex(member.getSex());
			userContext.setName(member.getName());
			userContext.setHeadimgurl(member.getHeadimgurl());
			userContext.setFaceId(member.getFaceId());
			// Optional.orElse evaluates its argument eagerly, so the default merchant user id is
			// queried even when the member already has a registering merchant user.
			userContext.setMerchantUserId(Optional.ofNullable(member.getRegisterMerchantUserId())
					.orElse(merchantUserInfoQuery.getDefaultMerchantUserId(merchantId)));
			// The face image comes from the mapping record, not from the member.
			userContext.setAiFaceImg(mapping.getAiFaceImg());

			res.setIsmember(true);
			res.setHaveFace(!StringUtils.isBlank(member.getFaceId()));
			res.setIsneedWxUserInfo(StringUtils.isBlank(member.getHeadimgurl()));

		} else {
			// Unknown openid: the context holds only openid, app id and merchant, with no member
			// id until decryptInfo or appletLogin binds one.
			userContext = MbrUserContext.builder().build();
			userContext.setSubOpenId(aOpenid);
			userContext.setSubAppId(appId);
			userContext.setMerchantId(merchantId);

			// A non-member is never asked for profile data here, so isneedWxUserInfo stays false.
			res.setIsmember(false);
			res.setHaveFace(false);
			res.setIsneedWxUserInfo(false);
		}

		//存用户信息，1小时过期
		redisTemplate.opsForValue().set(aOpenid,JacksonUtils.toJson(objectMapper, userContext),1, TimeUnit.HOURS);

		return ResponseUtils.success(res);
	}

	/**
	 * 对微信数据解密
	 * @param request
	 * @param servletRequest
	 * @return
	 */
	@ApiOperation(value = "对微信数据解密", httpMethod = "POST")
	@RequestMapping(value = "/decryptInfo", method = RequestMethod.POST)
	public Response decryptInfo(@RequestBody LoginRequest request,HttpServletRequest servletRequest) {
		//获取用户上下文
		MbrUserContext userContext = loginService.currentUserContext();

		// The app id was put into the context by getOpenId, and decryption needs the same app id.
		String appId = userContext.getSubAppId();
		// The session key and iv come from the client request, not from the server-side context.
		String decrypt = WxEncodeUtil.decrypt(appId,request.getEncryptedData(),
				request.getSessionKey(),request.getIv());
		log.info("解密参数：appId = {}, EncryptedData={}, Iv={}",
				appId,request.getEncryptedData(),request.getIv());

		// A blank result means decryption failed, so a BaseException is thrown.
		if (StringUtils.isBlank(decrypt)) {
			throw new BaseException("", "解密手机号码失败");
		}
		// The decrypted text is expected to be a JSON object; a null parse result is reported as
		// error 9999.
		JSONObject jsonObject = JSONObject.parseObject(decrypt);
		if (jsonObject == null) {
			return ResponseUtils.error("9999", "解密微信数据失败");
		}

		// Only the phoneNumber field is used to find or create the member.
		String phoneNumber = (String)jsonObject.get("phoneNumber");
		if (StringUtils.isBlank(phoneNumber)) {
			throw new BaseException("", "解密数据中手机号码不存在");
		}
		// Members are matched per merchant by mobile. When none exists, a new one is registered
		// under the merchant's default merchant user, and its new id is copied back into the
		// context.
		MemberDTO member = memberQuery.queryByMerchantAndMobile(userContext.getMerchantId(), phoneNumber);
		if (member == null) {
			userContext.setMobile(phoneNumber);
			userContext.setMerchantUserId(merchantUserInfoQuery.getDefaultMerchantUserId(userContext.getMerchantId()));
			Member m = loginApplication.wxAppletRegister(userContext);
			userContext.setMemberId(m.getId().getId());
		} else {
			// Existing member: the profile fields are copied over, and the merchant user id falls
			// back to the default when no registering merchant user is set.
			userContext.setMemberId(member.getId());
			userContext.setMobile(member.getMobile());
			userContext.setSex(member.getSex());
			userContext.setName(member.getName());
			userContext.setHeadimgurl(member.getHeadimgurl());
			userContext.setFaceId(member.getFaceId());
			userContext.setMerchantUserId(Optional.ofNullable(member.getRegisterMerchantUserId())
					.orElse(merchantUserInfoQuery.getDefaultMerchantUserId(userContext.getMerchantId())));
		}

		//绑定客户端userId和openId
		MbrUserMapping userMapping = new MbrUserMapping(new MemberId(userContext.getMemberId()),
				new MerchantId(userContext.getMerchantId()),null,null, MbrUserMappingType.WX,
				userContext.getSubOpenId(), null, null);
		// Binds the context's openid to the member as a WX mapping; the other mapping fields are
		// left null.
		loginApplication.bindWXUserMapping(userContext.getMemberId(),userMapping);

		// Must run after the member id is set, otherwise the stored context would still lack the
		// member.
		loginService.updateUserContext(userContext);

		// The full decrypted object, including the phone number, is returned to the client.
		return ResponseUtils.success(jsonObject);
	}

	/**
	 * 会员小程序登录接口-验证码
	 * @param request
	 * @param loginRequest
	 * @return
	 * @throws Exception
	 */
	@ApiOperation(value = "会员小程序登录接口-验证码", httpMethod = "POST")
	@RequestMapping(value = "/appletLogin", method = RequestMethod.POST)
	public Response appletLogin(HttpServletRequest request, @RequestBody LoginRequest loginRequest) throws Exception {
		//1.校验验证码是否正确
		checkVerifyCode(loginRequest.getMobile(), loginRequest.getVerifyCode());

		//2.获取用户上下文
		MbrUserContext userContext = loginService.currentUserContext();

		// The mobile is read after checkVerifyCode has accepted it, so only a verified number
		// reaches the lookup.
		String mobile = loginRequest.getMobile();
		//3.根据手机号码查询会员,不存在则注册
		Member member = memberRepository.fromMerchantIdAndMobile(new MerchantId(loginRequest.getMerchantId()), mobile);

		// Uses the Member domain object, not a DTO, which is why sex is read through .value and
		// the merchant user id is wrapped and unwrapped as MerchantUserId.
		if (member != null) {
			//如果存在复制会员信息
			userContext.setMemberId(member.getId().getId());
			userContext.setMobile(member.getMobile());
			userContext.setSex(member.getSex().value);
			userContext.setName(member.getName());
			userContext.setHeadimgurl(member.getHeadimgurl());
			userContext.setFaceId(member.getFaceId());
			// orElse always builds the default MerchantUserId, and so queries it, before deciding
			// which one to use.
			userContext.setMerchantUserId(Optional.ofNullable(member.getOperationInfo().getMerchantUserId())
					.orElse(new MerchantUserId(merchantUserInfoQuery.getDefaultMerchantUserId(userContext.getMerchantId()))).getId());
		} else {
			//注册会员
			userContext.setMobile(mobile);
			// A new member is registered under the default merchant user of the merchant currently
			// in the context.
			userContext.setMerchantUserId(merchantUserInfoQuery.getDefaultMerchantUserId(userContext.getMerchantId()));
			member = loginApplication.wxAppletRegister(userContext);
			userContext.setMemberId(member.getId().getId());
		}
		// The request's merchant id and mobile are written last and override whatever the context
		// held.
		userContext.setMerchantId(loginRequest.getMerchantId());
		userContext.setMobile(mobile);

		//绑定客户端userId和openId
		MbrUserMapping userMapping = new MbrUserMapping(new MemberId(userContext.getMemberId()),
				new MerchantId(userContext.getMerchantId()),null,null, MbrUserMappingType.WX,
				userContext.getSubOpenId(), null, null);
		// Binds the openid in the context to this member, as decryptInfo does.
		loginApplication.bindWXUserMapping(userContext.getMemberId(),userMapping);

		loginService.updateUserContext(userContext);

		return ResponseUtils.success();
	}

	/*
	* 录入人脸
	* */
	private Response addFace(MbrUserContext userContext) throws Exception {
		// Adds a face to the AI library from the image URL already stored in the context;
		// bioassayFace sets that URL just before calling here.
		AIRequestCommand command = new AIRequestCommand();
		//图片路径
		command.setImage(userContext.getAiFaceImg());
		command.setAiFaceImageType(AIFaceImageType.IMAGE_URL);
		command.setAiMethod(AIMethod.ADD_FACE);
		// The union id is the CUSTOMER_PRODUCT_ID system property, a dash, then the merchant id;
		// e.g. property "p" and merchant 42 give "p-42". An unset property yields "null-42". The
		// same scheme is used by every AI call in this class.
		command.setUnion_id(System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + userContext.getMerchantId());
		// AIFaceUtils.aiMethod returns a type chosen by the AI method, so the cast must match
		// ADD_FACE.
		AiAddFaceResponse aiAddFaceResponse = (AiAddFaceResponse) AIFaceUtils.aiMethod(command);
		//转换错误编码-error_msg
		aiAddFaceResponse.setErrorMsg(AiExceptionCode.get(aiAddFaceResponse.getErrorCode()).msg);
		if (aiAddFaceResponse != null) {
			// Only error code "0000" counts as success; any other code throws AiException with the
			// message that AiExceptionCode maps it to.
			if (!"0000".equals(aiAddFaceResponse.getErrorCode())) {
				throw new AiException(aiAddFaceResponse.getErrorMsg());
			}
			//插入更新数据
			AIFaceDalCommand dalCommand = new AIFaceDalCommand();
			// The DAL command bundles the method, the AI reply and the context, and
			// updateAIFaceMember uses them to store the face result for the member.
			dalCommand.setAiMethod(AIMethod.ADD_FACE);
			dalCommand.setAiResponse(aiAddFaceResponse);
			dalCommand.setMbrUserContext(userContext);
			//录入人脸后的处理
			memberApplication.updateAIFaceMember(dalCommand);
			return ResponseUtils.success();
		} else {
			throw new AiException("AI人脸库发生未知异常");
		}
	}

	/*
	* 更新人脸
	* */
	private Response updateFace(MemberDTO member, MbrUserContext userContext) throws Exception {
		// Same flow as addFace, but it replaces the member's existing face in the library, so the
		// current face id is required.
		AIRequestCommand command = new AIRequestCommand();
		command.setUnion_id(System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + userContext.getMerchantId());
		command.setAiMethod(AIMethod.UPDATE_FACE);
		// The face id comes from the member DTO loaded by the caller, not from the context.
		command.setFace_id(member.getFaceId());
		//图片路径
		command.setImage(userContext.getAiFaceImg());
		command.setAiFaceImageType(AIFaceImageType.IMAGE_URL);
		// The cast must match UPDATE_FACE, as in addFace.
		AIUpdateFaceResponse aiUpdateFaceResponse = (AIUpdateFaceResponse) AIFaceUtils.aiMethod(command);
		//转换错误编码-error_msg
		aiUpdateFaceResponse.setErrorMsg(AiExceptionCode.get(aiUpdateFaceResponse.getErrorCode()).msg);
		if (aiUpdateFaceResponse != null) {
			// Any code other than "0000" ends the update with the mapped message.
			if (!"0000".equals(aiUpdateFaceResponse.getErrorCode())) {
				throw new AiException(aiUpdateFaceResponse.getErrorMsg());
			}
			//插入更新数据
			AIFaceDalCommand dalCommand = new AIFaceDalCommand();
			// updateAIFaceMember is told this is an update, so it receives the update reply rather
			// than an add reply.
			dalCommand.setAiMethod(AIMethod.UPDATE_FACE);
			dalCommand.setAiResponse(aiUpdateFaceResponse);
			dalCommand.setMbrUserContext(userContext);
			//更新人脸后的处理
			memberApplication.updateAIFaceMember(dalCommand);
			return ResponseUtils.success();
		} else {
			throw new AiException("AI人脸库发生未知异常");
		}
	}

	/**
	 * 人脸录入or更新
	 * @param file
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@ApiOperation(value = "AI人脸",httpMethod = "POST")
	@RequestMapping(value = "/bioassayFace", method = RequestMethod.POST)
	@Login
	public Response bioassayFace(MultipartFile file,HttpServletRequest request) throws Exception {
		// The member is loaded so that the branch below can tell whether a face id already exists.
		MbrUserContext userContext = loginService.currentUserContext();
		MemberDTO member = memberQuery.queryByMemberId(userContext.getMemberId());
		// Uploads first; the liveness check only sees the uploaded file's download URL.
		String fileKey = uploadFileService.uploadFile(file.getInputStream(),
				file.getOriginalFilename());
		UploadedFileResponse response = new UploadedFileResponse(fileKey, uploadFileService
				.getDownloadUrl(fileKey));
		AIRequestCommand command = new AIRequestCommand();
		command.setAiMethod(AIMethod.BIOASSAY_FACE);
		// The videoType request parameter is turned into the video-type enum by
		// AIFaceVideoType.getType.
		command.setAiFaceVideoType(AIFaceVideoType.getType(request.getParameter("videoType")));
		command.setVideo_url(response.getUrl());
		// Runs the liveness check on the uploaded video.
		AiBioassayFaceResponse bioassayFaceResponse = AIFaceUtils.<AiBioassayFaceResponse>aiMethod(command);
		//转换错误编码-error_msg
		bioassayFaceResponse.setErrorMsg(AiExceptionCode.get(bioassayFaceResponse.getErrorCode()).msg);
		if (bioassayFaceResponse != null) {
			// Must come before addFace or updateFace, because both read the image URL from the
			// context.
			userContext.setAiFaceImg(bioassayFaceResponse.getImageUrl());
			// On success a blank face id leads to addFace and an existing one to updateFace. Their
			// return values are discarded, but either one throws AiException on failure, which
			// stops the mapping bind below.
			if ("0000".equals(bioassayFaceResponse.getErrorCode())) {
				//如果faceid不存在
				if (StringUtils.isBlank(member.getFaceId())) {
					addFace(userContext);
				} else {
					//如果faceId存在
					updateFace(member, userContext);
				}

				//绑定会员人脸图片
				MbrUserMapping userMapping = new MbrUserMapping(new MemberId(member.getId()),
						new MerchantId(member.getMerchantId()),null,null, MbrUserMappingType.WX,
						null, userContext.getAiFaceImg(), null);
				// The mapping carries only the face image; its openid is null here, unlike in the
				// login flows.
				loginApplication.bindWXUserMapping(userContext.getMemberId(),userMapping);
				loginService.updateUserContext(userContext);

				return ResponseUtils.success();
			}
			// A liveness code other than "0000" throws with the mapped message; the context change
			// above is not written back.
			throw new AiException(bioassayFaceResponse.getErrorMsg());
		} else {
			throw new AiException("AI人脸库发生未知异常");
		}
	}

	/**
	 * 微信用户信息获取
	 * @param loginRequest
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@ApiOperation(value = "微信用户信息获取",httpMethod = "POST")
	@RequestMapping(value = "/memberInfo", method = RequestMethod.POST)
	@Login
	public Response memberInfo(@RequestBody LoginRequest loginRequest,HttpServletRequest request) throws Exception {
		// Only member id and merchant id are taken from the context; every profile value comes
		// from the client's memberInfo JSON.
		MbrUserContext userContext = loginService.currentUserContext();
		//微信用户信息
		WechatMemberInfo info = JSONObject.parseObject(loginRequest.getMemberInfo(), WechatMemberInfo.class);
		// Fills the modify command with avatar, nickname and sex taken from the WeChat info.
		ModifyMemberCommand command = new ModifyMemberCommand();
		command.setMemberId(userContext.getMemberId());
		command.setHeadimgurl(info.getAvatarUrl());
		// Always the merchant's default merchant user, whatever merchant user the member
		// registered under.
		command.setMerchantUserId(merchantUserInfoQuery.getDefaultMerchantUserId(userContext.getMerchantId()));
		// Gender "1" is stored as 0 and any other value as 1, e.g. "2" gives 1. Gender must be
		// non-null, since equals is called on it.
		command.setSex(info.getGender().equals("1") ? (byte) 0 : (byte) 1);
		command.setName(info.getNickName());
		command.setMerchantId(userContext.getMerchantId());
		memberApplication.modifyMember(command);

		return ResponseUtils.success();
	}

	/**
	 * AI2.0会员采集预处理
	 * @param request
	 * @return
	 * @throws AiException
	 */
	@ApiOperation(value = "AI会员采集预处理",httpMethod = "POST",tags = "AI2.0")
	@RequestMapping(value = "/preInputFace", method = RequestMethod.POST)
	@Login
	public Response preInputFace(HttpServletRequest request) throws AiException {
		// Asks the AI service to prepare a face capture for this member and returns its data
		// unchanged on success.
		MbrUserContext userContext = loginService.currentUserContext();
		AIAddFacePerProcessRequest perProcessRequest = new AIAddFacePerProcessRequest();
		perProcessRequest.setUnion_id(System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + userContext.getMerchantId());
		// The member id is sent as text; a null id becomes "null".
		perProcessRequest.setMember_id(userContext.getMemberId() + "");
		AIBaseResponse<AIAddFacePerProcessResponse> baseResponse = AIMethodUtils.perInputFace(perProcessRequest);
		// A code other than "0000" is returned as an error response, not thrown.
		if ("0000".equals(baseResponse.getErrorCode())) {
			return ResponseUtils.success(baseResponse.getData());
		}
		return ResponseUtils.error(baseResponse.getErrorCode(), AiExceptionCode.get(baseResponse.getErrorCode()).msg);
	}

	/**
	 * AI2.0会员人脸采集
	 * @param file
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@ApiOperation(value = "AI会员人脸采集",httpMethod = "POST",tags = "AI2.0")
	@RequestMapping(value = "/inputFace", method = RequestMethod.POST)
	@Login
	public Response inputFace(MultipartFile file,HttpServletRequest request) throws Exception {
		// The feature image is uploaded before the feature code is checked.
		String fileKey = uploadFileService.uploadFile(file.getInputStream(), file.getOriginalFilename());
		UploadedFileResponse response = new UploadedFileResponse(fileKey, uploadFileService.getDownloadUrl(fileKey));
		MbrUserContext userContext = loginService.currentUserContext();
		AIFaceInputRequest inputRequest = new AIFaceInputRequest();
		inputRequest.setUnion_id(System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + userContext.getMerchantId());
		inputRequest.setMember_id(userContext.getMemberId() + "");
		inputRequest.setFeature_image(response.getUrl());
		// aiFeatureFace is required; a blank value or the literal text "null" is rejected with
		// AiException.
		String featureFace = request.getParameter("aiFeatureFace");
		if (StringUtils.isBlank(featureFace) || "null".equals(featureFace)) {
			throw new AiException("无法正确识别特征码");
		}
		inputRequest.setFeature_face(featureFace);
		// Sends the feature image URL and feature code for this member to the AI input call.
		AIBaseResponse<AIFaceInputResponse> inputResponse = AIMethodUtils.inputFace(inputRequest);
		// Maps the returned code to its readable message before the code is checked.
		inputResponse.setErrorMsg(AiExceptionCode.get(inputResponse.getErrorCode()).msg);
		if (inputResponse == null) {
			throw new AiException("人脸采集接口回调数据缺失");
		}
		// Capture may take several calls; the face is recorded only once collectionOver is true,
		// and earlier successful calls just return the service data.
		if ("0000".equals(inputResponse.getErrorCode())) {
			AIFaceInputResponse aiFaceInputResponse = inputResponse.getData();
			if (Boolean.TRUE.equals(aiFaceInputResponse.getCollectionOver())) {
				//图片地址
				String imageUrl =  (String) aiFaceInputResponse.getFaceImage();
				//人脸id
				String faceId = (String) aiFaceInputResponse.getFaceId();
				// Saves image and face id, then mirrors them into the context.
				addFaceUpdateCurrentUser(userContext, imageUrl, faceId);
			}
			return ResponseUtils.success(inputResponse.getData());
		}
		return ResponseUtils.error(inputResponse.getErrorCode(), AiExceptionCode.get(inputResponse.getErrorCode()).msg);
	}

	/**
	 * AI2.0人脸图片更新
	 * @param file
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@ApiOperation(value = "AI人脸更新采集",httpMethod = "POST",tags = "AI2.0")
	@RequestMapping(value = "/updateInputFace", method = RequestMethod.POST)
	@Login
	public Response updateInputFace(MultipartFile file,HttpServletRequest request) throws Exception {
		// Same upload-and-feature-code steps as inputFace, but it updates the face the context
		// already holds.
		String fileKey = uploadFileService.uploadFile(file.getInputStream(), file.getOriginalFilename());
		UploadedFileResponse response = new UploadedFileResponse(fileKey, uploadFileService.getDownloadUrl(fileKey));
		MbrUserContext userContext = loginService.currentUserContext();
		UpdateFaceInputRequest aiUpdateRequest = new UpdateFaceInputRequest();
		aiUpdateRequest.setUnion_id(System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + userContext.getMerchantId());
		aiUpdateRequest.setFeature_image(response.getUrl());
		String featureFace = request.getParameter("aiFeatureFace");
		if (StringUtils.isBlank(featureFace) || "null".equals(featureFace)) {
			throw new AiException("无法正确识别特征码");
		}
		aiUpdateRequest.setFeature_face(featureFace);
		aiUpdateRequest.setMember_id(userContext.getMemberId() + "");
		// The face id comes from the context, so the member must already have one recorded.
		aiUpdateRequest.setFace_id(userContext.getFaceId());
		AIBaseResponse<UpdateFaceInputResponse> baseResponse = AIMethodUtils.updateFace(aiUpdateRequest);
		// A null reply is turned into an AiException.
		if (baseResponse == null) {
			throw new AiException("更新人脸返回参数为空");
		}
		if ("0000".equals(baseResponse.getErrorCode())) {
			//获取人脸图片地址
			UpdateFaceInputResponse updateFaceInputResponse = baseResponse.getData();
			// A blank face image leaves both the stored image and the context untouched, while the
			// call still reports success.
			if (StringUtils.isNotBlank((String) updateFaceInputResponse.getFaceImage())) {
				//图片地址
				String faceImg =  (String) updateFaceInputResponse.getFaceImage();
				updateUserContext(userContext, faceImg);
			}
			// The service data is returned on success whether or not an image was recorded.
			return ResponseUtils.success(baseResponse.getData());
		}
		return ResponseUtils.error(baseResponse.getErrorCode(), AiExceptionCode.get(baseResponse.getErrorCode()).msg);
	}

	/**
	 * AI会员人脸视频录入
	 *  接口调用输入：视频链接
	 * @param file
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@ApiOperation(value = "AI会员人脸视频录入", httpMethod = "POST", tags = "AI会员人脸视频录入")
	@RequestMapping(value = "/video/input", method = RequestMethod.POST)
	@Login
	public Response input (MultipartFile file,HttpServletRequest request) throws Exception {
		//视频url
		String fileKey = uploadFileService.uploadFile(file.getInputStream(), file.getOriginalFilename());
		// The uploaded video's download URL is what the AI video call receives.
		UploadedFileResponse response = new UploadedFileResponse(fileKey, uploadFileService.getDownloadUrl(fileKey));

		MbrUserContext userContext = loginService.currentUserContext();
		AIVideoAddFaceRequest addFaceRequest = new AIVideoAddFaceRequest();
		// The request carries only the union id and video path; no member id is sent.
		addFaceRequest.setUnion_id(System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + userContext.getMerchantId());
		addFaceRequest.setVideo_path(response.getUrl());
		// Asks the AI service to add a face from the uploaded video.
		AIBaseResponse<AIVideoAddFaceResponse> inputResponse = AIMethodUtils.videoAddFace(addFaceRequest);
		// The null check comes before setErrorMsg here, so a missing reply becomes an AiException.
		if (inputResponse == null) {
			throw new AiException("人脸采集接口回调数据缺失");
		}
		inputResponse.setErrorMsg(AiExceptionCode.get(inputResponse.getErrorCode()).msg);
		// On success the image and face id are recorded right away; there is no multi-step
		// collection flag as in inputFace.
		if ("0000".equals(inputResponse.getErrorCode())) {
			AIVideoAddFaceResponse aiFaceInputResponse = inputResponse.getData();
			//图片地址
			String imageUrl =  (String) aiFaceInputResponse.getFaceImage();
			//人脸id
			String faceId = (String) aiFaceInputResponse.getFaceId();
			addFaceUpdateCurrentUser(userContext, imageUrl, faceId);
			return ResponseUtils.success(inputResponse.getData());
		}
		// Failures are returned, not thrown, as an UnderlineResponse with success false, the code,
		// its mapped message and any data from the service.
		UnderlineResponse re = new UnderlineResponse(false, inputResponse.getErrorCode(), AiExceptionCode.get(inputResponse.getErrorCode()).msg);
		re.setData(inputResponse.getData());
		return re;
	}

	/**
	 * Video form of a face update: it replaces the face the context holds with one taken from the
	 * uploaded video.
	 */
	@ApiOperation(value = "AI视频人脸更新", httpMethod = "POST", tags = "AI视频人脸更新")
	@RequestMapping(value = "/video/update", method = RequestMethod.POST)
	@Login
	public Response videoUpdateFace(MultipartFile file, HttpServletRequest request) throws Exception {
		//视频url
		String fileKey = uploadFileService.uploadFile(file.getInputStream(), file.getOriginalFilename());
		UploadedFileResponse response = new UploadedFileResponse(fileKey, uploadFileService.getDownloadUrl(fileKey));

		MbrUserContext userContext = loginService.currentUserContext();
		AIVideoUpdateFaceRequest aiUpdateRequest = new AIVideoUpdateFaceRequest();
		aiUpdateRequest.setUnion_id(System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + userContext.getMerchantId());
		aiUpdateRequest.setVideo_path(response.getUrl());
		// Uses the face id in the context, as updateInputFace does.
		aiUpdateRequest.setFace_id(userContext.getFaceId());
		AIBaseResponse<AIVideoUpdateFaceResponse> baseResponse = AIMethodUtils.videoUpdateFace(aiUpdateRequest);
		// A null reply is turned into an AiException.
		if (baseResponse == null) {
			throw new AiException("更新人脸返回参数为空");
		}
		if ("0000".equals(baseResponse.getErrorCode())) {
			//获取人脸图片地址
			AIVideoUpdateFaceResponse updateFaceInputResponse = baseResponse.getData();
			// Unlike updateInputFace, the returned image is recorded without a blank check.
			String faceImg =  (String) updateFaceInputResponse.getFaceImage();
			updateUserContext(userContext, faceImg);
			return ResponseUtils.success(baseResponse.getData());
		}
		// Failures are returned in the same UnderlineResponse form as the video input endpoint.
		UnderlineResponse re = new UnderlineResponse(false, baseResponse.getErrorCode(), AiExceptionCode.get(baseResponse.getErrorCode()).msg);
		re.setData(baseResponse.getData());
		return re;
	}

	/**
	 * AI人脸最终版本新增人脸
	 *  接口调用输入：图片链接
	 * @param file
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@ApiOperation(value = "AI人脸最终版本新增人脸", httpMethod = "POST", tags = "AI人脸最终版本新增人脸")
	@RequestMapping(value = "/ai/input", method = RequestMethod.POST)
	@Login
	public Response aiInput(MultipartFile file,HttpServletRequest request) throws Exception {
		// The upload happens before the merchant check, so both branches below have the URL.
		String fileKey = uploadFileService.uploadFile(file.getInputStream(), file.getOriginalFilename());
		UploadedFileResponse response = new UploadedFileResponse(fileKey, uploadFileService.getDownloadUrl(fileKey));

		MbrUserContext userContext = loginService.currentUserContext();
		
		// isValid false means the AI service is called; true means only the uploaded URL is kept.
		if(!mbrMerchantValidService.isValid(userContext.getMerchantId())) {
			// The uploaded image URL is sent with the image-URL type and the usual union id.
			AIFaceAddRequest aiFaceAddRequest = AIFaceAddRequest.builder()
					.image(response.getUrl())
					.image_type(AIFaceImageType.IMAGE_URL.value)
					.union_id(System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + userContext.getMerchantId())
					.build();
			
			// Calls the AI add-face service; a null reply is turned into an AiException.
			AIBaseResponse<AIMultiAddFaceResponse> addFaceResponse = AIMethodUtils.aiAddFaceFinal(aiFaceAddRequest);
			if (addFaceResponse == null) {
				throw new AiException("更新人脸返回参数为空");
			}
			// The full AI reply is logged as JSON.
			log.info("AI人脸返回：" + JSON.toJSONString(addFaceResponse));
			if ("0000".equals(addFaceResponse.getErrorCode())) {
				//获取人脸图片地址
				AIMultiAddFaceResponse faceResponse = addFaceResponse.getData();
				//图片地址
				String imageUrl =  (String) faceResponse.getFaceImage();
				//人脸id
				String faceId = (String) faceResponse.getFaceId();
				addFaceUpdateCurrentUser(userContext, imageUrl, faceId);
				// The reply is returned through successCamel, while failures below use the
				// underscore-style UnderlineResponse.
				return ResponseUtils.successCamel(faceResponse);
			}
			
			// Failures are returned with the mapped message and any data from the service, not
			// thrown.
			UnderlineResponse re = new UnderlineResponse(false, addFaceResponse.getErrorCode(), 
					AiExceptionCode.get(addFaceResponse.getErrorCode()).msg);
			re.setData(addFaceResponse.getData());
			return re;
		} else {
			// No face id is produced here: only the context's image is set, and nothing is stored
			// through loginApplication.
			AIMultiAddFaceResponse faceResponse = new AIMultiAddFaceResponse();
			faceResponse.setFaceImage(response.getUrl());
			userContext.setAiFaceImg(response.getUrl());
			loginService.updateUserContext(userContext);
			return ResponseUtils.successCamel(faceResponse);
		}

	}

	/**
	 * Stores image and face id through entryFaceSuccess before touching the context; if that call
	 * throws, the context is left unchanged.
	 */
	private void addFaceUpdateCurrentUser(MbrUserContext userContext, String imageUrl, String faceId) {
		loginApplication.entryFaceSuccess(userContext.getMemberId(), userContext.getMerchantId(), imageUrl, faceId);
		userContext.setAiFaceImg(imageUrl);
		userContext.setFaceId(faceId);
		loginService.updateUserContext(userContext);
	}

	/**
	 * Changes only the face image in the mapping and the context; the face id stays as it was.
	 * Unlike loginService.updateUserContext, this one also writes through loginApplication.
	 */
	private void updateUserContext(MbrUserContext userContext, String faceImg) {
		loginApplication.inputFaceImgUrlUserMapping(userContext.getMemberId(), userContext.getMerchantId(), faceImg);
		userContext.setAiFaceImg(faceImg);
		loginService.updateUserContext(userContext);
	}

	/**
	 * AI人脸最终版本更新人脸
	 *  接口调用输入：图片链接
	 * @param file
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@ApiOperation(value = "AI人脸最终版本更新人脸", httpMethod = "POST", tags = "AI人脸最终版本更新人脸")
	@RequestMapping(value = "/ai/update", method = RequestMethod.POST)
	@Login
	public Response aiUpdate(MultipartFile file, HttpServletRequest request) throws Exception {
		// Same structure as aiInput, but it updates the face already recorded in the context.
		String fileKey = uploadFileService.uploadFile(file.getInputStream(), file.getOriginalFilename());
		UploadedFileResponse response = new UploadedFileResponse(fileKey, uploadFileService.getDownloadUrl(fileKey));

		MbrUserContext userContext = loginService.currentUserContext();
		
		// As in aiInput, isValid true skips the AI service.
		if(!mbrMerchantValidService.isValid(userContext.getMerchantId())) {
			// Sends the existing face id from the context along with the new image URL.
			AIFaceUpdateRequest aiFaceUpdateRequest = AIFaceUpdateRequest.builder()
					.face_id(userContext.getFaceId())
					.image(response.getUrl())
					.image_type(AIFaceImageType.IMAGE_URL.value)
					.union_id(System.getProperty("CUSTOMER_PRODUCT_ID") + "-" + userContext.getMerchantId())
					.build();
			
			// Calls the AI update-face service; a null reply is turned into an AiException.
			AIBaseResponse<AIMultiUpdateFaceResponse> aiResponse = AIMethodUtils.aiUpdateFaceFinal(aiFaceUpdateRequest);
			if (aiResponse == null) {
				throw new AiException("更新人脸返回参数为空");
			}
			log.info("AI人脸返回：" + JSON.toJSONString(aiResponse));
			if ("0000".equals(aiResponse.getErrorCode())) {
				//获取人脸图片地址
				AIMultiUpdateFaceResponse faceResponse = aiResponse.getData();
				String faceImg =  (String) faceResponse.getFaceImage();
				// Only the image is refreshed; the face id is unchanged.
				updateUserContext(userContext, faceImg);
				return ResponseUtils.successCamel(faceResponse);
			}
			
			// Failures are returned with the mapped message and any data from the service, not
			// thrown.
			UnderlineResponse re = new UnderlineResponse(false, aiResponse.getErrorCode(), 
					AiExceptionCode.get(aiResponse.getErrorCode()).msg);
			re.setData(aiResponse.getData());
			return re;
		} else {
			// Returns the uploaded URL as the face image and updates only the context.
			AIMultiUpdateFaceResponse faceResponse = new AIMultiUpdateFaceResponse();
			faceResponse.setFaceImage(response.getUrl());
			userContext.setAiFaceImg(response.getUrl());
			loginService.updateUserContext(userContext);
			return ResponseUtils.successCamel(faceResponse);
		}

	}

}

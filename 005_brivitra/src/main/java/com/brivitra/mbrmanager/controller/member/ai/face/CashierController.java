/*
 * Handles cashier device login and logout, plus a public lookup of a merchant's name and logo.
 * Login compares the password's MD5 hex with the stored user record, then writes two Redis string
 * entries keyed by a fresh token. The token key holds the device and client record, and
 * "memberValue" plus the token holds merchant, store and terminal data; both expire after 30 days.
 * Logout removes both keys using the "token" request header, so the two key formats here must stay
 * in step with each other and with whatever reads them.
 */
package com.brivitra.mbrmanager.controller.member.ai.face;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.request.member.ai.face.LoginCashierRequest;
import com.brivitra.mbrmanager.response.member.ai.face.CashierLoginInfoResponse;
import com.brivitra.mbrmanager.response.member.ai.face.MerchantSimpleInfoResponse;
import com.brivitra.member.query.MerchantInfoQuery;
import com.brivitra.member.query.MerchantUserInfoQuery;
import com.brivitra.member.query.dto.MerchantInfoDTO;
import com.brivitra.member.query.dto.MerchantUserDTO;
import com.brivitra.member.query.dto.UserInfoDTO;
import com.brivitra.privileges.user.server.model.ClientMemberValue;
import com.brivitra.publicmodule.domain.upload.service.UploadFileService;
import com.brivinia.partner.platform.model.AgentClientToken;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotNull;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/app/member/ai/face/cashier", produces = MediaType.APPLICATION_JSON_VALUE)
@Api(value = "收银端 - 账户", tags = "收银端 - 账户")
public class CashierController {

    @Autowired
    private MerchantUserInfoQuery merchantUserInfoQuery;
    @Autowired
    private MerchantInfoQuery merchantInfoQuery;
    @Autowired
    private UploadFileService uploadFileService;

    /**
     * Stores the login session entries; keys and values are plain strings, with values written as
     * fastjson JSON.
     */
    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * 登录
     *
     * @param loginCashierRequest
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/login", method = {RequestMethod.POST})
    @ResponseBody
    @ApiOperation(value = "登录", notes = "收银员登录，登录成功会返回用户信息")
    public CamelResponse<CashierLoginInfoResponse> login(@RequestBody @Validated LoginCashierRequest loginCashierRequest) throws Exception {
        // Returns error 000004 with one message for both an unknown username and a wrong password;
        // otherwise returns a success response carrying the token and user details.
        CamelResponse<CashierLoginInfoResponse> response = null;
        //查询用户信息
        MerchantUserDTO merchantUserDTO = merchantUserInfoQuery.queryMerchantUserInfoByUsername(loginCashierRequest.getUsername());
        // The submitted password is hashed with MD5 to lowercase hex and compared exactly with the
        // stored string, so the stored value must be in that same form.
        if (merchantUserDTO == null || !DigestUtils.md5Hex(loginCashierRequest.getPassword()).equals(merchantUserDTO.getPassword())) {
            response = ResponseUtils.errorCamel("000004", "用户名或密码错误");
        } else {
            //生成token
            String token = generateToken(merchantUserDTO.getId());

            //获取用户余下信息
            UserInfoDTO userInfoDTO = merchantUserInfoQuery.queryUserInfo(merchantUserDTO.getId());

            // Terminal data comes from the request's MAC address and device type, the merchant
            // from the user record, and the store from the extra user info.
            ClientMemberValue clientMemberValue = new ClientMemberValue();
            clientMemberValue.setMerchantId(merchantUserDTO.getMerchantId());
            clientMemberValue.setStoreId(userInfoDTO.getStoreId());
            clientMemberValue.setStoreUserId(userInfoDTO.getStoreUserId());
            clientMemberValue.setTerminalNum(loginCashierRequest.getMacAddress());
            clientMemberValue.setTerminalType(loginCashierRequest.getDeviceType());

            // 客户端终端信息
            AgentClientToken agentClientToken = new AgentClientToken();
            // The device record repeats the token and carries the request's cid, MAC address and
            // device type.
            agentClientToken.setMerchantUserId(userInfoDTO.getMerchantUserId());
            agentClientToken.setToken(token);
            agentClientToken.setCid(loginCashierRequest.getCid());
            agentClientToken.setMacCode(loginCashierRequest.getMacAddress());
            agentClientToken.setDeviceType(loginCashierRequest.getDeviceType());

            // Setting and expiring are separate calls, and Redis ignores expire on a missing key,
            // so each set must come before its expire.
            redisTemplate.opsForValue().set("memberValue" + token, JSON.toJSONString(clientMemberValue));
            redisTemplate.opsForValue().set(token, JSON.toJSONString(agentClientToken));

            //30天免登录
            redisTemplate.expire("memberValue" + token, 30L, TimeUnit.DAYS);
            // Both keys get the same 30-day lifetime, counted from login.
            redisTemplate.expire(token, 30L, TimeUnit.DAYS);

            //返回登录信息
            CashierLoginInfoResponse loginInfoResponse = new CashierLoginInfoResponse();
            // Fields set after this call take precedence over whatever the copy wrote.
            BeanUtils.convertBean(merchantUserDTO, loginInfoResponse);
            loginInfoResponse.setToken(token);
            loginInfoResponse.setName(userInfoDTO.getRealName());
            loginInfoResponse.setStoreId(userInfoDTO.getStoreId());
            loginInfoResponse.setStoreName(userInfoDTO.getStoreName());
            loginInfoResponse.setMerchantName(userInfoDTO.getStoreName());

            response = ResponseUtils.successCamel(loginInfoResponse);
        }
        return response;
    }

    /**
     * 登出
     *
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/logout", method = {RequestMethod.POST})
    @ResponseBody
    @Login
    @ApiOperation(value = "退出登录", notes = "收银员退出登录")
    public Response logout(HttpServletRequest request) throws Exception {
        // Deletes both session keys derived from the token header and reports success even when
        // the keys had already expired.
        Response response = new CamelResponse(true);
        String token = request.getHeader("token");
        redisTemplate.delete(token);
        String comLoken = "memberValue" + token;
        redisTemplate.delete(comLoken);
        return response;
    }

    /**
     * 获取商户信息
     *
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/searchSimpleMerchantInfoById", method = {RequestMethod.GET})
    @ResponseBody
    @ApiOperation(value = "非登录状态下获取商户简单信息", notes = "可以获取名称，logo")
    public CamelResponse<MerchantSimpleInfoResponse> searchSimpleMerchantInfoById(@RequestParam @Validated @NotNull(message = "必须传入商户id") @ApiParam(value = "商户id", required = true) Long merchantId) throws Exception {

        // Not marked @Login, so it is reachable without a session. The response id is set to the
        // requested merchantId, and the stored logo path is exchanged for a download URL by
        // UploadFileService.
        MerchantInfoDTO merchantInfoDTO = merchantInfoQuery.searchMerchantInfoForH5(merchantId);

        MerchantSimpleInfoResponse merchantInfo = new MerchantSimpleInfoResponse();
        BeanUtils.convertBean(merchantInfoDTO, merchantInfo);
        merchantInfo.setId(merchantId);
        merchantInfo.setLogoUrl(uploadFileService.getDownloadUrl(merchantInfoDTO.getLogoUrl()));
        return ResponseUtils.successCamel(merchantInfo);
    }

    /**
     * 获取token
     *
     * @param userId
     * @return
     */
    private String generateToken(Long userId) {
        // The user id is joined to a random UUID with hyphens removed, and the result is hashed to
        // 32 lowercase hex characters; for user 7 that is "7" plus 32 hex digits, so 33 characters
        // go in and 32 come out.
        String token = userId.toString() + UUID.randomUUID().toString().replace("-", "").toLowerCase();
        return DigestUtils.md5Hex(token);
    }
}

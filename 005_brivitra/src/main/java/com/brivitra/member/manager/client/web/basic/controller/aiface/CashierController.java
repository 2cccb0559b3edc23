/*
 * Handles cashier login, logout and a merchant name and logo lookup that needs no login. Login
 * checks the username, and the MD5 hex of the submitted password, against the stored user. On a
 * match it creates a token and writes two Redis entries that expire after 30 days. The bare token
 * key holds the device and channel record, and the "COMPONENLIST-" plus token key holds the
 * permission component list. Logout reads the token from the "token" header and deletes both keys,
 * so the key prefix used by login and logout must stay the same. Both login and the merchant
 * lookup turn stored logo paths into download URLs through the upload file service.
 */
package com.brivitra.member.manager.client.web.basic.controller.aiface;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.service.UploadFileService;
import com.brivitra.member.business.basic.ddd.dal.dto.MerchantComponent;
import com.brivitra.member.business.basic.ddd.query.MerchantInfoQuery;
import com.brivitra.member.business.basic.ddd.query.MerchantUserInfoQuery;
import com.brivitra.member.business.basic.ddd.query.dto.MerchantInfoDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MerchantUserDTO;
import com.brivitra.member.business.basic.ddd.query.dto.UserInfoDTO;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.basic.request.aiface.LoginCashierRequest;
import com.brivitra.member.manager.client.web.basic.response.aiface.CashierLoginInfoResponse;
import com.brivitra.member.manager.client.web.basic.response.aiface.MerchantSimpleInfoResponse;
import com.brivinia.partner.platform.model.AgentClientToken;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotNull;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/app/member/ai/face/cashier",produces = "application/json")
@Api(value = "", tags = "AI收银台")
public class CashierController {

    @Autowired
    private MerchantUserInfoQuery merchantUserInfoQuery;

    @Autowired
    private MerchantInfoQuery merchantInfoQuery;

    @Autowired
    private UploadFileService uploadFileService;

    /**
     * Holds session data as plain strings, so the objects stored here are first serialized to JSON
     * with fastjson.
     */
    @Autowired
    private StringRedisTemplate redisTemplate;

    @RequestMapping(value = "/login",method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "登录",notes = "收银员登录，登录成功会返回用户信息")
    public CamelResponse<CashierLoginInfoResponse> login(@Validated @RequestBody LoginCashierRequest loginCashierRequest) throws Exception {
        // Starts as null and is assigned exactly once, by whichever branch runs.
        CamelResponse<CashierLoginInfoResponse> response = null;
        MerchantUserDTO merchantUserDTO = merchantUserInfoQuery.queryMerchantUserInfoByUsername(loginCashierRequest.getUsername());
        // An unknown username and a wrong password return the same code and message, so the caller
        // cannot tell which check failed. The comparison uses String.equals, so the stored
        // password must be in the same lowercase hex form that md5Hex produces.
        if(merchantUserDTO == null || !DigestUtils.md5Hex(loginCashierRequest.getPassword()).equals(merchantUserDTO.getPassword())){
            response = ResponseUtils.errorCamel("000004", "用户名或密码错误");
        }else{
            // The token is created first because it is the Redis key for both entries written
            // below and is also returned to the client.
            String token= generateToken(merchantUserDTO.getId());
            UserInfoDTO userInfoDTO = merchantUserInfoQuery.queryUserInfo(merchantUserDTO.getId());
            AgentClientToken agentClientToken = new AgentClientToken();
            agentClientToken.setMerchantUserId(userInfoDTO.getMerchantUserId());
            agentClientToken.setToken(token);
            agentClientToken.setCid(loginCashierRequest.getCid());
            agentClientToken.setMacCode(loginCashierRequest.getMacAddress());
            agentClientToken.setDeviceType(loginCashierRequest.getDeviceType());
            //存放用户，渠道，设备信息到redis
            redisTemplate.opsForValue().set(token, JSON.toJSONString(agentClientToken),30, TimeUnit.DAYS);
            //主扫存储用户权限组件
            List<MerchantComponent> merchantComponents = merchantUserInfoQuery.queryMerchantComponentList(userInfoDTO.getMerchantUserId(), 3);
            // This prefix must match the key that logout builds. If either side changes alone,
            // logout leaves the component list in Redis until it expires.
            redisTemplate.opsForValue().set("COMPONENLIST-"+token, JSON.toJSONString(merchantComponents),30,TimeUnit.DAYS);
            CashierLoginInfoResponse loginInfoResponse = new CashierLoginInfoResponse();
            // Properties with matching names are copied from the user DTO first, so the setters
            // that follow override any copied values.
            BeanUtils.convertBean(merchantUserDTO,loginInfoResponse);
            loginInfoResponse
                    .setMerchantName(userInfoDTO.getMerchantName())
                    .setToken(token)
                    .setName(userInfoDTO.getRealname())
                    .setStoreId(userInfoDTO.getStoreId())
                    .setStoreName(userInfoDTO.getStoreName())
                    .setMerchantName(userInfoDTO.getMerchantName());
            // Looks up the merchant by the merchant id from the user info, not from the request,
            // to fill in the logo.
            MerchantInfoDTO merchantInfo = merchantInfoQuery.searchMerchantInfoForH5(userInfoDTO.getMerchantId());
            loginInfoResponse.setLogoUrl(uploadFileService.getDownloadUrl(merchantInfo.getLogoUrl()));
            // When the type is null the field keeps whatever convertBean set. Otherwise
            // NumberUtils.toLong parses its string form, so a type of 2 becomes 2L and an
            // unparseable string becomes 0.
            if(userInfoDTO.getUserType() != null){
                loginInfoResponse.setUserType(NumberUtils.toLong(String.valueOf(userInfoDTO.getUserType())));
            }
            response = ResponseUtils.successCamel(loginInfoResponse);
        }
        return response;
    }


    @RequestMapping(value = "/logout",method = RequestMethod.POST)
    @ResponseBody
    @Login
    @ApiOperation(value = "退出登录",notes = "收银员退出登录")
    public Response logout(HttpServletRequest request) throws Exception {
        // The response is marked successful before any deletion, and it does not depend on whether
        // either key existed.
        Response response = new CamelResponse(true);
        // This header name must match the header the client sends, since it carries the token that
        // login returned.
        String token = request.getHeader("token");
        redisTemplate.delete(token);
        //主扫组件 ：COMPONENLIST-token
        String comLoken = "COMPONENLIST-" + token;
        // Removes the companion entry under the same prefix that login used.
        redisTemplate.delete(comLoken);
        return response;
    }

    @RequestMapping(value = "/searchSimpleMerchantInfoById",method = RequestMethod.GET)
    @ResponseBody
    @ApiOperation(value = "非登录状态下获取商户简单信息",notes = "可以获取名称，logo")
    public CamelResponse<MerchantSimpleInfoResponse> searchSimpleMerchantInfoById(@RequestParam
                                                                                  @Validated
                                                                                  @NotNull(message = "必须传入商户id")
                                                                                  @ApiParam(value = "商户id", required = true) Long merchantId) throws Exception {


        // This method has no @Login annotation, so any caller who knows a merchant id can read its
        // name and logo.
        MerchantInfoDTO merchantInfoDTO = merchantInfoQuery.searchMerchantInfoForH5(merchantId);
        MerchantSimpleInfoResponse merchantInfo = new MerchantSimpleInfoResponse();
        BeanUtils.convertBean(merchantInfoDTO,merchantInfo);
        // The id is set after the bean copy, so the requested id replaces any id that was copied
        // from the DTO.
        merchantInfo.setId(merchantId);
        merchantInfo.setLogoUrl(uploadFileService.getDownloadUrl(merchantInfoDTO.getLogoUrl()));
        return ResponseUtils.successCamel(merchantInfo);
    }

    //生成随机token
    private String generateToken(Long userId){
        // The user id is joined with a UUID stripped of its dashes and then hashed. For example,
        // user 42 gives "42" followed by 32 hex characters, which hashes to a fixed 32-character
        // lowercase hex token whatever the length of the id.
        String token = userId.toString() + UUID.randomUUID().toString().replace("-","").toLowerCase();
        return DigestUtils.md5Hex(token);
    }
}

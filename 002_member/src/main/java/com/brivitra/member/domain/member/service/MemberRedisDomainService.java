/*
 * Wraps Redis string and hash operations and uses them to cache WeChat credentials per merchant:
 * the public-account access token, JS-SDK and card tickets, message template ids and a
 * public-account QR code link. Each cached getter reads Redis first. On a blank value it enters a
 * lock, reads again, and only then calls WeChat and stores the result, so threads in one process
 * wait for a single refresh. Tickets, template ids and QR codes all start from
 * getMerchantAccessToken, which needs the platform's component access token to be present in Redis
 * already.
 */
package com.brivitra.member.domain.member.service;

import com.brivitra.commons.wx.auth.WXAuthApiUtils;
import com.brivitra.commons.wx.auth.model.ApiAuthorizerTokenResp;
import com.brivitra.commons.wx.jssdk.WXJssdkUtils;
import com.brivitra.commons.wx.msg.WXMsgApiUtils;
import com.brivitra.commons.wx.qrcode.CreateQrcodeReq;
import com.brivitra.commons.wx.qrcode.CreateQrcodeResp;
import com.brivitra.commons.wx.qrcode.WXQrcodeUtils;
import com.brivitra.member.dao.dal.WXPublicUserInfoDalMapper;
import com.brivitra.member.dao.dal.WXisvDalMapper;
import com.brivitra.member.dao.dal.model.AgentWXPublicUserInfo;
import com.brivitra.member.share.wxmsg.model.WXMsg;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.stereotype.Service;

@Service
public class MemberRedisDomainService {

    private final static Logger log = LoggerFactory.getLogger(MemberRedisDomainService.class);

    /**
     * Shared by the access-token refresh and the template-id lookup, so these are serialized
     * across all merchants. getMerchantWxTemplateId calls getMerchantAccessToken while holding it,
     * which works because Java monitors are reentrant. These monitors only order threads inside
     * one JVM.
     */
    private final static Object LOCK = new Object();

    private final static Object QRCODE_LOCK = new Object();

    private final static Object JSSDK_LOCK = new Object();

    private final static Object JSCARDSDK_LOCK = new Object();

    /**
     * Each merchant gets one hash whose fields are WXMsg.number values holding the resolved
     * template id; no expiry is set on it.
     */
    public static final String WX_MSG_TABLE_PREFIX = "WX_MSGID_TABLE_"; //REDIS HASH,KEY为商户ID

    //APPID
    @Value("${wx.public.appId}")
    private String component_appid;
    @Autowired
    private WXPublicUserInfoDalMapper wxPublicUserInfoDalMapper;
    @Autowired
    private WXisvDalMapper wXisvDalMapper;
    @Autowired
    private StringRedisTemplate redisTemplate;

    public String getComponent_appid() {
        return component_appid;
    }

    public String getKeyValue(String key){
        return redisTemplate.opsForValue().get(key);
    }

    public String getKeyValueAndSet(String key,String value){
        return redisTemplate.opsForValue().getAndSet(key,value);
    }

    /**
     * These are two separate Redis calls, so a value written by another client between them is
     * deleted without being returned.
     */
    public String getKeyValueAndDel(String key){
        String value = redisTemplate.opsForValue().get(key);
        redisTemplate.delete(key);
        return value;
    }

    public void setKeyValue(String key,String value){
        this.setKeyValue(key,value,null,null);
    }

    public Boolean setIfAbsent(String key, String value){
        return redisTemplate.opsForValue().setIfAbsent(key,value);
    }

    public void delKey(String key){
        redisTemplate.delete(key);
    }

    public void expire(String key,TimeUnit unit,Long timeout){
        redisTemplate.expire(key,timeout,unit);
    }

    /**
     * Expiry is applied only when both unit and timeout are given; otherwise the key is stored
     * with no TTL, which is what the two-argument overload relies on.
     */
    public void setKeyValue(String key,String value,TimeUnit unit,Long timeout){

        ValueOperations<String,String> forValue = redisTemplate.opsForValue();

        if(unit != null && timeout != null){
            forValue.set(key,value,timeout,unit);
        }else {
            forValue.set(key,value);
        }
    }

    public Object getHashValue(String key,String field){
        return redisTemplate.opsForHash().get(key,field);
    }

    public void setHashValue(String key,String field,Object value){
        redisTemplate.opsForHash().put(key,field,value);
    }

    /**
     * The TTL is set only when this call created the key, so an existing holder's timeout is not
     * extended; the set and the expire are separate calls.
     */
    public boolean lock(String key,String value,long timeout,TimeUnit timeUnit){
        if(setIfAbsent(key,value)){
            redisTemplate.expire(key,timeout,timeUnit);
            return true;
        }
        return false;
    }

    //公共三方 access_token
    public String getComponent_access_token(){
        // Read from the shared hash WXPublicId. Nothing in this class writes it, so it must
        // already be present before any merchant token can be refreshed.
        return (String)redisTemplate.opsForHash().get("WXPublicId","componentAccessToken");
    }

    public String getMerchantAccessToken(Long merchantId) {
        String commponentAccessToken = getComponent_access_token();
        String key = merchantId + "_merchant_access_token";
        ValueOperations<String, String> opsForValue = redisTemplate.opsForValue();
        String accessToken = opsForValue.get(key);
        if (StringUtils.isBlank(accessToken)) {//没有就去微信那边刷新得到新的access_token
            synchronized (LOCK) {
                accessToken = opsForValue.get(key);
                // This second read inside the lock lets a thread that waited while another
                // refreshed find the new token and skip the WeChat call.
                if (StringUtils.isBlank(accessToken)) {
                    AgentWXPublicUserInfo agentWXPublicUserInfo = wxPublicUserInfoDalMapper.selectByMerchantId(merchantId);
                    if (agentWXPublicUserInfo == null) {
                        return null;
                    }
                    log.info("&&&调用微信API获取获取商户公众号access_token");
                    // Exchanges the merchant's stored authorizer refresh token for a fresh access
                    // token through the third-party platform.
                    ApiAuthorizerTokenResp apiAuthorizerTokenResp = WXAuthApiUtils.refreshAuthorizerTokenForComponent(component_appid, commponentAccessToken,
                            agentWXPublicUserInfo.getAuthorizerAppid(), agentWXPublicUserInfo.getAuthorizerRefreshToken());
                    if (StringUtils.isBlank(apiAuthorizerTokenResp.getAuthorizer_access_token())) {
                        return null;
                    }
                    accessToken = apiAuthorizerTokenResp.getAuthorizer_access_token();
                    // Cached for 7000 seconds. Each failure path returns null without caching, so
                    // the next call tries again.
                    opsForValue.set(key, accessToken, 7000, TimeUnit.SECONDS);
                }
                return accessToken;
            }
        }
        return accessToken;
    }

    public String getMerchantJsTicket(Long merchantId) {
        String key = merchantId + "_merchant_jsapi_ticket";
        ValueOperations<String, String> opsForValue = redisTemplate.opsForValue();
        String ticket = opsForValue.get(key);
        if (StringUtils.isBlank(ticket)) {
            synchronized (JSSDK_LOCK) {
                ticket = opsForValue.get(key);
                if (StringUtils.isBlank(ticket)) {
                    // A null or blank token, from a merchant with no authorized account or a
                    // failed refresh, yields a null ticket and nothing is cached.
                    String accessToken = getMerchantAccessToken(merchantId);
                    if (StringUtils.isBlank(accessToken)) {
                        return null;
                    }
                    ticket = WXJssdkUtils.getTicket(accessToken);
                    if (StringUtils.isBlank(ticket)) {
                        return null;
                    }
                    opsForValue.set(key, ticket, 7000, TimeUnit.SECONDS);
                }
                return ticket;
            }
        }
        return ticket;
    }

    public String getMerchantJsCardTicket(Long merchantId) {
        String key = merchantId + "_merchant_api_ticket";
        ValueOperations<String, String> opsForValue = redisTemplate.opsForValue();
        String ticket = opsForValue.get(key);
        if (StringUtils.isBlank(ticket)) {
            synchronized (JSCARDSDK_LOCK) {
                ticket = opsForValue.get(key);
                if (StringUtils.isBlank(ticket)) {
                    String accessToken = getMerchantAccessToken(merchantId);
                    if (StringUtils.isBlank(accessToken)) {
                        return null;
                    }
                    // Same flow as the JS ticket, but it has its own lock and key and uses the
                    // card API ticket call.
                    ticket = WXJssdkUtils.getCardApiTicket(accessToken);
                    if (StringUtils.isBlank(ticket)) {
                        return null;
                    }
                    opsForValue.set(key, ticket, 7000, TimeUnit.SECONDS);
                }
                return ticket;
            }
        }
        return ticket;
    }

    /**
     * 获取商家微信模板消息ID
     * @param merchantId
     * @param wxMsg
     * @return
     */
    public String getMerchantWxTemplateId(Long merchantId, WXMsg wxMsg) {
        String hashKey = WX_MSG_TABLE_PREFIX + merchantId;
        String field = wxMsg.number;
        String templateId = (String)getHashValue(hashKey,field);
        if (StringUtils.isBlank(templateId)) {
            synchronized (LOCK) {
                templateId = (String)getHashValue(hashKey,field);
                if (StringUtils.isBlank(templateId)) {
                    String accessToken = getMerchantAccessToken(merchantId);
                    // The access token is passed on without a blank check. A template id is cached
                    // only when it is non-blank, so a failed lookup is retried on the next call.
                    templateId = WXMsgApiUtils.getTemplateId(accessToken, wxMsg.number, wxMsg.title);
                    if (StringUtils.isNotBlank(templateId)) {
                        setHashValue(hashKey,field,templateId);
                    }
                }
            }
        }
        return templateId;
    }

    /**
     * 获取商家公众号二维码
     * @param merchantId
     * @return
     */
    public String getMerchantWxQrcodeUrl(Long merchantId) {
        String key = merchantId + "_merchant_qrcode";
        ValueOperations<String, String> redis = redisTemplate.opsForValue();
        String qrcodeUrl = redis.get(key);
        if (StringUtils.isBlank(qrcodeUrl)) {
            synchronized (QRCODE_LOCK) {
                qrcodeUrl = redis.get(key);
                if (StringUtils.isBlank(qrcodeUrl)) {
                    String access_token = getMerchantAccessToken(merchantId);
                    if(StringUtils.isNotBlank(access_token)){
                        // 1000 * 1728 = 1,728,000, which is 20 days when counted in seconds, the
                        // unit the cache below uses.
                        Long validity = 1000 * 1728L;
                        CreateQrcodeReq createQrcodeReq = new CreateQrcodeReq(validity, CreateQrcodeReq.ActionName.QR_SCENE, 0L);
                        CreateQrcodeResp qrcode = WXQrcodeUtils.createQrcode(access_token, createQrcodeReq);
                        qrcodeUrl = qrcode.getUrl();
                        if (StringUtils.isNotBlank(qrcodeUrl)) {
                            // Cached for 1,728,000 - 3600 = 1,724,400 seconds, one hour less than
                            // the validity, so the cached link expires before the code it points
                            // to.
                            redis.set(key, qrcodeUrl, (validity-3600) , TimeUnit.SECONDS);
                        }
                    }
                }
            }
        }
        return qrcodeUrl;
    }

    /**
     * 商户是否购买会员产品
     * @param merchantId
     * @return
     */
    public boolean merchantOpenedMember(Long merchantId) {
        String key = merchantId + "-13";
        Object value = redisTemplate.boundHashOps("merchant_use_product_hash").get(key);
        // Only the field's existence is tested, e.g. merchant 42 checks field 42-13 of
        // merchant_use_product_hash; the stored value is not read.
        return value != null;
    }

}

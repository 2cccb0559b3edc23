/*
 * Base class for the H5 controllers, giving them the session service, member lookup and SMS code
 * check. The login checks read the member behind the session context. They accept it only if it
 * has a mobile and belongs to the requested merchant, and they then copy display fields into the
 * context without saving it.
 */
package com.brivitra.member.h5.basic.web.controller;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.sms.SMSUtils;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.h5.basic.web.redis.SessionService;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

public class BaseController {

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    protected SessionService loginService;
    @Autowired
    protected MemberQuery memberQuery;

    /**
     * 判断指定用户是否已经登录
     * @param urlMerchantId 当前页面的商户号或探针的商户号
     */
    protected boolean isValidLogin(MbrUserContext userContext, Long urlMerchantId) {
        Long memberId = userContext.getMemberId();
        if (null != memberId) {
            MemberDTO member = memberQuery.queryByMemberId(memberId);
            if (member==null || StringUtils.isBlank(member.getMobile())) {
                return false;
            }

            if (Objects.equals(urlMerchantId, member.getMerchantId())){
                userContext.setName(member.getName());
                userContext.setHeadimgurl(member.getHeadimgurl());
                userContext.setFaceId(member.getFaceId());
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前用户是否已经登录
     */
    protected boolean isValidLogin() {
        MbrUserContext userContext = loginService.currentUserContext();
        // A context with no merchant counts as not logged in, without any member lookup.
        if (null != userContext.getMerchantId()) {
            return isValidLogin(userContext, userContext.getMerchantId());
        }
        return false;
    }

    /**
     * If codeCheck returns false, this method returns normally. Only a thrown exception reaches
     * the caller, rewrapped as BaseException with the original message or a default text.
     */
    protected void checkVerifyCode(String mobile, String code) {
        try {
            if(SMSUtils.codeCheck(mobile,code,redisTemplate)){
                // The stored code is cleared only after a successful check, and it is keyed by the
                // code rather than the mobile.
                SMSUtils.cleanCode(redisTemplate,code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException("", StringUtils.defaultIfBlank(e.getMessage(),"验证短信验证码失败"));
        }
    }
}

/*
 * Saves, reads and clears the user context for the current request. A request with header
 * "mbr-applet" set to "1" keeps the context in Redis as JSON, keyed by its openid, for one hour.
 * Any other request keeps the object in the HTTP session under USER_KEY. Each public method
 * fetches the request from RequestContextHolder, so it must run on a request thread.
 * currentUserContext never returns null and fills in a missing merchant user id from the database.
 */
package com.brivitra.member.h5.basic.web.redis;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantUserInfoDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class SessionService {

    private static final Logger log = LoggerFactory.getLogger(SessionService.class);

    public static final String USER_KEY = "USER_KEY";

    @Autowired
    private StringRedisTemplate redisTemplate;
    @Autowired
    private MerchantUserInfoDalMapper merchantUserInfoDalMapper;

    @Autowired
    private ObjectMapper objectMapper;

    public void saveUserContext(MbrUserContext context) {
        HttpServletRequest request = this.getRequest();
        if (isAppletReferer(request)) {
            // A non-blank "openid" header wins, and otherwise the query parameter is used.
            String openid = StringUtils.defaultIfBlank(request.getHeader("openid"), request.getParameter("openid"));
            // The literal string "undefined" is treated as a missing openid.
            if (StringUtils.isNotEmpty(openid) &&
                    !"undefined".equals(openid)) {
                // Each save replaces the stored JSON and restarts the one-hour expiry.
                redisTemplate.opsForValue().set(openid, JacksonUtils.toJson(objectMapper, context), 1L, TimeUnit.HOURS);
            } else {
                // Without an openid nothing is stored; the request only logs a warning.
                log.warn("小程序内访问,没有获取到openid! {}", openid);
            }
        } else {
            HttpSession session = this.getSession();
            // getSession() creates a session if none exists, so saving always succeeds on this
            // path.
            session.setAttribute(USER_KEY, context);
        }
    }

    public MbrUserContext updateUserContext(MbrUserContext context) {
        // Stores the context and hands back the same instance so the caller can keep using it.
        saveUserContext(context);
        return context;
    }

    public boolean isAppletReferer(HttpServletRequest request) {
        String mbr_applet = request.getHeader("mbr-applet");
        // Only the exact value "1" selects Redis; an absent header or any other value uses the
        // session.
        if ("1".equals(mbr_applet)) {
            return true;
        }

        return false;
    }

    public MbrUserContext currentUserContext() {

        MbrUserContext userContext = null;
        HttpServletRequest request = this.getRequest();
        if (isAppletReferer(request)) {
            String openid = StringUtils.defaultIfBlank(request.getHeader("openid"), request.getParameter("openid"));
            if (StringUtils.isNotEmpty(openid) &&
                    !"undefined".equals(openid)) {

                String json = (String) redisTemplate.opsForValue().get(openid);
                // A missing or expired key gives null here, which falls through to the empty
                // context below.
                if (StringUtils.isNotBlank(json)) {
                    userContext = (MbrUserContext) JacksonUtils.toObject(objectMapper, json, MbrUserContext.class);
                }
            } else {
                log.warn("小程序内访问,没有获取到openid! {}", openid);
            }

        } else {
            userContext = (MbrUserContext) this.getSession().getAttribute(USER_KEY);
        }

        if (userContext != null) {
            Long merchantUserId = userContext.getMerchantUserId();

            // A context with a merchant but no merchant user gets the merchant's default user id,
            // for example right after cleanUser saved only a merchantId.
            if (merchantUserId == null) {
                merchantUserId = merchantUserInfoDalMapper.selectDefaultMerchantUserId(userContext.getMerchantId());
                userContext.setMerchantUserId(merchantUserId);
            }

        } else {
            // Callers get an empty context with null fields instead of null.
            userContext = MbrUserContext.builder().build();
        }

        return userContext;
    }

    public void loginOut() {

        HttpServletRequest request = this.getRequest();
        if (isAppletReferer(request)) {
            String openid = StringUtils.defaultIfBlank(request.getHeader("openid"), request.getParameter("openid"));
            if (StringUtils.isNotEmpty(openid) &&
                    !"undefined".equals(openid)) {

                // Without a usable openid, logout in the mini-program path does nothing.
                redisTemplate.delete(openid);
            }

        } else {

            // getSession() here creates a session if none exists before the attribute is removed.
            request.getSession().removeAttribute(USER_KEY);
        }
    }


    public MbrUserContext cleanUser(Long merchantId) {

        //用只含商户id的上下文覆盖当前缓存的用户信息
        MbrUserContext userContext = MbrUserContext.builder()
                .merchantId(merchantId)
                .build();

        // The next currentUserContext call then looks up the default merchant user id for this
        // merchant.
        saveUserContext(userContext);

        return userContext;
    }

    private HttpSession getSession() {
        RequestAttributes ra = RequestContextHolder.getRequestAttributes();
        // Assumes the bound attributes are ServletRequestAttributes, as on a servlet request
        // thread.
        HttpServletRequest request = ((ServletRequestAttributes) ra).getRequest();
        return  request.getSession();
    }

    private HttpServletRequest getRequest() {
        RequestAttributes ra = RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = ((ServletRequestAttributes) ra).getRequest();
        return  request;
    }
}

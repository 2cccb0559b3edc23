/*
 * Authenticates requests whose handler method carries @Login, choosing the source by the token
 * header: a non-empty token is looked up in Redis as a JSON client token, otherwise the session
 * attribute "session.user" is used. Either path loads the user's details through
 * MerchantUserInfoQuery, copies them into a ThreadLocalUser and pushes it onto ThreadContext under
 * "current_login_user_key", where AccessLog reads it. The context that was current before the push
 * is kept in a static ThreadLocal so that afterCompletion can restore it once the request ends. A
 * failed lookup writes a JSON error body and returns false, which keeps the handler from running.
 */
package com.brivitra.member.manager.basic.web.interceptor;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.redis.MerchantUserCommon;
import com.brivitra.member.business.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.business.basic.ddd.query.MerchantUserInfoQuery;
import com.brivitra.member.business.basic.ddd.query.dto.UserInfoDTO;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.microservice.common.ResponseUtils;
import com.brivinia.partner.platform.model.AgentClientToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.jmx.snmp.ThreadContext;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 登陆拦截器
 *
 */

public class LoginInterceptor extends HandlerInterceptorAdapter {

    private static final Logger log = LoggerFactory.getLogger(LoginInterceptor.class);
    /**
     * Holds, per request thread, the context from before this interceptor pushed the user, so
     * afterCompletion can put it back; pooled threads would otherwise carry one request's user
     * into the next.
     */
    private static final ThreadLocal<ThreadContext> CONTEXT_THREAD_LOCAL = new ThreadLocal<>();

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private MerchantUserInfoQuery merchantUserInfoQuery;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Starts as true, so non-method handlers and methods without @Login pass untouched.
        boolean isPass = true;
        if (handler instanceof HandlerMethod) {
            HandlerMethod method = (HandlerMethod) handler;
            Login login = method.getMethodAnnotation(Login.class);
            if (login != null) {
                long in = System.currentTimeMillis();
                String tokenStr = request.getHeader("token");
                // The header alone picks the path: a missing or empty token falls through to the
                // session, so such a client is treated as a web caller.
                if (!StringUtils.isEmpty(tokenStr)) {
                    isPass = clientLoginInterceptor(tokenStr, response);
                } else {
                    isPass = webLoginInterceptor(request, response);
                }
                log.info("=====处理登录信息耗时:{}", System.currentTimeMillis() - in);
            }
        }
        return isPass;
    }

    /**
     * 登陆拦截器
     * @param tokenStr
     * @param response
     * @return
     * @throws Exception
     */
    private boolean clientLoginInterceptor(String tokenStr, HttpServletResponse response) throws Exception {
        ThreadLocalUser user = new ThreadLocalUser();
        AgentClientToken agentClientToken = null;
        // A token with no Redis entry leaves agentClientToken null and gets the not-logged-in
        // reply.
        if (redisTemplate.opsForValue().get(tokenStr) != null) {
            agentClientToken = JacksonUtils.toObject(objectMapper, redisTemplate.opsForValue().get(tokenStr), AgentClientToken.class);
        }
        if (agentClientToken == null) {
            return returnFalse(response, "未登录");
        }
        //根据merchantUserId，查找merchantUser对象
        UserInfoDTO userInfoDTO = merchantUserInfoQuery.queryUserInfo(agentClientToken.getMerchantUserId());
        // Copies the DTO's properties onto the user by matching name; the terminal fields set next
        // come only from the Redis token.
        BeanUtils.copyProperties(userInfoDTO,user);
        //Redis中用户信息
        user.setTerminalNum(agentClientToken.getMacCode());
        Byte deviceType = agentClientToken.getDeviceType();
        MbrSourceTerminal terminal;
        // Device types 1 and 2 map to MERCHANT_APP; any other value, for example 3, maps to
        // CASHIER_API_TERMINAL.
        if (deviceType == 1 || deviceType == 2) {
            terminal = MbrSourceTerminal.MERCHANT_APP;
        } else {
            terminal = MbrSourceTerminal.CASHIER_API_TERMINAL;
        }
        user.setTerminalType(terminal.value);
        // push returns the context that was current before, and that is what gets stored for
        // afterCompletion to restore.
        ThreadContext oldThreadContext = ThreadContext.push("current_login_user_key", user);
        CONTEXT_THREAD_LOCAL.set(oldThreadContext);
        return true;
    }

    /**
     * web登陆拦截器
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    private boolean webLoginInterceptor(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ThreadLocalUser user = new ThreadLocalUser();
        //Session中用户信息
        MerchantUserCommon merchantUserCommon = null;
        try {
            // The cast sits inside the try, so an attribute of another type is caught and printed,
            // leaving merchantUserCommon null and giving the not-logged-in reply.
            Object o = request.getSession().getAttribute("session.user");
            merchantUserCommon = (MerchantUserCommon) o;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == merchantUserCommon) {
            return returnFalse(response, "未登录");
        }
        // Fills the user from the session object first; the query result copied below then
        // overwrites any properties the two share.
        com.brivitra.commons.BeanUtils.convertBean(merchantUserCommon, user);
        if (merchantUserCommon == null) {
            return returnFalse(response, "未登录");
        }
        //根据merchantUserId，查找merchantUser对象
        UserInfoDTO userInfoDTO = merchantUserInfoQuery.queryUserInfo(merchantUserCommon.getId());
        BeanUtils.copyProperties(userInfoDTO,user);
        ThreadContext oldThreadContext = ThreadContext.push("current_login_user_key", user);
        CONTEXT_THREAD_LOCAL.set(oldThreadContext);
        return true;
    }

    /**
     * Writes the error with code 000006 and the given message, then returns false, which preHandle
     * hands back to stop the request.
     */
    private Boolean returnFalse(HttpServletResponse response, String errMsg) throws Exception {
        response.getWriter().println(JacksonUtils.toJson(objectMapper, ResponseUtils.error("000006", errMsg)));
        return false;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        // Spring calls this only when preHandle returned true; for methods without @Login nothing
        // was stored, so the Optional skips the restore.
        Optional.ofNullable(CONTEXT_THREAD_LOCAL.get()).ifPresent(oldThreadContext -> ThreadContext.restore(oldThreadContext));
        // Clears the slot so the pooled thread does not keep this request's saved context.
        CONTEXT_THREAD_LOCAL.remove();
    }

}

/*
 * Checks that the caller is signed in for each handler method marked @Login, and pushes that user
 * onto the thread's ThreadContext under "current_login_user_key" for later readers such as
 * AccessLog. A non-empty "token" header selects the cashier client path, which resolves the token
 * through Redis. Otherwise the HTTP session is used. Both paths then load current details through
 * MerchantUserInfoQuery.
 */
package com.brivitra.mbrmanager.interceptor;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.response.Response;
import com.brivitra.member.query.MerchantUserInfoQuery;
import com.brivitra.member.query.dto.UserInfoDTO;
import com.brivitra.member.share.member.model.MbrSourceTerminal;
import com.brivitra.privileges.olddao.dto.MerchantUserCommon;
import com.brivinia.partner.platform.model.AgentClientToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.jmx.snmp.ThreadContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 用户请求权限验证拦截器
 */
public class LoginInterceptor extends HandlerInterceptorAdapter {

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private MerchantUserInfoQuery merchantUserInfoQuery;

    /**
     * Request attribute that holds the thread context captured before the token path pushes its
     * user, so afterCompletion can put it back.
     */
    private static final String PREVIOUS_CONTEXT_ATTR = LoginInterceptor.class.getName() + ".previousContext";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        boolean isPass = true;
        if (handler instanceof HandlerMethod) {
            HandlerMethod method = (HandlerMethod) handler;

            // 验证是否需要登陆注解
            Login login = method.getMethodAnnotation(Login.class);
            if (login != null) {
                // 如果是收银员通行证端请求
                if (!StringUtils.isEmpty(request.getHeader("token"))) {
                    String tokenStr = request.getHeader("token");
                    // Saved before clientLoginInterceptor runs, even if the token then fails to
                    // resolve; only this branch sets the attribute.
                    request.setAttribute(PREVIOUS_CONTEXT_ATTR, ThreadContext.getThreadContext());
                    isPass = clientLoginInterceptor(tokenStr, response);
                } else {
                    isPass = webLoginInterceptor(request, response);
                }
            }
        }
        return isPass;
    }

    /**
     * When the token branch stored a context, removes the attribute and restores that context so
     * the pushed user does not stay on the pooled thread.
     */
    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        Object previous = request.getAttribute(PREVIOUS_CONTEXT_ATTR);
        if (previous instanceof ThreadContext) {
            request.removeAttribute(PREVIOUS_CONTEXT_ATTR);
            ThreadContext.restore((ThreadContext) previous);
        }
    }

    private boolean clientLoginInterceptor(String tokenStr, HttpServletResponse response) throws Exception{
        ThreadLocalUser user = new ThreadLocalUser();
        // The token itself is the Redis key, and its value is the JSON form of AgentClientToken; a
        // null result gets the "未登录" reply.
        AgentClientToken agentClientToken = JacksonUtils.toObject(objectMapper,redisTemplate.opsForValue().get(tokenStr), AgentClientToken.class);
        if (agentClientToken == null) {
            return returnFalse(response, "未登录");
        }
        UserInfoDTO userInfoDTO = merchantUserInfoQuery.queryUserInfo(agentClientToken.getMerchantUserId());
        BeanUtils.copyProperties(userInfoDTO, user);
        // Set after the copy so the token's MAC code is what ends up in terminalNum.
        user.setTerminalNum(agentClientToken.getMacCode());

        // 转换请求终端类型
        Byte deviceType = agentClientToken.getDeviceType();
        // Device type 1 or 2 maps to MERCHANT_APP; any other value, such as 3, maps to
        // CASHIER_API_TERMINAL.
        MbrSourceTerminal terminal = (deviceType.byteValue() == 1 || deviceType.byteValue() == 2)
                ? MbrSourceTerminal.MERCHANT_APP : MbrSourceTerminal.CASHIER_API_TERMINAL;

        user.setTerminalType(terminal.value);
        ThreadContext.push("current_login_user_key", user);
        return true;
    }

    private boolean webLoginInterceptor(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ThreadLocalUser user = new ThreadLocalUser();
        // Expects a MerchantUserCommon under "session.user"; without one the reply is "未登录".
        MerchantUserCommon merchantUserCommon = (MerchantUserCommon) request.getSession().getAttribute("session.user");
        if (null == merchantUserCommon) {
            return returnFalse(response, "未登录");
        }
        com.brivitra.commons.BeanUtils.convertBean(merchantUserCommon, user);

        if (merchantUserCommon == null) {
            return returnFalse(response, "未登录");
        }
        // Copied after convertBean, so matching properties from the fresh UserInfoDTO overwrite
        // those taken from the session user.
        UserInfoDTO userInfoDTO = merchantUserInfoQuery.queryUserInfo(merchantUserCommon.getId());
        BeanUtils.copyProperties(userInfoDTO, user);
        ThreadContext.push("current_login_user_key", user);
        return true;
    }

    /**
     * Writes a JSON Response with error code "000006" and the given message, then returns false
     * for preHandle to pass on.
     */
    private Boolean returnFalse(HttpServletResponse response, String errMsg) throws Exception {
        Response resp = new Response();
        resp.setErr_code("000006");
        resp.setErr_msg(errMsg);
        resp.setSuccess(false);
        response.getWriter().println(JacksonUtils.toJson(objectMapper, resp));
        return false;
    }

}

/*
 * Blocks requests to handler methods marked with Login unless the session yields a user context
 * with a non-blank mobile, answering refused requests with a JSON failure body instead of calling
 * the handler. For each marked request, preHandle stores the looked-up user in
 * CurrentThreadContext before checking it, so the handler can read it, and afterCompletion clears
 * that context once the request ends.
 */
package com.brivitra.member.h5.basic.web.interceptor;

import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.response.GenericResponse;
import com.brivitra.commons.response.Response;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.h5.basic.web.redis.SessionService;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class LoginInterceptor extends HandlerInterceptorAdapter {

    private static final Logger log = LoggerFactory.getLogger(LoginInterceptor.class);

    @Autowired
    private SessionService loginService;
    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private RedisTemplate redisTemplate;

    /**
     * 被@Login注解的方法被拦截,必须已登陆
     *
     * @param request
     * @param response
     * @param handler
     * @return
     * @throws Exception
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Handlers that are not controller methods pass through without any login check.
        if (handler instanceof HandlerMethod) {
            HandlerMethod method = (HandlerMethod) handler;
            Login login = method.getMethodAnnotation(Login.class);

            //有@Login标记的方法,需要登陆后访问
            if (login != null) {
                MbrUserContext userContext = loginService.currentUserContext();
                // Stored before the check, so a valid user is already in place when the handler
                // runs.
                CurrentThreadContext.setCurrentUser(userContext);

                // A user context with a blank mobile counts as not logged in, just like a missing
                // one.
                if (userContext == null || StringUtils.isBlank(userContext.getMobile())) {
                    // afterCompletion is not called for a refused request
                    CurrentThreadContext.setCurrentUser(null);
                    return printError(response, "未登录");
                }
            }
        }

        return true;
    }

    /**
     * Only the content-type header and the body are set, so the status code is left unchanged.
     * Returning false tells Spring not to call the handler.
     */
    private Boolean printError(HttpServletResponse response, String errMsg) throws Exception {
        Response resp = GenericResponse.failure("000006", errMsg);
        response.setHeader("content-type", "application/json;charset=utf-8");
        response.getWriter().println(JacksonUtils.toJson(objectMapper, resp));
        return false;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        // Clears the user set in preHandle along with the request and permission code, so these
        // values do not outlive this request.
        CurrentThreadContext.setCurrentRequest(null);
        CurrentThreadContext.setCurrentUser(null);
        CurrentThreadContext.setPermissionCode(null);
    }

}

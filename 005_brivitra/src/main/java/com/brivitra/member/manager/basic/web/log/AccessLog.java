/*
 * Wraps each method of classes in any package named controller under com.brivitra.member and logs
 * the request and its result to the ACCESS logger. It reads the user that LoginInterceptor pushed
 * onto ThreadContext, builds an AccessLogData from it and the current request, and puts its
 * request number into the MDC so log lines during the call can carry it. The end entry and the MDC
 * clearing sit in finally, so they run even when the controller throws.
 */
package com.brivitra.member.manager.basic.web.log;

import com.brivitra.commons.log.AccessLogData;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.sun.jmx.snmp.ThreadContext;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * <p>
 * Spring Aop记录请求响应日志
 *
 */
@Aspect
@Component
public class AccessLog {

    private static final Logger log = LoggerFactory.getLogger("ACCESS");

    @Around("execution(* com.brivitra.member..controller.*.*(..))")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = sra.getRequest();
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        AccessLogData accessLogData = new AccessLogData(request, user);

        MDC.put("requestNO", accessLogData.getRequestNO());

        accessLogData.execBegin(log);

        Object result = null;
        try {
            result = pjp.proceed();
        } catch (Exception e) {
            throw e;
        } finally {
            // If proceed threw, result is still null when it is logged here.
            accessLogData.execEnd(result, log);
            MDC.clear();
        }
        return result;
    }
}

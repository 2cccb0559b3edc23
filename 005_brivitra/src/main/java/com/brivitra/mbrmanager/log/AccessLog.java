/*
 * Wraps every method in the controller package and its subpackages, writing begin and end access
 * entries to the "ACCESS" logger. Each line is tagged with the request number through MDC.
 */
package com.brivitra.mbrmanager.log;

import com.brivitra.commons.log.AccessLogData;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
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
 * Http请求日志处理类
 */
@Aspect
@Component
public class AccessLog {

    private static final Logger log = LoggerFactory.getLogger("ACCESS");

    @Around("execution(* com.brivitra.mbrmanager.controller..*.*(..))")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = sra.getRequest();
        // Reads the user that LoginInterceptor pushed; this can be null when no login check ran
        // for the request.
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        AccessLogData accessLogData = new AccessLogData(request, user);
        MDC.put("requestNO", accessLogData.getRequestNO());
        accessLogData.execBegin(log);
        Object result = null;
        try {
            result = pjp.proceed();
        } catch (Exception e) {
            throw e;
        } finally {
            // Runs on both success and failure, and after an exception the result is still null.
            // MDC is cleared so the request number does not carry over to the thread's next
            // request.
            accessLogData.execEnd(result, log);
            MDC.clear();
        }
        return result;
    }

}

/*
 * Around each method in any controller package under com.brivitra.member, writes start and end
 * entries to the "ACCESS" logger through AccessLogData. While the call runs, the request number is
 * placed in the thread's MDC.
 */
package com.brivitra.member.h5.basic.web.log;

import com.brivitra.commons.log.AccessLogData;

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
 * 记录请求访问的日志
 */
@Aspect
@Component
public class AccessLog {

    private static final Logger log = LoggerFactory.getLogger("ACCESS");

    @Around("execution(* com.brivitra.member..controller..*.*(..))")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        // Needs a servlet request bound to the current thread, because the cast and getRequest
        // have nothing to work on otherwise.
        ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = sra.getRequest();
        AccessLogData accessLogData = new AccessLogData(request, null);
        MDC.put("requestNO", accessLogData.getRequestNO());
        accessLogData.execBegin(log);
        Object result = null;
        try {
            result = pjp.proceed();
        } catch (Exception e) {
            // A failing call logs its end with a null result and then rethrows, so callers still
            // see the original exception.
            accessLogData.execEnd(result, log);
            throw e;
        } finally {
            MDC.clear();
        }
        // The finally block has already cleared the MDC here, so this success entry is written
        // without requestNO.
        accessLogData.execEnd(result, log);
        return result;
    }

}

package com.brivitra.commons.log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;

/**
 * Stand-in for the maker's commons library (not served by any registry): one access-log record
 * of a web request. It gets a request number (for the log MDC), logs the request when the
 * handler starts and the result with the elapsed time when it ends.
 */
public class AccessLogData {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    /** Results longer than this many characters are cut in the log. */
    private static final int MAX_RESULT_LENGTH = 2000;

    private final String requestNO;

    private final String method;

    private final String uri;

    private final String query;

    private final String clientIp;

    private final Object user;

    private long beginTime;

    public AccessLogData(HttpServletRequest request, Object user) {
        this.requestNO = UUID.randomUUID().toString().replace("-", "");
        this.method = request == null ? null : request.getMethod();
        this.uri = request == null ? null : request.getRequestURI();
        this.query = request == null ? null : request.getQueryString();
        this.clientIp = request == null ? null : clientIp(request);
        this.user = user;
    }

    public String getRequestNO() {
        return requestNO;
    }

    public void execBegin(Logger logger) {
        beginTime = System.currentTimeMillis();
        logger.info("[{}] begin {} {}{} ip={} user={}", requestNO, method, uri,
                query == null ? "" : "?" + query, clientIp, user);
    }

    public void execEnd(Object result, Logger logger) {
        long elapsed = beginTime == 0 ? 0 : System.currentTimeMillis() - beginTime;
        logger.info("[{}] end {} {} in {} ms, result={}", requestNO, method, uri, elapsed, describe(result));
    }

    private static String describe(Object result) {
        if (result == null) {
            return "null";
        }
        String text;
        try {
            text = MAPPER.writeValueAsString(result);
        } catch (Exception e) {
            text = String.valueOf(result);
        }
        return text.length() > MAX_RESULT_LENGTH ? text.substring(0, MAX_RESULT_LENGTH) + "..." : text;
    }

    private static String clientIp(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        if (forwarded != null && !forwarded.trim().isEmpty()) {
            return forwarded.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }
}

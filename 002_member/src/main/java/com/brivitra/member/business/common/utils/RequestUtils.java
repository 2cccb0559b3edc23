/*
 * Shared HTTP helper: one static RestTemplate on a pooled Apache HttpClient, with UTF-8 converters
 * and a lenient ObjectMapper, all built once at class load. Callers use postForObject or
 * getForObject and get back a ReqResponse instead of an exception. Success wraps the body, and
 * errHandler maps any RestClientException to SOCKET_TIMEOUT or OTHER. The JavaType variants fetch
 * the body as a String and parse it themselves, while the Type variant sends custom headers and
 * lets RestTemplate convert the body.
 */
package com.brivitra.member.business.common.utils;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import lombok.Data;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

public class RequestUtils {

    private static final Logger log = LoggerFactory.getLogger(RequestUtils.class);

    /**
     * One instance serves every call in this class, so the pool and timeouts set below apply to
     * all of them.
     */
    public static final RestTemplate REST_TEMPLATE;

    /**
     * Ignores unknown JSON properties, so extra fields in a reply do not break parsing; the JSON
     * converter below uses it too.
     */
    public static final ObjectMapper OBJECT_MAPPER;

    static {
        ByteArrayHttpMessageConverter byteArrayHttpMessageConverter = new ByteArrayHttpMessageConverter();
        byteArrayHttpMessageConverter.setDefaultCharset(StandardCharsets.UTF_8);
        StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter();
        stringHttpMessageConverter.setDefaultCharset(StandardCharsets.UTF_8);
        OBJECT_MAPPER = Jackson2ObjectMapperBuilder.json().failOnUnknownProperties(false).build();
        MappingJackson2HttpMessageConverter mappingJackson2HttpMessageConverter = new MappingJackson2HttpMessageConverter(OBJECT_MAPPER);
        mappingJackson2HttpMessageConverter.setDefaultCharset(StandardCharsets.UTF_8);

        // The pool allows 200 connections in total and 20 per route, so more than 20 concurrent
        // calls to one host queue for a free connection. useSystemProperties lets JVM settings
        // such as proxy properties apply.
        CloseableHttpClient httpClient = HttpClientBuilder.create()
                .setMaxConnTotal(200)
                .setMaxConnPerRoute(20)
                .useSystemProperties()
                .build();

        final RestTemplateBuilder builder = new RestTemplateBuilder();
        // Connect timeout is 5 s and read timeout is 45 s. A read timeout reaches callers as a
        // RestClientException whose cause is a SocketTimeoutException, and errHandler reports it
        // as SOCKET_TIMEOUT.
        REST_TEMPLATE = builder
                .requestFactory(() -> new HttpComponentsClientHttpRequestFactory(httpClient))
                .additionalMessageConverters(
                        byteArrayHttpMessageConverter, stringHttpMessageConverter, mappingJackson2HttpMessageConverter
                )
                .setConnectTimeout(Duration.ofMillis(5*1000))
                .setReadTimeout(Duration.ofMillis(45*1000))
                .build();
    }

    /**
     * Posts the request and reads the reply as a String, then parses it into responseType, so the
     * caller picks the target type at run time. uriVariables fill {placeholders} in url.
     */
    public static final <T> ReqResponse<T> postForObject(String url, Object request, JavaType responseType, Object... uriVariables) {
        T result = null;
        try {
            String json = REST_TEMPLATE.postForObject(url, request, String.class, uriVariables);
            try {
                // On an empty body or a parse failure data stays null but the status is still
                // SUCCESS, so success alone does not mean data is present.
                if (json != null) {
                    result = OBJECT_MAPPER.readValue(json, responseType);
                }
            } catch (IOException e) {
                log.warn("{} 无法转换成 {}", json, responseType);
                e.printStackTrace();
            }
            return ReqResponse.success(result);
        } catch (RestClientException e) {
            // Error statuses, I/O errors and timeouts all end up here, so callers check the status
            // instead of catching.
            return errHandler(e);
        }
    }

    /**
     * Sends the request with the given headers and lets RestTemplate convert the body straight to
     * responseType, such as a generic List type built by the caller. A body that fails to convert
     * throws a RestClientException here and is reported as OTHER, not as SUCCESS with null data.
     */
    public static final <REQ, RES> ReqResponse<RES> postForObject(String url, REQ request, HttpHeaders httpHeaders, Type responseType, Object... uriVariables) {
        ParameterizedTypeReference<RES> respType = ParameterizedTypeReference.forType(responseType);
        try {
            HttpEntity<REQ> reqEntity = new HttpEntity<>(request, httpHeaders);
            ResponseEntity<RES> exchange = REST_TEMPLATE.exchange(url, HttpMethod.POST, reqEntity, respType, uriVariables);
            // The default error handler already throws on 4xx and 5xx, so only codes such as 201
            // or 204 reach this check; they are logged and still returned as success.
            if (!HttpStatus.OK.equals(exchange.getStatusCode())) {
                log.warn("请求返回状态异常,code:{}", exchange.getStatusCode());
            }
            return ReqResponse.success(exchange.getBody());
        } catch (RestClientException e) {
            return errHandler(e);
        }
    }

    /**
     * Logs status, body and headers when the server answered with an error status, then returns a
     * ReqResponse with null data and the exception attached.
     */
    private static final ReqResponse errHandler(RestClientException e) {
        if (e instanceof RestClientResponseException) {
            RestClientResponseException ex = ((RestClientResponseException) e);
            log.warn("code:{},statusText:{},responseBody:{},responseHeaders:{}",
                    ex.getRawStatusCode(),
                    ex.getStatusText(),
                    ex.getResponseBodyAsString(),
                    ex.getResponseHeaders());
        }
        // Only the direct cause is checked. RestTemplate wraps I/O errors in a
        // ResourceAccessException whose cause is the SocketTimeoutException on a read timeout.
        if (e.getCause() instanceof SocketTimeoutException) {
            return ReqResponse.failure(ReqResultStatus.SOCKET_TIMEOUT, e);
        }
        return ReqResponse.failure(ReqResultStatus.OTHER, e);
    }

    /**
     * GET version of the JavaType postForObject, with the same String fetch, lenient parse and
     * null data after a parse failure.
     */
    public static final <T> ReqResponse<T> getForObject(String url, JavaType responseType, Object... uriVariables)  {
        T result = null;
        try {
            String json = REST_TEMPLATE.getForObject(url, String.class, uriVariables);
            try {
                if (json != null) {
                    result = OBJECT_MAPPER.readValue(json, responseType);
                }
            } catch (IOException e) {
                log.warn("{} 无法转换成 {}", json, responseType);
                e.printStackTrace();
            }
            return ReqResponse.success(result);
        } catch (RestClientException e) {
            return errHandler(e);
        }
    }

    /**
     * Outcome of a call; code and msg give a number and readable text for each outcome.
     */
    public enum ReqResultStatus {
        NOT_REQUESTED(-1, "未请求"),
        SUCCESS(0, "请求成功"),
        CONNECT_TIMEOUT(1, "请求连接超时"),
        SOCKET_TIMEOUT(2, "读取请求结果超时"),
        OTHER(3, "其他异常情况");

        public final Integer code;
        public final String msg;

        ReqResultStatus(final Integer code, final String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    @Data
    public static class ReqResponse<T> {

        /**
         * Each constructor sets data or throwable, never both, so the other one stays null.
         */
        private ReqResultStatus status;
        private T data;
        private Throwable throwable;

        public ReqResponse(final ReqResultStatus status, final T data) {
            this.status = status;
            this.data = data;
        }

        public ReqResponse(final ReqResultStatus status, final Throwable throwable) {
            this.status = status;
            this.throwable = throwable;
        }

        public static final <T> ReqResponse<T> success(T data) {
            return new ReqResponse<T>(ReqResultStatus.SUCCESS, data);
        }

        /**
         * Returns a raw type, so callers can assign the result to any ReqResponse<T> with an
         * unchecked conversion.
         */
        public static final ReqResponse failure(ReqResultStatus status, Throwable throwable) {
            return new ReqResponse(status, throwable);
        }

        public boolean isSuccess() {
            return ReqResultStatus.SUCCESS.equals(this.status);
        }

        public boolean isSocketTimeout() {
            return ReqResultStatus.SOCKET_TIMEOUT.equals(this.status);
        }
    }
}

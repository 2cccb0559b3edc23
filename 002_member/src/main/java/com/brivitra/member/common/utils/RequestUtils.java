/*
 * Wraps one shared RestTemplate for JSON calls that report errors in the result instead of
 * throwing them. postForObject and getForObject fetch the body as a String, parse it into the
 * requested JavaType with the shared ObjectMapper, and return a ReqResponse. Transport and HTTP
 * errors go to errHandler, which logs the response details and turns the error into a failure
 * status. The client and the mapper are built once in the static block and shared by every call.
 */
package com.brivitra.member.common.utils;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.web.client.RestTemplateBuilder;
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

    public final static RestTemplate REST_TEMPLATE;

    public final static ObjectMapper OBJECT_MAPPER;

    static {

        ByteArrayHttpMessageConverter byteArrayHttpMessageConverter = new ByteArrayHttpMessageConverter();
        byteArrayHttpMessageConverter.setDefaultCharset(StandardCharsets.UTF_8);

        StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter();
        stringHttpMessageConverter.setDefaultCharset(StandardCharsets.UTF_8);
        // Unknown JSON properties are ignored, so extra fields in a response do not break parsing.
        // The same mapper backs the converter and the manual parsing below.
        OBJECT_MAPPER = Jackson2ObjectMapperBuilder.json().failOnUnknownProperties(false).build();
        MappingJackson2HttpMessageConverter mappingJackson2HttpMessageConverter =
                new MappingJackson2HttpMessageConverter(OBJECT_MAPPER);

        mappingJackson2HttpMessageConverter.setDefaultCharset(StandardCharsets.UTF_8);

        // Pooled client with at most 200 connections overall and 20 per route. useSystemProperties
        // lets JVM settings such as proxy properties take effect.
        CloseableHttpClient httpClient = HttpClientBuilder.create().setMaxConnTotal(200).setMaxConnPerRoute(20).useSystemProperties().build();
        RestTemplateBuilder builder = new RestTemplateBuilder();
        // The connect timeout is 15 s and the read timeout is 25 s. All three converters default
        // to UTF-8.
        REST_TEMPLATE = builder
                .requestFactory(new HttpComponentsClientHttpRequestFactory(httpClient))
                .additionalMessageConverters(byteArrayHttpMessageConverter, stringHttpMessageConverter, mappingJackson2HttpMessageConverter)
                .setConnectTimeout(15000)
                .setReadTimeout(25000)
                .build();

    }

    public static final <T> ReqResponse<T> postForObject(String url, Object request, JavaType responseType, Object... uriVariables) {
        T result = null;
        try {
            // The body is read as a raw String so that a parse failure can be logged together with
            // the text itself.
            String json = REST_TEMPLATE.postForObject(url, request, String.class, uriVariables);
            try {
                // A null body skips parsing. Both that case and a parse failure still return
                // success with null data, so callers must check data as well as status.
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
     * Only an HTTP error reply, a RestClientResponseException, has a status, body and headers to
     * log. A cause that is a SocketTimeoutException maps to SOCKET_TIMEOUT. Everything else, HTTP
     * error statuses included, maps to OTHER, and the exception is kept in the response.
     */
    private static final ReqResponse errHandler(RestClientException e) {
        if (e instanceof RestClientResponseException) {
            RestClientResponseException ex = (RestClientResponseException)e;
            log.warn("code:{},statusText:{},responseBody:{},responseHeaders:{}",
                    ex.getRawStatusCode(),
                    ex.getStatusText(),
                    ex.getResponseBodyAsString(),
                    ex.getResponseHeaders());

        }
        if (e.getCause() instanceof SocketTimeoutException) {
            return ReqResponse.failure(ReqResultStatus.SOCKET_TIMEOUT, e);
        } else {
            return ReqResponse.failure(ReqResultStatus.OTHER, e);
        }
    }

    public static final <T> ReqResponse<T> getForObject(String url, JavaType responseType, Object... uriVariables) {
        T result = null;
        try {
            // Follows the same flow as postForObject: the String body is parsed manually, and a
            // parse failure is logged and returned as success with null data.
            String json = REST_TEMPLATE.getForObject(url, String.class, uriVariables);
            try {
                result = OBJECT_MAPPER.readValue(json, responseType);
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
     * Holds the status plus either the parsed data or the caught throwable, depending on which
     * constructor runs. Lombok generates the accessors, equals, hashCode and toString.
     */
    @ToString
    @Setter
    @Getter
    @EqualsAndHashCode
    public static class ReqResponse<T> {
        private ReqResultStatus status;
        private T data;
        private Throwable throwable;

        public ReqResponse(ReqResultStatus status, T data) {
            this.status = status;
            this.data = data;
        }

        public ReqResponse(ReqResultStatus status, Throwable throwable) {
            this.status = status;
            this.throwable = throwable;
        }


        public static final <T> ReqResponse<T> success(T data) {
            return new ReqResponse(ReqResultStatus.SUCCESS, data);
        }

        /**
         * The raw return type lets a generic method return this for any T without a cast.
         */
        public static final ReqResponse failure(ReqResultStatus status, Throwable throwable) {
            return new ReqResponse(status, throwable);
        }

        public boolean isSuccess() {
            return ReqResultStatus.SUCCESS.equals(status);
        }

        public boolean isSocketTimeout(){
            return ReqResultStatus.SOCKET_TIMEOUT.equals(status);
        }

    }

    /**
     * In this class only SUCCESS, SOCKET_TIMEOUT and OTHER are ever produced.
     */
    public enum ReqResultStatus {
        NOT_REQUESTED(-1, "未请求"),
        SUCCESS(0, "请求成功"),
        CONNECT_TIMEOUT(1, "请求连接超时"),
        SOCKET_TIMEOUT(2, "读取请求结果超时"),
        OTHER(3, "其他异常情况");

        public final Integer code;
        public final String msg;

        ReqResultStatus(Integer code, String msg) {
            this.code = code;
            this.msg = msg;
        }

    }
}

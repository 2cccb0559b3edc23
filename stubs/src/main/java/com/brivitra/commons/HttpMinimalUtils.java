package com.brivitra.commons;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the maker's commons library (not served by any registry): a minimal HTTP POST
 * with Apache HttpClient.
 */
public final class HttpMinimalUtils {

    private static final Logger log = LoggerFactory.getLogger(HttpMinimalUtils.class);

    private HttpMinimalUtils() {
    }

    /** Outcome of a request: result is true for a 2xx status; content is the body (UTF-8). */
    public static class RequestResult {

        public boolean result;

        public String content;

        public int statusCode;

        public RequestResult() {
        }

        public RequestResult(boolean result, String content, int statusCode) {
            this.result = result;
            this.content = content;
            this.statusCode = statusCode;
        }
    }

    /**
     * POSTs the entity to url with the given config (null for HttpClient's defaults). An I/O
     * failure gives result false with the error message as content and status 0.
     */
    public static RequestResult post(String url, HttpEntity entity, RequestConfig config) {
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        if (config != null) {
            post.setConfig(config);
        }
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            int status = response.getStatusLine().getStatusCode();
            String body = response.getEntity() == null ? null
                    : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            return new RequestResult(status >= 200 && status < 300, body, status);
        } catch (IOException e) {
            log.error("POST {} failed: {}", url, e.toString());
            return new RequestResult(false, e.getMessage(), 0);
        }
    }
}

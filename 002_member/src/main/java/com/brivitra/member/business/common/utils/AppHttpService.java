/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the body as UTF-8 text.
 * sendGet puts param in the query string and sendPost writes it as a form body. Both hand the
 * connection to read, which sets the timeouts, picks the error stream for status 400 and up, and
 * disconnects. A 4xx or 5xx reply comes back as its body text, not as an exception.
 */
package com.brivitra.member.business.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GET and form POST returning the response body as UTF-8 text.
 */
public class AppHttpService {

    /**
     * Connect timeout in milliseconds (5000).
     */
    private static final int CONNECT_TIMEOUT = 5 * 1000;

    /**
     * Read timeout in milliseconds (30000); it limits each wait for data, not the whole response.
     */
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * GETs url with param ("a=1&b=2", already encoded) as its query string.
     */
    public static String sendGet(String url, String param) throws IOException {
        String fullUrl = (param == null || param.isEmpty()) ? url : url + (url.contains("?") ? "&" : "?") + param;
        HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
        connection.setRequestMethod("GET");
        return read(connection);
    }

    /**
     * POSTs param ("a=1&b=2") as a form body to url.
     */
    public static String sendPost(String url, String param) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // Both timeouts must be set here because getOutputStream below opens the connection.
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        // Closing the stream ends the body before the response is read. A null param sends an
        // empty body.
        try (OutputStream out = connection.getOutputStream()) {
            out.write((param == null ? "" : param).getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws IOException {
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        try {
            int status = connection.getResponseCode();
            // getInputStream throws on status 400 and up, so the error body is read instead.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream can give null when the reply has no body.
            if (in == null) {
                return "";
            }
            try (InputStream body = in; ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
                byte[] chunk = new byte[4096];
                int n;
                while ((n = body.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on any exception.
            connection.disconnect();
        }
    }
}

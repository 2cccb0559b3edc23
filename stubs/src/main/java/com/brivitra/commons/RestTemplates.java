package com.brivitra.commons;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Stand-in for the maker's commons library (not served by any registry): a shared plain
 * RestTemplate (5 s connect, 15 s read timeout).
 */
public final class RestTemplates {

    public static final RestTemplate INS = create();

    private RestTemplates() {
    }

    private static RestTemplate create() {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        factory.setConnectTimeout(5000);
        factory.setReadTimeout(15000);
        return new RestTemplate(factory);
    }
}

package com.brivitra.commons;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.DefaultUriBuilderFactory;

/**
 * Stand-in for the maker's commons library (not served by any registry): a shared plain
 * RestTemplate (5 s connect, 15 s read timeout) whose URL templates may begin with the host.
 */
public final class RestTemplates {

    public static final RestTemplate INS = create();

    private RestTemplates() {
    }

    private static RestTemplate create() {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        factory.setConnectTimeout(5000);
        factory.setReadTimeout(15000);
        RestTemplate restTemplate = new RestTemplate(factory);
        // URL templates start with the host as a variable ("{host}/api/..."): the path is expanded
        // whole, not split into segments, so the host's "//" and ":" stay as they are.
        DefaultUriBuilderFactory uriFactory = new DefaultUriBuilderFactory();
        uriFactory.setEncodingMode(DefaultUriBuilderFactory.EncodingMode.URI_COMPONENT);
        uriFactory.setParsePath(false);
        restTemplate.setUriTemplateHandler(uriFactory);
        return restTemplate;
    }
}

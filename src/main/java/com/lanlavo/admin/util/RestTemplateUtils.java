/*
 * Posts a JSON body to another service with the caller's token in the X-Subject-Token header and
 * returns the answer converted to the given type; the short overload uses 2 s connect and 5 s read
 * timeouts.
 */
package com.lanlavo.admin.util;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * JSON posts to other services with the caller's token (header X-Subject-Token).
 */
public final class RestTemplateUtils {

    private static final int CONNECT_TIMEOUT = 2000;

    private static final int READ_TIMEOUT = 5000;

    private RestTemplateUtils() {
    }

    public static <T> T post(String url, String token, Object params, Class<T> responseType) {
        return post(url, token, params, CONNECT_TIMEOUT, READ_TIMEOUT, responseType);
    }

    public static <T> T post(String url, String token, Object params, int connectTimeout, int readTimeout,
        Class<T> responseType) {
        // A new factory and RestTemplate are built per call, so one call's timeouts do not carry
        // over to another.
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(connectTimeout);
        requestFactory.setReadTimeout(readTimeout);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("X-Subject-Token", token);
        // With the default error handler a 4xx or 5xx answer raises an exception instead of
        // returning a value.
        return new RestTemplate(requestFactory).postForObject(url, new HttpEntity<>(params, headers), responseType);
    }
}

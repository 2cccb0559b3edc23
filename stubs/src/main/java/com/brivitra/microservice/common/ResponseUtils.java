package com.brivitra.microservice.common;

/**
 * Stand-in for the maker's microservice library (not served by any registry): builders of
 * {@link Response} replies.
 */
public final class ResponseUtils {

    private ResponseUtils() {
    }

    public static <T> Response<T> success() {
        return new Response<>(true, null, null, null);
    }

    public static <T> Response<T> success(T data) {
        return new Response<>(true, null, null, data);
    }

    public static <T> Response<T> error(String code, String msg) {
        return new Response<>(false, code, msg, null);
    }
}

package com.brivitra.commons.response;

/**
 * Stand-in for the maker's commons library (not served by any registry): replies built outside a
 * controller (interceptors, web sockets). They have the same snake_case shape as the replies of
 * {@link ResponseUtils#success(Object)} and {@link ResponseUtils#error(String, String)}.
 */
public final class GenericResponse {

    private GenericResponse() {
    }

    public static <T> Response<T> success(T data) {
        return ResponseUtils.success(data);
    }

    public static <T> Response<T> failure(String code, String msg) {
        return ResponseUtils.error(code, msg);
    }
}

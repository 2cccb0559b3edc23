package com.brivitra.commons;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the maker's commons library (not served by any registry): per-thread holder of
 * the current user, request and permission code. Setting null removes the value, so pooled
 * threads keep nothing after a request is cleared.
 */
public final class CurrentThreadContext {

    private static final ThreadLocal<Object> CURRENT_USER = new ThreadLocal<>();

    private static final ThreadLocal<HttpServletRequest> CURRENT_REQUEST = new ThreadLocal<>();

    private static final ThreadLocal<String> PERMISSION_CODE = new ThreadLocal<>();

    private CurrentThreadContext() {
    }

    public static Object getCurrentUser() {
        return CURRENT_USER.get();
    }

    public static void setCurrentUser(Object user) {
        set(CURRENT_USER, user);
    }

    public static void setCurrentRequest(HttpServletRequest request) {
        set(CURRENT_REQUEST, request);
    }

    public static void setPermissionCode(String permissionCode) {
        set(PERMISSION_CODE, permissionCode);
    }

    private static <T> void set(ThreadLocal<T> holder, T value) {
        if (value == null) {
            holder.remove();
        } else {
            holder.set(value);
        }
    }
}

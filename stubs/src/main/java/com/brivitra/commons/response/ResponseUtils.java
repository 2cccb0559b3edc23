package com.brivitra.commons.response;

import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.request.Page;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the maker's commons library (not served by any registry): builders of the JSON
 * replies. The plain methods give snake_case replies ({@link UnderlineResponse}), the *Camel ones
 * camelCase replies ({@link CamelResponse}). The (key, value) forms put {key: value} into data;
 * the page forms put {key: list} into data and attach the request's page with the total filled
 * in from the paging result.
 */
public final class ResponseUtils {

    private ResponseUtils() {
    }

    public static <T> UnderlineResponse<T> success() {
        return new UnderlineResponse<>(true);
    }

    public static <T> UnderlineResponse<T> success(T data) {
        UnderlineResponse<T> response = new UnderlineResponse<>(true);
        response.setData(data);
        return response;
    }

    public static <T> UnderlineResponse<T> success(String key, T value) {
        UnderlineResponse<T> response = new UnderlineResponse<>(true);
        setKeyed(response, key, value);
        return response;
    }

    public static <T> UnderlineResponse<T> error(String code, String msg) {
        return new UnderlineResponse<>(false, code, msg);
    }

    public static <T> CamelResponse<T> successCamel() {
        return new CamelResponse<>(true);
    }

    public static <T> CamelResponse<T> successCamel(T data) {
        CamelResponse<T> response = new CamelResponse<>(true);
        response.setData(data);
        return response;
    }

    public static <T> CamelResponse<T> successCamel(String key, T value) {
        CamelResponse<T> response = new CamelResponse<>(true);
        setKeyed(response, key, value);
        return response;
    }

    public static <T> CamelResponse<T> errorCamel(String code, String msg) {
        return new CamelResponse<>(false, code, msg);
    }

    /**
     * One page of a list as a snake_case reply: data is {key: data}, page is the request's page
     * with its total count set from the paging result (so the page must not be null).
     */
    public static <T> UnderlinePageResponse<List<T>> successPage(Page page, PagingResult<?> pagingResult,
                                                                 String key, List<T> data) {
        UnderlinePageResponse<List<T>> response = new UnderlinePageResponse<>(true);
        response.setPage(withTotal(page, pagingResult));
        setKeyed(response, key, data);
        return response;
    }

    /** Same as {@link #successPage} with camelCase names. */
    public static <T> CamelPageResponse<List<T>> successCamelPage(Page page, PagingResult<?> pagingResult,
                                                                  String key, List<T> data) {
        CamelPageResponse<List<T>> response = new CamelPageResponse<>(true);
        response.setPage(withTotal(page, pagingResult));
        setKeyed(response, key, data);
        return response;
    }

    private static Page withTotal(Page page, PagingResult<?> pagingResult) {
        Objects.requireNonNull(page, "page");
        page.setTotalCount(pagingResult == null ? 0L : pagingResult.getTotal());
        return page;
    }

    /** Sets data to the map {key: value} (the data type parameter only describes the value). */
    @SuppressWarnings("unchecked")
    private static void setKeyed(Response<?> response, String key, Object value) {
        Map<String, Object> map = new HashMap<>(4);
        map.put(key, value);
        ((Response<Object>) response).setData(map);
    }
}

package com.brivitra.commons.response;

/**
 * Stand-in for the maker's commons library (not served by any registry): the base of the JSON
 * replies. It holds the success flag and the data; the subclasses add the error code and message
 * under their own JSON names (snake_case in {@link UnderlineResponse}, camelCase in
 * {@link CamelResponse}).
 *
 * @param <T> type of the data
 */
public abstract class Response<T> {

    private boolean success;

    private T data;

    protected Response() {
    }

    protected Response(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

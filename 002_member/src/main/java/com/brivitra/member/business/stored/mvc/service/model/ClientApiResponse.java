package com.brivitra.member.business.stored.mvc.service.model;

/**
 * client-api(支付网关)的返回, T为data的类型
 */
public class ClientApiResponse<T> extends ClientApiResult {

    /** Typed, so Jackson reads data as T. */
    public void setData(T data) {
        // Writes the inherited protected field, which ClientApiResult gives no setter.
        this.data = data;
    }
}

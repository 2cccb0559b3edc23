package com.brivitra.microservice.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Stand-in for the maker's microservice library (not served by any registry): a JSON reply
 * written as {"success":..,"err_code":..,"err_msg":..,"data":..}, the shape the programs' other
 * snake_case replies have.
 *
 * @param <T> type of the data
 */
@JsonPropertyOrder({"success", "err_code", "err_msg", "data"})
public class Response<T> {

    private boolean success;

    private String errCode;

    private String errMsg;

    private T data;

    public Response() {
    }

    public Response(boolean success, String errCode, String errMsg, T data) {
        this.success = success;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @JsonProperty("err_code")
    @JSONField(name = "err_code")
    public String getErrCode() {
        return errCode;
    }

    @JsonProperty("err_code")
    @JSONField(name = "err_code")
    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    @JsonProperty("err_msg")
    @JSONField(name = "err_msg")
    public String getErrMsg() {
        return errMsg;
    }

    @JsonProperty("err_msg")
    @JSONField(name = "err_msg")
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

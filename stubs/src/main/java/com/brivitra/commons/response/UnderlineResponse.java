package com.brivitra.commons.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Stand-in for the maker's commons library (not served by any registry): a reply written as
 * {"success":..,"err_code":..,"err_msg":..,"data":..} (snake_case names, for Jackson and
 * fastjson alike).
 *
 * @param <T> type of the data
 */
@JsonPropertyOrder({"success", "err_code", "err_msg", "data"})
public class UnderlineResponse<T> extends Response<T> {

    private String errCode;

    private String errMsg;

    public UnderlineResponse() {
    }

    public UnderlineResponse(boolean success) {
        super(success);
    }

    public UnderlineResponse(boolean success, String code, String msg) {
        super(success);
        this.errCode = code;
        this.errMsg = msg;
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
}

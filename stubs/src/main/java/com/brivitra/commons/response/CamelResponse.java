package com.brivitra.commons.response;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Stand-in for the maker's commons library (not served by any registry): a reply written as
 * {"success":..,"errCode":..,"errMsg":..,"data":..} (camelCase names). It can also be read back
 * from JSON (the manager parses such replies from the advertising service).
 *
 * @param <T> type of the data
 */
@JsonPropertyOrder({"success", "errCode", "errMsg", "data"})
public class CamelResponse<T> extends Response<T> {

    private String errCode;

    private String errMsg;

    public CamelResponse() {
    }

    public CamelResponse(boolean success) {
        super(success);
    }

    public CamelResponse(boolean success, String errCode, String errMsg) {
        super(success);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}

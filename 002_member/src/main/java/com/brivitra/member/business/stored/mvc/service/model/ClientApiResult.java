package com.brivitra.member.business.stored.mvc.service.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * Common part of the client-api replies: {success, errCode, errMsg, data}. The payload accessor is
 * a generic method of this plain class, so it yields the caller's target type even through a raw
 * {@link ClientApiResponse}.
 */
@Getter
@Setter
public class ClientApiResult {

    private boolean success;

    /**
     * Reads err_code as well as errCode.
     */
    @JsonAlias("err_code")
    private String errCode;

    @JsonAlias("err_msg")
    private String errMsg;

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    protected Object data;

    /** 是否请求成功 */
    public boolean success() {
        return success;
    }

    /** 返回的数据 */
    @SuppressWarnings("unchecked")
    public <D> D getData() {
        // Unchecked. A wrong target type surfaces as ClassCastException where the caller uses the
        // value, not in this method.
        return (D) data;
    }
}

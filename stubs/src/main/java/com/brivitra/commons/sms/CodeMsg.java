package com.brivitra.commons.sms;

/**
 * Stand-in for the maker's commons library (not served by any registry): the template parameter
 * of a verification-code SMS, written as {"code": "..."}.
 */
public class CodeMsg {

    private String code;

    public CodeMsg() {
    }

    public CodeMsg(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

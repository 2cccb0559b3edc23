package com.brivitra.commons.wx.msg.model;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): answer of a
 * template message send.
 */
public class SendResp {

    private final Integer errcode;
    private final String errmsg;
    private final Long msgid;

    public SendResp(Integer errcode, String errmsg, Long msgid) {
        this.errcode = errcode;
        this.errmsg = errmsg;
        this.msgid = msgid;
    }

    public Integer getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public Long getMsgid() {
        return msgid;
    }
}

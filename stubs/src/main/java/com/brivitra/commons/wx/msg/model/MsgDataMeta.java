package com.brivitra.commons.wx.msg.model;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): one value of a
 * template message.
 */
public class MsgDataMeta {

    private final String value;

    public MsgDataMeta(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

package com.brivitra.commons.wx.msg.model;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): the data of a
 * template message, with the "first" and "remark" values every template has.
 */
public abstract class AbstractBaseData {

    private MsgDataMeta first;
    private MsgDataMeta remark;

    public MsgDataMeta getFirst() {
        return first;
    }

    public void setFirst(MsgDataMeta first) {
        this.first = first;
    }

    public MsgDataMeta getRemark() {
        return remark;
    }

    public void setRemark(MsgDataMeta remark) {
        this.remark = remark;
    }
}

package com.brivitra.commons.wx.msg.model;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): data of a
 * template with 3 keywords.
 */
public class Keyword3Data extends AbstractBaseData {

    private MsgDataMeta keyword1;
    private MsgDataMeta keyword2;
    private MsgDataMeta keyword3;

    public MsgDataMeta getKeyword1() {
        return keyword1;
    }

    public void setKeyword1(MsgDataMeta keyword1) {
        this.keyword1 = keyword1;
    }

    public MsgDataMeta getKeyword2() {
        return keyword2;
    }

    public void setKeyword2(MsgDataMeta keyword2) {
        this.keyword2 = keyword2;
    }

    public MsgDataMeta getKeyword3() {
        return keyword3;
    }

    public void setKeyword3(MsgDataMeta keyword3) {
        this.keyword3 = keyword3;
    }
}

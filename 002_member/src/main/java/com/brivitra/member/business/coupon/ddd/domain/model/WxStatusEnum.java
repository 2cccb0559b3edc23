/*
 * Maps card review states to integer codes and offers two lookups: fromCode turns a stored integer
 * back into a constant, and fromWxStatus turns a CARD_STATUS_* string into one. Unknown input
 * makes either lookup throw IllegalStateException instead of returning null.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

public enum WxStatusEnum{
    UN_COMMIT("未提交审核",0),
    AUDITING("审核中",1),
    AUDIT_FAIL("审核失败",2),
    AUDIT_SUCCESS("审核成功",3),
    DELETED("卡券被商户删除",4),
    PUTED("在工作平台投放过卡券",5);
    public String name;
    public Integer code;

    WxStatusEnum(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    /**
     * The argument is the receiver of equals, so a null code throws NullPointerException rather
     * than reaching the not-found exception.
     */
    public static WxStatusEnum fromCode(Integer code){
        for (WxStatusEnum wxStatusEnum:values()){
            if(code.equals(wxStatusEnum.code)){
                return wxStatusEnum;
            }
        }
        throw new IllegalStateException("不存在 的微信审核状态:  "+code);
    }

    public static WxStatusEnum fromWxStatus(String wxStatus){
        // A null string makes the switch throw NullPointerException. Both delete strings map to
        // DELETED, and UN_COMMIT is never produced here.
        switch (wxStatus){
            case "CARD_STATUS_NOT_VERIFY":
                return AUDITING;
            case "CARD_STATUS_VERIFY_FAIL":
                return AUDIT_FAIL;
            case "CARD_STATUS_VERIFY_OK":
                return AUDIT_SUCCESS;
            case "CARD_STATUS_DELETE":
            case "CARD_STATUS_USER_DELETE":
                return DELETED;
            case "CARD_STATUS_DISPATCH":
                return PUTED;
            default:
                throw new IllegalStateException("未定义的微信状态值");

        }
    }
}

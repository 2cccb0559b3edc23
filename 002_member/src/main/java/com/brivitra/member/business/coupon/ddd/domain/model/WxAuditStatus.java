/*
 * WeChat audit states with codes 0 (not audited), 1 (passed) and 2 (failed).
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * @description 微信审核状态
 **/
public enum WxAuditStatus {

    NOT_AUDITED("未审核",0),
    SUCCESS("审核通过",1),
    FAILED("审核失败",2),
    ;

    /**描述 */
    public final String name;

    /** 代码*/
    public final Integer code;

    WxAuditStatus(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Compares Integer codes with equals, so 1 gives SUCCESS; an unknown or null code returns null
     * rather than throwing.
     */
    public static WxAuditStatus getWxAuditStatus(Integer code) {
        for (WxAuditStatus wxAuditStatus : WxAuditStatus.values()) {
            if (wxAuditStatus.code.equals(code)) {
                return wxAuditStatus;
            }
        }
        return null;
    }
}

/*
 * Two sync states with integer codes. getWxSyncStatus returns the constant whose code equals the
 * argument, or null when none does.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

public enum WxSyncStatus {

    NOT_SYNC("未同步", 0),
    SYNCED("已同步", 1);

    public final String name;

    public final Integer code;

    WxSyncStatus(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    public static WxSyncStatus getWxSyncStatus(Integer code) {
        for (WxSyncStatus wxSyncStatus:values()){
            // The constant's code is the receiver, so a null argument simply matches nothing and
            // yields null.
            if(wxSyncStatus.code.equals(code)){
                return wxSyncStatus;
            }
        }
        return null;
    }
}

/*
 * Coupon redemption states, with codes 0 to 3 for unused, used, expired and frozen.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * @description 核销状态
 **/
public enum  VerifyStatus {

    UNUSED("未使用",0),
    USED("已使用",1),
    OVERDUE("已过期",2),
    FROZEN("已冻结",3);


    /**描述 */
    public final String name;

    /** 代码*/
    public final Integer code;

    VerifyStatus(String name,Integer code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Linear scan by Integer equals, so 2 gives OVERDUE; returns null for an unknown or null code.
     */
    public static VerifyStatus getStatus(Integer code) {
        for (VerifyStatus status : values()){
            if(status.code.equals(code)){
                return status;
            }
        }
        return null;
    }
}

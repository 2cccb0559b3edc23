/*
 * Terminal that redeemed a coupon: mobile (code 1) or PC cashier (code 2).
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

public enum VerifyTerminal {

    APP("移动端",1),
    PC("PC收银台",2),
    ;
    /**描述 */
    public final String name;

    /** 代码*/
    public final Integer code;

    VerifyTerminal(String name,Integer code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Returns the matching terminal, or null when the code is unknown or null.
     */
    public static VerifyTerminal getTerminal(Integer code) {
        for (VerifyTerminal terminal : values()){
            if(terminal.code.equals(code)){
                return terminal;
            }
        }
        return null;
    }
}

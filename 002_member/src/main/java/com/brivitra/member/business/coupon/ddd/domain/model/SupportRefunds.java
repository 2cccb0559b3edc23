/*
 * Refund-support flag; note that YES has code 0 and NO has code 1.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * @description 是否支持退款
 **/
public enum SupportRefunds {

    YES( "支持退款", (byte) 0),
    NO("不支持退款", (byte) 1);


    /**描述 */
    public final String name;

    /** 代码*/
    public final Byte code;

    SupportRefunds(String name, Byte code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Compares Byte codes with equals, so (byte) 0 gives YES; unknown or null codes return null.
     */
    public static SupportRefunds get(Byte code) {
        for (SupportRefunds back : SupportRefunds.values()) {
            if (back.code.equals(code)) {
                return back;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public Byte getCode() {
        return code;
    }
}

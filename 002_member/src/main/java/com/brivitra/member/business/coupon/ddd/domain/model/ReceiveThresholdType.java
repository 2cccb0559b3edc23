/*
 * Ways a coupon can be claimed (free, by points exchange or at a set price), each tied to a byte
 * code.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * @description 领取门槛
 **/
public enum ReceiveThresholdType {

    FREE( "免费领取", (byte) 1),
    SCORE("积分兑换", (byte) 2),
    PRICE("指定售价",(byte) 3),
    ;

    /**描述 */
    public final String name;

    /** 代码*/
    public final Byte code;

    ReceiveThresholdType(String name, Byte code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Compares each Byte code with equals, so (byte) 2 gives SCORE; an unknown code or null
     * returns null rather than throwing.
     */
    public static ReceiveThresholdType get(Byte code) {
        for (ReceiveThresholdType back : ReceiveThresholdType.values()) {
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

/*
 * Lists the two mapping kinds, each with a Chinese label and the byte code stored in the type
 * column, and maps a stored code back to its constant.
 */
package com.brivitra.member.basic.ddd.domain.model;

public enum MbrUserMappingType {

    WX("微信",(byte)0),
    ALIPAY("支付宝",(byte)1);

    public final String name;
    public final byte value;

    MbrUserMappingType(String name, byte value){
        this.name = name;
        this.value = value;
    }

    /**
     * Scans the constants in order and returns null for any code other than 0 or 1.
     */
    public static MbrUserMappingType fromValue(byte value) {
        for (MbrUserMappingType mbrType : values()) {
            if (mbrType.value == value) {
                return mbrType;
            }
        }
        return null;
    }
}

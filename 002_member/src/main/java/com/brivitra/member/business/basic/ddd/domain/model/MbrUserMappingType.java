/*
 * Mapping type stored as a byte: WX is 0 and ALIPAY is 1.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

public enum MbrUserMappingType {
    /**
     * 微信
     */
    WX("微信", (byte)0),

    /**
     * 阿里
     */
    ALIPAY("支付宝",(byte)1);



    /**
     * 名称
     */
    public final String name;

    /**
     * 数据库中的值
     */
    public final byte value;

    MbrUserMappingType(String name, byte value) {
        this.name = name;
        this.value = value;
    }

    /**
     * 由数据库中的值获取类型
     *
     * @param value 数据库中存储的值
     * @return 类型
     */
    public static MbrUserMappingType fromValue(byte value) {
        // Linear scan over the constants; an unknown byte such as 2 yields null, so callers must
        // handle a null type.
        for(MbrUserMappingType type : values()) {
            if(type.value == value) {
                return type;
            }
        }
        return null;
    }
}

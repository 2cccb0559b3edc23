package com.brivitra.member.business.common.enums;

/**
 * Kind of marketing activity a reward or a registration comes from; value is the stored code.
 */
public enum ActivityTypeEnum {

    INVITATION("邀请有礼", (byte) 1);

    public final String name;
    /**
     * The code is a boxed Byte with no of lookup, so compare codes with equals.
     */
    public final Byte value;

    ActivityTypeEnum(String name, Byte value) {
        this.name = name;
        this.value = value;
    }
}

package com.brivitra.member.business.common.enums;

/**
 * State of a count card a member holds: 0 in use, 1 used up, 2 expired.
 */
public enum MbrCountcardStatusEnum {

    USING("使用中", (byte) 0),
    USED("已使用完", (byte) 1),
    EXPIRED("已过期", (byte) 2);

    public final String name;
    /**
     * Codes are boxed Byte and there is no of lookup, so match them with equals on value.
     */
    public final Byte value;

    MbrCountcardStatusEnum(String name, Byte value) {
        this.name = name;
        this.value = value;
    }
}

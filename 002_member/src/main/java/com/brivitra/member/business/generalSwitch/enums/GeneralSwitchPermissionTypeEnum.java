package com.brivitra.member.business.generalSwitch.enums;

/**
 * Kind of general switch: MODULE switches turn a whole module of the merchant back office on or
 * off; type is the stored code.
 */
public enum GeneralSwitchPermissionTypeEnum {

    MODULE("模块", (byte) 1);

    public final String name;
    /**
     * Stored code, for example 1 for MODULE; a Byte to match the mapper's Byte type parameter.
     */
    public final Byte type;

    GeneralSwitchPermissionTypeEnum(String name, Byte type) {
        this.name = name;
        this.type = type;
    }
}

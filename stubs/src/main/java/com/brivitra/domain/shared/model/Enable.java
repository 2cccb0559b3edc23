package com.brivitra.domain.shared.model;

/**
 * Stand-in for the maker's shared domain library (not served by any registry): enabled or
 * disabled; value is the byte stored in the enable columns.
 */
public enum Enable {

    DISABLE("禁用", (byte) 0),
    ENABLE("启用", (byte) 1);

    public final String name;

    public final byte value;

    Enable(String name, byte value) {
        this.name = name;
        this.value = value;
    }

    /** The constant with that value; null or an unknown value gives null. */
    public static Enable getEnable(Byte value) {
        if (value == null) {
            return null;
        }
        for (Enable enable : values()) {
            if (enable.value == value) {
                return enable;
            }
        }
        return null;
    }
}

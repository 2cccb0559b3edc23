package com.brivitra.domain.shared.model;

/**
 * Stand-in for the maker's shared domain library (not served by any registry): a member's sex;
 * value is the byte stored in the sex columns (0 male, 1 female).
 */
public enum Sex {

    MALE("男", (byte) 0),
    FEMALE("女", (byte) 1);

    public final String name;

    public final byte value;

    Sex(String name, byte value) {
        this.name = name;
        this.value = value;
    }

    /** The constant with that value; null or an unknown value gives null. */
    public static Sex getSex(Byte value) {
        if (value == null) {
            return null;
        }
        for (Sex sex : values()) {
            if (sex.value == value) {
                return sex;
            }
        }
        return null;
    }
}

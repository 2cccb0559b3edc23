/*
 * Maps a count card's store scope to a stored byte, where 0 means not all stores and 1 means all
 * stores.
 */
package com.brivitra.member.business.countcard.enums;

import java.util.Objects;

public enum CountcardStoreTypeEnum {

    /*
     **不适用所有门店
     */
    NOT_ALL_STORE("不适用所有门店",(byte)0),
    /*
     **适用所有门店
     */
    IS_ALL_STORE("适用所有门店",(byte)1)
    ;

    public final String name;
    public final Byte value;

    CountcardStoreTypeEnum(String name, Byte value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns null for negative input before scanning, and also for any non-negative byte other
     * than 0 or 1. The match uses Objects.equals on the boxed values.
     */
    public static final CountcardStoreTypeEnum of(Byte value) {
        if (value < 0) {
            return null;
        }
        for (CountcardStoreTypeEnum f : CountcardStoreTypeEnum.values()) {
            if (Objects.equals(f.value, value)) {
                return f;
            }
        }
        return null;
    }
}

/*
 * Deletion flag that maps each constant to a stored byte code.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import java.util.Objects;

/**
 * 是否删除
 */
public enum IsDelete {

    NOTDELETE("不删除",(byte)0),
    DELETE("删除",(byte)1);

    public final String name;
    public final byte value;

    IsDelete(String name, byte value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Scans the constants in order: 0 gives NOTDELETE, 1 gives DELETE, and any other byte, such as
     * 2, returns null, so callers must handle null.
     */
    public static IsDelete getDelete(byte value){
        for (IsDelete status : IsDelete.values()) {
            if (Objects.equals(status.value,value)){
                return status;
            }
        }
        return null;
    }
}

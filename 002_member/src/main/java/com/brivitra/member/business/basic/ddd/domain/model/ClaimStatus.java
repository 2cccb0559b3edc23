/*
 * Pickup status with an integer code: 0 means not yet picked up and 1 means picked up.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import java.util.Objects;

public enum ClaimStatus {
    //未取货
    UNCLAIM("未取货", 0),
    //已取货
    CLAIMED("已取货", 1);


    public final String name;
    public final Integer code;

    ClaimStatus(String name, Integer code) {
        this.name = name;
        this.code = code;
    }


    /**
     * Objects.equals compares the boxed codes by value, so a null code returns null instead of
     * throwing; an unknown code also gives null.
     */
    public static ClaimStatus getStatus(Integer code) {
        for (ClaimStatus claimStatus : values()) {
            if (Objects.equals(claimStatus.code, code)) {
                return claimStatus;
            }
        }
        return null;
    }
}

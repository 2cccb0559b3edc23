/*
 * Lists four breakdown dimensions a member count can be split by.
 */
package com.brivitra.member.query.dto.count;

public enum MbrCountSubType {
    TIME,
    SEX,
    TERMINAL,
    STORE,
}

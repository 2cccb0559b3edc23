/*
 * Lists the four reporting periods a member count can cover.
 */
package com.brivitra.member.query.dto.count;

public enum MbrCountType {
    TODAY,
    YESTERDAY,
    LAST_WEEK,
    LAST_MONTH,
}

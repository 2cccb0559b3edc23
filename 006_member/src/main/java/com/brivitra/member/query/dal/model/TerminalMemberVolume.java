/*
 * Pairs a registration terminal type with a primitive int count, which defaults to zero.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

@Data
public class TerminalMemberVolume {
    private Byte registerTerminalType;
    private int count;
}

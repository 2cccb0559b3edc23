/*
 * Carries one row of a member count split by registration terminal: the terminal type code, its
 * display text and how many members it has.
 */
package com.brivitra.member.business.basic.ddd.query.dto;

import lombok.Data;

@Data
public class TerminalMemberVolumeDTO {

    /**
     * Boxed, so a row can carry no type code, while count is a primitive int that starts at zero.
     */
    private Byte registerTerminalType;
    private String TerminalTypeText;
    private int count;

    public Byte getRegisterTerminalType() {
        return registerTerminalType;
    }

    public String getTerminalTypeText() {
        return TerminalTypeText;
    }

    public int getCount() {
        return count;
    }

    public void setRegisterTerminalType(Byte registerTerminalType) {
        this.registerTerminalType = registerTerminalType;
    }

    public void setTerminalTypeText(String terminalTypeText) {
        TerminalTypeText = terminalTypeText;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

/*
 * Extends MbrCount with a terminal code and a display name derived from that code.
 */
package com.brivitra.member.business.basic.ddd.dal.dto;

import com.brivitra.member.business.basic.ddd.domain.model.MbrSourceTerminal;
import lombok.Getter;

/**
 * @description: 终端占比
 */
@Getter
public class TerminalScales extends MbrCount{

    private Integer code;

    private String name;

    public void setCode(Integer code) {
        this.code = code;
        // Setting the code also sets name; the code is narrowed to a byte for lookup, and an
        // unmatched code gets a fixed fallback name.
        final MbrSourceTerminal sourceTerminal = MbrSourceTerminal.getSourceTerminal(code.byteValue());
        this.name = null == sourceTerminal?"未知":sourceTerminal.name;
    }
}

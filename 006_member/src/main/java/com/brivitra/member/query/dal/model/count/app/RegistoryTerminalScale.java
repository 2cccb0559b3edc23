/*
 * Member counts for one registration source terminal. Only getters are generated, so name can be
 * set only through setCode.
 */
package com.brivitra.member.query.dal.model.count.app;

import com.brivitra.member.share.member.model.MbrSourceTerminal;
import lombok.Getter;

@Getter
public class RegistoryTerminalScale extends MbrCount {
    private Integer code;
    private String name;

    // the name is derived from the source terminal code
    public void setCode(Integer code) {
        this.code = code;
        // code is stored before this call, so a null code is kept and then throws here, leaving
        // name unchanged; codes beyond a byte wrap, e.g. 300 becomes 44.
        MbrSourceTerminal sourceTerminal = MbrSourceTerminal.getSourceTerminal(code.byteValue());
        name = null == sourceTerminal ? "未知" : sourceTerminal.name;
    }
}

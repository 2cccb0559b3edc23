/*
 * Holds one registration terminal type, its display text and its member count for a store.
 */
package com.brivitra.member.manager.web.web.basic.response;

import lombok.Data;

@Data
public class TerminalMemberVolumeForStoreResponse {

    /**注册终端类型*/
    private Byte registerTerminalType;

    private String TerminalTypeText;

    /**
     * A primitive int, so it defaults to 0.
     */
    private int count;
}

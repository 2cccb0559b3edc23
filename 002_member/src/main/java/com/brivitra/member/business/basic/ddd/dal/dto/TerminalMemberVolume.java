/*
 * Pairs a member source-terminal type with the number of members counted for it.
 */
package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * @description: 终端-会员量
 */
@Data

public class TerminalMemberVolume {

    /**
     * 会员来源终端
     */
    private Byte registerTerminalType ;


    private int count;
}

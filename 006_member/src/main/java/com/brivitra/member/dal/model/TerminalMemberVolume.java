package com.brivitra.member.dal.model;

import lombok.Data;

/**
 * 会员各类型终端注册量
 */
@Data
public class TerminalMemberVolume {
    /**
     * 注册会员的终端类型
     */
    private Byte registerTerminalType;

    /**
     * 各类型终端注册量
     */
    private int count;
}

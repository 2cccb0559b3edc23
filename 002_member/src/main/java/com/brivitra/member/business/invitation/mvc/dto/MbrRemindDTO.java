package com.brivitra.member.business.invitation.mvc.dto;

import lombok.Data;

/**
 * 会员领取提醒
 */
@Data
public class MbrRemindDTO {

    /** 是否需要提醒 */
    private Boolean needRemind;

    /** 奖励类型 */
    private Byte type;

    /** 奖励内容(卡券为面额) */
    private String content;
}

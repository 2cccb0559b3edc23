package com.brivitra.member.business.invitation.mvc.dto;

import lombok.Data;

/**
 * 提醒中记录的被邀请人奖励(JSON)
 */
@Data
public class RemindContentDTO {

    /** 奖励类型 */
    private Byte rewardType;

    /** 奖励内容 */
    private String content;
}

package com.brivitra.member.business.invitation.mvc.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 邀请流水中记录的邀请人奖励(JSON)
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ActivityFlowContentDTO {

    /** 奖励规则id */
    private Long id;

    /** 奖励类型 */
    private Byte rewardType;

    /** 奖励内容 */
    private String content;
}

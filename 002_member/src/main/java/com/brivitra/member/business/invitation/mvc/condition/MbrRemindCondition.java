package com.brivitra.member.business.invitation.mvc.condition;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 会员领取提醒查询条件
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MbrRemindCondition {

    /** 商户id */
    private Long merchantId;

    /** 会员id */
    private Long mbrId;

    /** 提醒类型: 1 邀请有礼 */
    private Byte type;
}

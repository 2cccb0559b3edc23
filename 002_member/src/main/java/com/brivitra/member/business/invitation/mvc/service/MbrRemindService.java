package com.brivitra.member.business.invitation.mvc.service;

import com.brivitra.member.business.invitation.mvc.condition.MbrRemindCondition;
import com.brivitra.member.business.invitation.mvc.dto.MbrRemindDTO;

/**
* 会员领取状态的提醒
*/
public interface MbrRemindService {

    /**
     * 获取会员领取状态的提醒
     */
    MbrRemindDTO getRemind(MbrRemindCondition condition);

}

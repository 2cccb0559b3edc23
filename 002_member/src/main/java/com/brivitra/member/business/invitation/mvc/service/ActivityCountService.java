package com.brivitra.member.business.invitation.mvc.service;

import com.brivitra.member.business.invitation.mvc.command.AddActivityCountCommand;

/**
 * 活动统计
 */
public interface ActivityCountService {

    /**
     * 添加
     */
    void add(AddActivityCountCommand command);
}

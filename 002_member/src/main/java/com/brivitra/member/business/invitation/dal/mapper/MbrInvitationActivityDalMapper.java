package com.brivitra.member.business.invitation.dal.mapper;

import com.brivitra.member.business.invitation.dao.mapper.InMbrInvitationActivityMapper;
import com.brivitra.member.business.invitation.mvc.command.MbrInvitationActivityCommand;
import com.brivitra.member.business.invitation.mvc.condition.QueryMbrInvitationActivityCondition;
import com.brivitra.member.business.invitation.mvc.dto.MbrInvitationActivityDTO;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Extends the base activity mapper, so callers get its single-table CRUD methods alongside these
 * hand-written queries.
 */
public interface MbrInvitationActivityDalMapper extends InMbrInvitationActivityMapper {

    /**
     * 查询活动列表
     *
     * @param condition
     * @return
     */
    List<MbrInvitationActivityDTO> queryList(QueryMbrInvitationActivityCondition condition);

    /**
     * 活动时间段是否有存在活动
     * @param command
     * @return
     */
    int activityTimeBetween(MbrInvitationActivityCommand command);

    /**
     * 自动开启活动
     * @param min 最小时间
     * @param max 最大时间
     * @return
     */
    int autoStartActivity(@Param("startTime")Date min, @Param("endTime")Date max);

    /**
     * 自动关闭活动
     * @param min 最小时间
     * @param max 最大时间
     * @return
     */
    int autoCloseActivity(@Param("startTime")Date min,@Param("endTime")Date max);
}

/*
 * Adds one condition-driven query for invited-record lists to the flow-table mapper, so a single
 * injected interface carries both it and the inherited row operations.
 */
package com.brivitra.member.business.invitation.dal.mapper;

import com.brivitra.member.business.invitation.dao.mapper.InMbrInvitationActivityFlowMapper;
import com.brivitra.member.business.invitation.mvc.condition.InvitedRecordListCondition;
import com.brivitra.member.business.invitation.mvc.dto.InvitedRecordListDTO;

import java.util.List;

public interface MbrInvitationActivityFlowDalMapper extends InMbrInvitationActivityFlowMapper {
    /**
     * 查询邀请记录
     *
     * @return
     */
    List<InvitedRecordListDTO> findInvitedRecordList(InvitedRecordListCondition condition);
}

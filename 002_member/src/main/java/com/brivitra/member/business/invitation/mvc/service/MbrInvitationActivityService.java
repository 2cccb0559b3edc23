package com.brivitra.member.business.invitation.mvc.service;

import com.brivitra.member.business.invitation.mvc.command.MbrInvitationActivityCommand;
import com.brivitra.member.business.invitation.mvc.command.ProcessActivityRewardCommand;
import com.brivitra.member.business.invitation.mvc.condition.ActivityAnalysisCondition;
import com.brivitra.member.business.invitation.mvc.condition.InvitedRecordListCondition;
import com.brivitra.member.business.invitation.mvc.condition.QueryMbrInvitationActivityCondition;
import com.brivitra.member.business.invitation.mvc.dto.ActivityAnalysisDTO;
import com.brivitra.member.business.invitation.mvc.dto.InvitedRecordListDTO;
import com.brivitra.member.business.invitation.mvc.dto.MbrInvitationActivityDTO;
import com.brivitra.member.business.invitation.mvc.dto.MbrInvitationActivityDetailDTO;
import com.brivitra.member.business.invitation.mvc.dto.StatisticsDataSubDTO;
import com.brivitra.microservice.common.PageResponse;

/**
* (MbrInvitationActivity)服务接口
*/
public interface MbrInvitationActivityService {


    /**
     * 列表查询
     */
    PageResponse<MbrInvitationActivityDTO> queryList(QueryMbrInvitationActivityCondition condition);


    /**
     * 新增邀请卡信息
     */
    void save(MbrInvitationActivityCommand command);


    /**
     * 更新活动信息
     */
    void update(MbrInvitationActivityCommand condition);

    /**
     * 活动结束前置条件
     */
    boolean preEnded(MbrInvitationActivityCommand command);


    /**
     * 根据id获取详情
     */
    MbrInvitationActivityDTO getDetailsById(Long id);


    /**
     * 根据id删除
     */
    void delById(Long merchantId ,Long id);

    /**
     * 保存前置条件
     */
    boolean validActivity(MbrInvitationActivityCommand invitationActivityCommand);

    /**
     * 活动统计
     */
    ActivityAnalysisDTO activityStatistics(ActivityAnalysisCondition condition);

    /**
     * 根据时间查询活动参数数据
     */
    StatisticsDataSubDTO queryByTime(ActivityAnalysisCondition condition);

    /**
     * 扫描邀请卡活动状态，并修改状态
     */
    void scanAndUpdateActivityStatus();

    /**
     * 根据商户和邀请活动状态查询最新活动
     * @param merchantId 商户id
     * @param status 活动状态
     */
    MbrInvitationActivityDetailDTO getDetailByStatus(Long merchantId, Byte status);

    /**
     * 邀请记录列表
     */
    PageResponse<InvitedRecordListDTO> queryInvitedRecordList(InvitedRecordListCondition condition);

    /**
     * 获取邀请有礼详情
     */
    MbrInvitationActivityDetailDTO getDetail(Long id, Long merchantId);

    /**
     * 处理领取
     */
    void processActivityReward(ProcessActivityRewardCommand command);

}

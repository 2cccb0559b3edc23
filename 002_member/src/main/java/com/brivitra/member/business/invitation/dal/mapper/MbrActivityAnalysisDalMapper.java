package com.brivitra.member.business.invitation.dal.mapper;

import com.brivitra.member.business.invitation.mvc.condition.ActivityAnalysisCondition;
import com.brivitra.member.business.invitation.mvc.dto.ActivityAnalysisDTO;
import com.brivitra.member.business.invitation.mvc.dto.StatisticsDataDTO;

import java.util.List;

/**
 * @Description: 邀请有礼活动数据分析
 */
public interface MbrActivityAnalysisDalMapper {
    /**
     * 活动数据统计
     *
     * @param condition 查询条件
     * @return 活动数据统计结果
     */
    ActivityAnalysisDTO activityStatistics(ActivityAnalysisCondition condition);
    /**
     * 活动页面浏览量
     *
     * @param condition 查询条件
     * @return 活动页面浏览量统计
     */
    List<StatisticsDataDTO> activityViewCount(ActivityAnalysisCondition condition);
    /**
     * 活动新增用户量
     *
     * @param condition 查询条件
     * @return 活动新增用户量统计
     */
    List<StatisticsDataDTO> activityNewMbr(ActivityAnalysisCondition condition);
}

package com.brivitra.member.business.invitation.mvc.condition;

import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 邀请有礼活动数据分析查询条件
 */
@Data
public class ActivityAnalysisCondition {

    /** 商户id */
    private Long merchantId;

    /** 活动id */
    private Long activityId;

    /** 搜索内容: 推荐人手机号或名称 */
    private String content;

    /** 推荐人会员id */
    private Long recommendMbrId;

    /** 活动状态 */
    private Byte status;

    /** 统计开始时间 */
    private Date startTime;

    /** 统计结束时间 */
    private Date endTime;

    /** 统计时间粒度: 1 按月, 2 按周, 其它按天 */
    private Integer dateType;

    /** 统计时间点 */
    private List<String> timeRange;
}

package com.brivitra.member.business.invitation.mvc.dto;

import lombok.Data;

/**
 * 活动数据统计图表中的一个时间点
 */
@Data
public class StatisticsDataDTO {

    /** 时间 */
    private String timeStr;

    /** 浏览量 */
    private Integer viewCount;

    /** 新增会员数 */
    private Integer newMemberCount;
}

/*
 * Pairs a list of statistics data with an int display-mode code, which defaults to zero.
 */
package com.brivitra.member.business.invitation.mvc.dto;

import lombok.Data;

import java.util.List;

@Data
public class StatisticsDataSubDTO {

    /**
     * 数据
     */
    List<StatisticsDataDTO> statisticsDataDTOS;

    /**
     * 展示方式
     */
    int showType;
}

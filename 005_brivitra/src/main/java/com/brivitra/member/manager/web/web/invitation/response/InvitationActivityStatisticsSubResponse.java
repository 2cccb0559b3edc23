/*
 * Carries the chart series and its display type, both copied by the controller from the service's
 * time-based statistics result.
 */
package com.brivitra.member.manager.web.web.invitation.response;

import com.brivitra.member.business.invitation.mvc.dto.StatisticsDataDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/** 
* @ClassName: InvitationActivityStatisticsSubResponse 
* @Description: 邀请有礼图表数据
*/
@ApiModel(value = "图表数据")
@Data
public class InvitationActivityStatisticsSubResponse {

    @ApiModelProperty(value = "满足条件数据集")
    private List<StatisticsDataDTO> statisticData;

    /**
     * A primitive int, so it reads 0 when the service sets nothing. Per its description, 1 selects
     * a line chart and 2 a bar chart.
     */
    @ApiModelProperty(value = "图标显示类型,1:波线图 2:柱状图")
    private int showType;
}

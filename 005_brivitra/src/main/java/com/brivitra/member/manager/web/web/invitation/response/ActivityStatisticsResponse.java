/*
 * Combines the headline counts and the chart data for one statistics request. The controller
 * builds it through the Lombok builder, and that builder leaves the class without a public
 * no-argument constructor.
 */
package com.brivitra.member.manager.web.web.invitation.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Builder;
import lombok.Data;

/** 
* @ClassName: ActivityStatisticsResponse 
* @Description: 活动统计数据
*/
@ApiModel(value = "邀请有礼结果集")
@Builder
@Data
public class ActivityStatisticsResponse {
	
    @ApiModelProperty(value = "统计数据")
    private InvitationActivityStatisticsResponse counts;
    
    @ApiModelProperty(value = "图表数据")
    private InvitationActivityStatisticsSubResponse chartData;

}

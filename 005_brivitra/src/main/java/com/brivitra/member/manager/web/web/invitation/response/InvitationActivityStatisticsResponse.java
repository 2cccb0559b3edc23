/*
 * Holds the three totals shown by the statistics endpoint. The controller fills it with
 * BeanUtils.copyProperties from the service result, so only properties whose names match are set
 * and the rest stay null.
 */
package com.brivitra.member.manager.web.web.invitation.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/** 
* @ClassName: InvitationActivityStatisticsResponse 
* @Description: 邀请有礼统计数据
*/
@ApiModel(value = "统计数据")
@Data
public class InvitationActivityStatisticsResponse {

    @ApiModelProperty(value = "邀请次数",example = "12345")
    private Integer invitationCount;

    @ApiModelProperty(value = "浏览量",example = "100000")
    private Integer viewCount;

    @ApiModelProperty(value = "新增会员量",example = "12345")
    private Integer newMemberCount;

}

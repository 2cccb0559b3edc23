/*
 * Member id, name, phone and available score shown for a score gift exchange.
 */
package com.brivitra.member.manager.client.web.score.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("兑换会员")
public class GiftMemberRespose {

    @ApiModelProperty("会员id")
    private Long id;

    @ApiModelProperty("会员姓名")
    private String name;

    @ApiModelProperty("会员手机号")
    private String mobile;

    @ApiModelProperty("可用积分")
    private Long availableScore;
}

/*
 * Id of the score detail record to fetch; @NotNull makes validation reject the request when it is
 * missing.
 */
package com.brivitra.member.manager.client.web.score.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
@ApiModel(value = "积分明细详情参数")
public class SearchScoreInfoRequest {

    @ApiModelProperty(value = "积分明细ID", required = true)
    @NotNull(message = "积分明细ID不能为空")
    private Long id;
}

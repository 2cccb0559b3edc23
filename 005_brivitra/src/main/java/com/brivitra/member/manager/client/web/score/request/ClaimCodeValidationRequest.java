/*
 * Carries the claim code to validate and the terminal performing the validation.
 */
package com.brivitra.member.manager.client.web.score.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "核销取货码请求参数")
public class ClaimCodeValidationRequest {

    @ApiModelProperty(value = "商品取货码")
    private String claimCode;

    @ApiModelProperty(value = "核销终端")
    private Integer terminal;
}

/*
 * Request to exchange score for a gift. Both ids are required, and their messages come from bundle
 * keys.
 */
package com.brivitra.member.h5.score.web.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@ApiModel(value = "兑换商品接口参数")
public class ConvertGiftRequest {

    @ApiModelProperty(value = "会员id", required = true)
    @NotNull(message = "{memberId.null}")
    private Long memberId;

    /**
     * This id names the score gift rule, not the goods.
     */
    @ApiModelProperty(value = "积分商品(兑换规则)id", required = true)
    @NotNull(message = "{scoreGiftId.null}")
    private Long id;
}

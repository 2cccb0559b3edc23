package com.brivitra.member.manager.web.web.basic.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

/**
 * 移卡
 */
@Data
public class MoveCardRequest {

    /**
     * 会员id
     */
    @ApiModelProperty("会员id")
    @NotNull(message = "会员id不能为空")
    private Long memberId;

    /**
     * 会员等级id
     */
    @ApiModelProperty("会员等级id")
    @NotNull(message = "会员等级id不能为空")
    private Long mbrLevelId;
}

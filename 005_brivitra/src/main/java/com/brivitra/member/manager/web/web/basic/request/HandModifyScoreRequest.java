package com.brivitra.member.manager.web.web.basic.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Range;

/**
 * 手动修改积分
 */
@Data
public class HandModifyScoreRequest {

    /**
     * 会员id
     */
    @ApiModelProperty("会员id")
    @NotNull(message = "会员id不能为空")
    private Long memberId;

    /**
     * 修改的积分数
     */
    @ApiModelProperty("修改的积分数")
    @NotNull(message = "积分不能为空")
    @Min(value = 1, message = "积分必须大于0")
    private Integer score;

    /**
     * 1：增加，-1：减少
     */
    @ApiModelProperty("操作类型，1：增加，-1：减少")
    @NotNull(message = "操作类型不能为空")
    @Range(min = -1, max = 1, message = "操作类型只能是1或-1")
    private Integer tag;
}

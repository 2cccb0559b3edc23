/*
 * Filters for the member's score history: a required direction plus an optional time range.
 */
package com.brivitra.member.h5.score.web.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

@Data
@ApiModel("积分流水查询参数")
public class ScoreInfoListRequest {

    /**
     * 1 gives the gaining types, 2 the spending types, any other value all types.
     */
    @ApiModelProperty(value = "类型: 1 获得 2 消耗", required = true)
    @NotNull(message = "类型不能为空")
    private Integer type;

    /**
     * Bound from query parameters with the pattern yyyy-MM-dd HH:mm:ss, so a date without its time
     * part fails to bind.
     */
    @ApiModelProperty("开始时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    /**
     * Either end of the range may be left out; both are optional.
     */
    @ApiModelProperty("结束时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;
}

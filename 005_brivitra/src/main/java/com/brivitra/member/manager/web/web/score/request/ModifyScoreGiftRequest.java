/*
 * Carries the JSON body that edits an existing points gift, identified by id. It applies the same
 * checks as creation and adds the count of gifts already exchanged. No validation groups are used,
 * so every constraint runs whenever the object is validated.
 */
package com.brivitra.member.manager.web.web.score.request;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Date;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 编辑积分礼品
 */
@ApiModel
@Data
public class ModifyScoreGiftRequest {

    /**
     * Required so the edit always names an existing gift rule; a null id fails with its own
     * message before anything else.
     */
    @ApiModelProperty(value = "积分礼品规则id", name = "id", required = true)
    @NotNull(message = "积分礼品规则id不能为空")
    private Long id;

    @ApiModelProperty(value = "兑换所需积分", name = "score", required = true)
    @NotNull(message = "兑换积分不能为空")
    @Min(value = 1, message = "兑换积分必须大于0")
    private Long score;

    @ApiModelProperty(value = "礼品名称", name = "goodsName", required = true)
    @NotBlank(message = "礼品名称不能为空")
    private String goodsName;

    @ApiModelProperty(value = "礼品价格", name = "goodsPrice")
    private BigDecimal goodsPrice;

    @ApiModelProperty(value = "礼品图片", name = "imageURL")
    private String imageURL;

    /**
     * Has no constraint, so null is accepted for the exchanged count.
     */
    @ApiModelProperty(value = "已兑换数量", name = "count")
    private Long count;

    @ApiModelProperty(value = "每人兑换限制", name = "exchangeLimit")
    private Integer exchangeLimit;

    @ApiModelProperty(value = "备注", name = "remark")
    private String remark;

    @ApiModelProperty(value = "礼品总数量", name = "totalGiftLimit")
    private Integer totalGiftLimit;

    @ApiModelProperty(value = "开始时间,格式：yyyy-MM-dd HH:mm:ss", name = "startTime", required = true)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @NotNull(message = "开始时间不能为空")
    private Date startTime;

    @ApiModelProperty(value = "结束时间,格式：yyyy-MM-dd HH:mm:ss", name = "endTime", required = true)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @NotNull(message = "结束时间不能为空")
    private Date endTime;
}

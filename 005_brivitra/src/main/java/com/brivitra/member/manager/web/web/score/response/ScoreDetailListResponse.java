/*
 * One row of a member's points ledger: when the change happened, its type code and display label,
 * the points moved, the balance after the change and the operator who made it.
 */
package com.brivitra.member.manager.web.web.score.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 会员积分明细
 */
@ApiModel
@Data
public class ScoreDetailListResponse {

    @ApiModelProperty(value = "积分流水id", name = "id")
    private Long id;

    @ApiModelProperty(value = "交易时间", name = "createTime")
    private Date createTime;

    @ApiModelProperty(value = "积分类型", name = "type")
    private Byte type;

    /**
     * The display text that goes with the numeric type code.
     */
    @ApiModelProperty(value = "积分类型名称", name = "typeText")
    private String typeText;

    @ApiModelProperty(value = "交易积分", name = "score")
    private Long score;

    /**
     * The balance right after this entry, so consecutive rows show how the balance changed over
     * time.
     */
    @ApiModelProperty(value = "交易后积分", name = "availableScore")
    private Long availableScore;

    @ApiModelProperty(value = "操作人", name = "storeUserName")
    private String storeUserName;
}

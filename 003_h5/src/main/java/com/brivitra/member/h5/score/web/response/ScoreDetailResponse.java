/*
 * One score record's details: the member, the change and its type, the resulting balance, and
 * where and by whom it was made.
 */
package com.brivitra.member.h5.score.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * 积分记录详情; copied by name from AppScoreDetailDTO.
 */
@Data
@ApiModel("积分记录详情")
public class ScoreDetailResponse {

    @ApiModelProperty("积分记录id")
    private Long id;

    @ApiModelProperty("会员卡号")
    private String memberCardNum;

    @ApiModelProperty("会员姓名")
    private String name;

    @ApiModelProperty("手机号")
    private String mobile;

    @ApiModelProperty("积分类型")
    private Byte type;

    /**
     * The readable label for type, kept alongside the code.
     */
    @ApiModelProperty("积分类型 中文")
    private String typeText;

    /**
     * The amount of this change. availableScore below is the balance after it was applied.
     */
    @ApiModelProperty("变动积分")
    private Long score;

    @ApiModelProperty("变动后可用积分")
    private Long availableScore;

    @ApiModelProperty("时间")
    private Date createTime;

    @ApiModelProperty("规则名称")
    private String ruleName;

    @ApiModelProperty("门店名称")
    private String storeName;

    /**
     * The store staff member who made the change.
     */
    @ApiModelProperty("操作人")
    private String storeUserName;
}

/*
 * Score detail list row, the subset of AppScoreDetailResponse without rule, store and clerk names.
 */
package com.brivitra.member.manager.client.web.score.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * 积分明细列表行，按属性名从CashierDetailDTO复制
 */
@Data
@ApiModel("积分明细")
public class ScoreInfoListResponse {

    @ApiModelProperty("积分明细ID")
    private Long id;

    @ApiModelProperty("会员卡号")
    private String memberCardNum;

    @ApiModelProperty("会员姓名")
    private String name;

    @ApiModelProperty("会员手机号")
    private String mobile;

    @ApiModelProperty("积分类型")
    private Byte type;

    @ApiModelProperty("积分类型名称")
    private String typeText;

    /**
     * Points changed by this entry; availableScore is the balance after it.
     */
    @ApiModelProperty("变动积分")
    private Long score;

    @ApiModelProperty("变动后可用积分")
    private Long availableScore;

    @ApiModelProperty("时间")
    private Date createTime;
}

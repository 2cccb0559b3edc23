/*
 * Score history row for a given member with the same fields as AppScoreDetailResponse except
 * ruleName; field order differs, which only affects declaration order, not the copied values.
 */
package com.brivitra.member.manager.client.web.score.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * 指定会员积分明细列表行，按属性名从ClientScoreDTO复制
 */
@Data
@ApiModel("会员积分明细")
public class ClientScoreDetailReponse {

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

    @ApiModelProperty("变动积分")
    private Long score;

    @ApiModelProperty("变动后可用积分")
    private Long availableScore;

    @ApiModelProperty("门店名称")
    private String storeName;

    @ApiModelProperty("店员名称")
    private String storeUserName;

    @ApiModelProperty("时间")
    private Date createTime;
}

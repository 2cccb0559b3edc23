/*
 * Exchangeable gift rule row: rule name, goods name and price, score needed, per-member and
 * overall exchange limits with the remaining count, remark, active window and activity status.
 */
package com.brivitra.member.manager.client.web.score.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 可兑换商品，按属性名从MemberScoreGiftRuleList复制
 */
@Data
@ApiModel("可兑换商品")
public class NewGiftsListDTOResponse {

    @ApiModelProperty("兑换规则id")
    private Long id;

    @ApiModelProperty("规则名称")
    private String name;

    @ApiModelProperty("商品名")
    private String goodsName;

    @ApiModelProperty("商品价格")
    private BigDecimal goodsPrice;

    @ApiModelProperty("兑换所需积分")
    private Long score;

    @ApiModelProperty("商品图片")
    private String imageUrl;

    /**
     * Integer wrappers for the limits and remaining count, so any of them may be null when the
     * source lacks a value.
     */
    @ApiModelProperty("每人兑换限制")
    private Integer exchangeLimit;

    @ApiModelProperty("总兑换限制")
    private Integer totalGiftLimit;

    @ApiModelProperty("剩余可兑换数")
    private Integer overConvertCount;

    @ApiModelProperty("备注")
    private String remark;

    @ApiModelProperty("开始时间")
    private Date startTime;

    @ApiModelProperty("结束时间")
    private Date endTime;

    /**
     * Activity state as 0 not started, 1 running, 2 ended, carried alongside startTime and endTime
     * rather than computed in this class.
     */
    @ApiModelProperty("活动状态 0-未开始 1-进行中 2-已结束")
    private Integer status;
}

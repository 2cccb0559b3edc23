/*
 * One exchange record in the detail view of the by-time statistics. It has the same fields as the
 * by-rule and by-store detail records: member, points spent, rule, current balance, store,
 * operator and source terminal.
 */
package com.brivitra.member.manager.web.web.score.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 积分兑换统计-按照时间查询-详情
 */
@ApiModel
@Data
public class ScoreGiftCountByTimeDetailResponse {

    @ApiModelProperty(value = "兑换时间", name = "createTime")
    private Date createTime;

    @ApiModelProperty(value = "会员卡号", name = "memberCardNum")
    private String memberCardNum;

    @ApiModelProperty(value = "会员名称", name = "name")
    private String name;

    @ApiModelProperty(value = "手机号", name = "mobile")
    private String mobile;

    @ApiModelProperty(value = "兑换积分", name = "score")
    private Long score;

    @ApiModelProperty(value = "兑换规则", name = "ruleName")
    private String ruleName;

    /**
     * The member's balance now rather than the balance after this exchange.
     */
    @ApiModelProperty(value = "当前可用积分", name = "availableScore")
    private Long availableScore;

    @ApiModelProperty(value = "门店名称", name = "storeName")
    private String storeName;

    @ApiModelProperty(value = "操作人", name = "storeUserName")
    private String storeUserName;

    @ApiModelProperty(value = "来源终端类型", name = "terminalType")
    private Byte terminalType;

    /**
     * The readable label paired with the terminalType code.
     */
    @ApiModelProperty(value = "来源", name = "terminalTypeName")
    private String terminalTypeName;
}

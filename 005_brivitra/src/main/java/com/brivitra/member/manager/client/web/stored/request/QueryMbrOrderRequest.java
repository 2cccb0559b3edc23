/*
 * Carries the optional filters for paging through member orders, and inherits its page fields from
 * Page. No constraint is declared, so any field may be left null. type, payStatus and payEntry are
 * integer codes whose meanings are listed in their descriptions.
 */
package com.brivitra.member.manager.client.web.stored.request;

import com.brivitra.commons.page.Page;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

@Data
@ApiModel("订单列表请求参数")
public class QueryMbrOrderRequest extends Page {

    @ApiModelProperty("会员订单编号")
    private String orderNumber;

    @ApiModelProperty("会员手机号码")
    private String mobile;

    @ApiModelProperty("充值:1,消费:2")
    private Integer type;

    @ApiModelProperty("未支付:0,支付成功:1,已撤销2,已全额退款:3,支付失败:4,部分退款:5,已关闭:6")
    private Integer payStatus;

    @ApiModelProperty("支付入口，0：微信，1：支付宝，2：银行卡；3：翼支付；4：乐百分 5:银联二维码")
    private Integer payEntry;

    @ApiModelProperty("门店id")
    private Long storeId;

    @ApiModelProperty("门店用户Id")
    private Long storeUserId;

    /**
     * Spring binds this from text in the pattern below, and text in another layout is a binding
     * error rather than a null.
     */
    @ApiModelProperty("开始时间：yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty("结束时间：yyyy-MM-dd HH:mm:ss")
    private Date endTime;

    @ApiModelProperty("收银员名称")
    private String storeUserName;

    /**
     * A Byte holds only -128 to 127, so a larger terminal code cannot bind.
     */
    @ApiModelProperty("支付设备")
    private Byte payTerminal;

}

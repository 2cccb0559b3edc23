/*
 * Returns one count-card sale order to the client: order number, card name and its items, member
 * phone, usage count, price, store, operator and payment time. The Swagger annotations only
 * describe these fields in the generated API docs; they neither change how the object is
 * serialized nor check any value.
 */
package com.brivitra.member.manager.client.web.stored.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
@ApiModel("次卡销售订单返回参数")
public class CountCardOrderResponse {

    /**
     * 订单编号
     */
    @ApiModelProperty("订单编号")
    private String orderNumber;

    /**
     * 次卡名称
     */
    @ApiModelProperty("次卡名称")
    private String cardName;

    /**
     * 次卡项目
     */
    @ApiModelProperty("次卡项目")
    private List cards;

    /**
     * 手机号
     */
    @ApiModelProperty("手机号")
    private String phone;

    /**
     * 次卡次数
     */
    @ApiModelProperty("次卡次数")
    private Integer cardCount;

    /**
     * 次卡价格
     */
    @ApiModelProperty("次卡价格")
    private BigDecimal cardPrice;

    /**
     * 门店名称
     */
    @ApiModelProperty("门店名称")
    private String  storeName;

    /**
     * 操作人
     */
    @ApiModelProperty("操作人")
    private String  storeUserName;

    /**
     * 支付时间
     */
    @ApiModelProperty("支付时间")
    private Date  paidTime;
}

/*
 * Dual-screen consumption order row: order id and number, member name and phone, payment status,
 * order, discount and paid amounts, pay time, payment method, store name and operator name.
 */
package com.brivitra.member.manager.client.web.stored.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 双屏机消费列表行，按属性名从MbrConsumerOrderDTO复制
 */
@Data
@ApiModel("双屏机消费订单")
public class ConsumerListResponse {

    @ApiModelProperty("订单id")
    private Long id;

    @ApiModelProperty("订单编号")
    private String orderNumber;

    @ApiModelProperty("会员名称")
    private String name;

    @ApiModelProperty("会员手机号")
    private String mobile;

    /**
     * Status codes 0, 1, 2, 3 and 5 match those accepted by the status filter of
     * ConsumerOrderListRequest.
     */
    @ApiModelProperty("订单状态 0:未支付, 1:支付成功, 2:已撤销(已关闭), 3:已退款, 5:部分退款")
    private Integer status;

    @ApiModelProperty("订单金额")
    private BigDecimal orderAmount;

    @ApiModelProperty("优惠金额")
    private BigDecimal discountAmount;

    @ApiModelProperty("实收金额")
    private BigDecimal paidAmount;

    @ApiModelProperty("支付时间")
    private Date paidTime;

    /**
     * Uses the payment codes documented on ConsumerOrderListRequest: cash 7, stored-value card 6,
     * WeChat Pay 0, Alipay 1.
     */
    @ApiModelProperty("支付方式")
    private Integer payEntry;

    @ApiModelProperty("门店名称")
    private String storeName;

    @ApiModelProperty("操作员名称")
    private String operator;
}

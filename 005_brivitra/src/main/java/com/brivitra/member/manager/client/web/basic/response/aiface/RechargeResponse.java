package com.brivitra.member.manager.client.web.basic.response.aiface;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 充值返回
 *
 */
@ApiModel(value="充值返回")
@Data
public class RechargeResponse {

    /**
     * 充值订单ID
     */
    @ApiModelProperty("充值订单ID")
    private Long id;

    /**
     * 充值订单描述
     */
    @ApiModelProperty("充值订单描述")
    private String orderDetail;

    /**
     * 充值订单备注
     */
    @ApiModelProperty("充值订单备注")
    private String note;

    /**
     * 充值订单编号
     */
    @ApiModelProperty("充值订单编号")
    private String orderNumber;

    /**
     * 充值门店ID
     */
    @ApiModelProperty("充值门店ID")
    private Long storeId;

    /**
     * 充值门店收银员ID
     */
    @ApiModelProperty("充值门店收银员ID")
    private Long storeUserId;

    /**
     * 商户ID
     */
    @ApiModelProperty("商户ID")
    private Long merchantId;

    /**
     * 充值金额
     */
    @ApiModelProperty("充值金额")
    private BigDecimal orderAmount;

    /**
     * 优惠金额
     */
    @ApiModelProperty("优惠金额")
    private BigDecimal discountAmount;

    /**
     * 实际支付金额
     */
    @ApiModelProperty("实际支付金额")
    private BigDecimal realPayAmount;

    /**
     * 支付时间
     */
    @ApiModelProperty("支付时间")
    private Date payTime;

    /**
     * 剩余积分
     */
    @ApiModelProperty("剩余积分")
    private Long availableScore;

    /**
     * 剩余余额
     */
    @ApiModelProperty("剩余余额")
    private BigDecimal availableAmount;

    /**
     * 赠送类型
     */
    @ApiModelProperty("赠送类型")
    private Integer giftType;

    /**
     * 赠送金额
     */
    @ApiModelProperty("赠送金额")
    private BigDecimal giftAmount;

    /**
     * 赠送积分
     */
    @ApiModelProperty("赠送积分")
    private BigDecimal giftScore;

    /**
     * 赠送卡券
     */
    @ApiModelProperty("赠送卡券")
    private String giftCoupon;

}

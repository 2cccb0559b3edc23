/*
 * Carries the result of a member payment back to a web client: the outcome and error details, how
 * and where payment was made, the order amounts, and the member's points and stored-value balance.
 * Lombok generates the accessors, equals, hashCode, toString, a builder and both constructors. The
 * class is marked deprecated.
 */
package com.brivitra.member.manager.client.web.stored.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.util.Date;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Deprecated
public class MbrPayResponse {
    
    @ApiModelProperty("业务结果,SUCCESS/FAIL")
    private String resultCode;
    
    @ApiModelProperty("错误代码")
    private String errCode;
    
    @ApiModelProperty("错误返回的信息描述")
    private String errCodeDes;
    
    /**
     * payType, payTerminal and payStatus are boxed Integers, so they may stay null when a builder
     * omits them.
     */
    @ApiModelProperty("支付方式")
    private Integer payType;
    
    @ApiModelProperty("支付终端")
    private Integer payTerminal;
    
    @ApiModelProperty("支付状态")
    private Integer payStatus;
    
    @ApiModelProperty("订单编号")
    private String orderNumber;
    
    @ApiModelProperty("支付时间")
    private Date payTime;

    /**
     * The money fields use BigDecimal, which keeps exact decimal amounts with no binary
     * floating-point rounding.
     */
    @ApiModelProperty("订单总金额")
    private BigDecimal totalFee;
    
    @ApiModelProperty("实际支付金额")
    private BigDecimal realPayFee;
    
    @ApiModelProperty("优惠金额")
    private BigDecimal discountFee;
    
    @ApiModelProperty("会员Id")
    private Long memberId;
        
    @ApiModelProperty("会员手机号")
    private String mobile;
    
    @ApiModelProperty("本次积分")
    private Long score;
    
    @ApiModelProperty("储值余额")
    private BigDecimal availableBalance;
    
    @ApiModelProperty("可用积分")
    private Long availableScore;
    
    @ApiModelProperty("门店名称")
    private String storeName;
    
    @ApiModelProperty("收银员名称")
    private String cashierName;
    
}

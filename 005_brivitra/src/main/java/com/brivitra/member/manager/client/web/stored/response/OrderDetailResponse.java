/*
 * Holds the order-detail view returned to web clients: payment, store, coupon and member figures,
 * plus product lines and refund records. Lombok generates the accessors, builder and constructors,
 * and the Swagger annotations document each field. The nested refund type is filled from a
 * service-layer refund DTO by its static factory. That factory copies matching properties, then
 * flattens the operator object into a single name string.
 */
package com.brivitra.member.manager.client.web.stored.response;

import com.brivitra.member.business.basic.ddd.dal.dto.OperatorDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrConsumerOrderDetailDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.beans.BeanUtils;

/**
 * Because a no-args constructor is also declared, Lombok's builder needs the explicit all-args
 * constructor to build instances.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ApiModel(value = "订单详情")
public class OrderDetailResponse {

    @ApiModelProperty("交易单号")
    private String orderNumber;

    @ApiModelProperty("交付状态")
    private Integer status;

    @ApiModelProperty("交付状态名称")
    private String statusName;

    @ApiModelProperty("订单金额")
    private BigDecimal amount;

    @ApiModelProperty("支付时间")
    private Date paidTime;

    @ApiModelProperty("收银员名称")
    private String storeUserName;

    @ApiModelProperty("优惠金额")
    private BigDecimal discountAmount;

    /**
     * The numeric codes here and in payType and payTerminal each sit beside a separate name field.
     * Nothing in this class keeps a code and its name consistent, so whoever fills one must fill
     * the other.
     */
    @ApiModelProperty("支付方式")
    private Integer entry;

    @ApiModelProperty("支付方式名称")
    private String payEntryName;

    @ApiModelProperty("交易方式")
    private Integer payType;

    @ApiModelProperty("交易方式名称")
    private String payTypeName;

    @ApiModelProperty("支付终端")
    private Integer payTerminal;

    @ApiModelProperty("支付终端名称")
    private String payTerminalName;

    @ApiModelProperty("交易门店")
    private String storeName;

    @ApiModelProperty("顾客实付")
    private BigDecimal paidAmount;

    @ApiModelProperty("已退款总额")
    private BigDecimal totalRefundAmount;

    @ApiModelProperty("备注")
    private String remark;

    @ApiModelProperty("优惠券优惠金额")
    private BigDecimal couponDiscountAmount;

    @ApiModelProperty(value = "优惠券名称", example = "61儿童节优惠券")
    private String couponName;

    /**
     * The API docs mark this field and the next four as member-only. The class itself does not
     * enforce that, so they are simply whatever the caller sets.
     */
    @ApiModelProperty("会员手机(会员才有)")
    private String phone;

    @ApiModelProperty("会员是否有效(会员才有)")
    private Byte enable;

    @ApiModelProperty("本次积分(会员才有)")
    private Long score;

    @ApiModelProperty("交易后积分(会员才有)")
    private Long postTradeScore;

    @ApiModelProperty("交易后余额(会员才有)")
    private BigDecimal postTradeBalance;

    @ApiModelProperty("商品信息")
    private List<OrderProResponse> orderPros;

    @ApiModelProperty("可退金额")
    private BigDecimal refundable;

    @ApiModelProperty("退款详情")
    private List<OrderDetailRefund> refundDetails;

    /**
     * Has only accessors and a default constructor, without a builder. Instances are meant to come
     * from the factory below.
     */
    @Data
    @ApiModel
    public final static class OrderDetailRefund {

        @ApiModelProperty(value = "退款Id", example = "23")
        private Long id;

        @ApiModelProperty(value = "退款单号", example = "89342524543534534543")
        private String mbrRefundNumber;

        @ApiModelProperty(value = "退款金额", example = "5.00")
        private BigDecimal refundAmount;

        @ApiModelProperty(value = "退款时间,时间戳", example = "145454545456")
        private Date refundTime;

        @ApiModelProperty(value = "退款状态,1-成功 0-失败", example = "1")
        private Integer status;

        @ApiModelProperty(value = "退款终端", example = "1")
        private Integer terminal;

        @ApiModelProperty(value = "退款积分", example = "1")
        private Long refundScore;

        @ApiModelProperty(value = "退款交易后积分余额", example = "1")
        private Long postTradingScore;

        @ApiModelProperty(value = "退款操作人", example = "李四")
        private String operator;



        public static OrderDetailRefund from(MbrConsumerOrderDetailDTO.Refund ref) {
            OrderDetailRefund orderDetailRefund = new OrderDetailRefund();
            // Copies only properties whose names match and whose types are assignable. Any target
            // field without a matching source getter stays null.
            BeanUtils.copyProperties(ref, orderDetailRefund);
            OperatorDTO operator = ref.getOperatorDTO();
            // Runs after the bulk copy, so it always decides the final operator value. A missing
            // operator object yields a null name rather than an exception.
            orderDetailRefund.setOperator(
                    operator == null ? null : operator.getRealname()
            );
            return orderDetailRefund;
        }
    }

}

/*
 * Carries one consumer order's summary to API clients: identity, customer contact, payment status
 * and method, amounts, paid time, store and clerk. Instances can be made with the builder, or by
 * from(), which fills a blank instance from a service-layer order DTO by property name.
 */
package com.brivitra.member.manager.web.web.stored.response.order;

import com.brivitra.member.business.stored.mvc.service.dto.MbrConsumerOrderDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;

import org.springframework.beans.BeanUtils;

@ApiModel
@Getter
@Setter
@AllArgsConstructor
@Builder
public class MbrConsumerOrderResponse {

    @ApiModelProperty(value = "订单ID", example = "232", required = true)
    private Long id;

    @ApiModelProperty(value = "订单编号", example = "232", required = true)
    private String orderNumber;

    @ApiModelProperty(value = "名称", example = "张三", required = true)
    private String name;

    @ApiModelProperty(value = "手机号", example = "13000000000", required = true)
    private String mobile;

    @ApiModelProperty(value = "支付状态 0:未支付, 1:支付成功, 2:已撤销(已关闭), 3:已退款, 5:部分退款", example = "1", allowableValues = "0,1,2,3,5", required = true)
    private Integer status;

    @ApiModelProperty(value = "订单金额", example = "50.00", required = true)
    private BigDecimal orderAmount;

    @ApiModelProperty(value = "优惠金额", example = "50.00", required = true)
    private BigDecimal discountAmount;

    @ApiModelProperty(value = "实收金额", example = "50.00", required = true)
    private BigDecimal paidAmount;

    @ApiModelProperty(value = "订单支付时间,时间戳", example = "1569859200000")
    private Date paidTime;

    @ApiModelProperty(value = "支付方式, 现金=7, 会员储值卡=6 微信支付=0, 支付宝=1", example = "7", allowableValues = "0,1,6,7", required = true)
    private Integer payEntry;

    @ApiModelProperty(value = "门店名称", example = "聚光A门店")
    private String storeName;

    @ApiModelProperty(value = "店员Id,商户账户为null", example = "12")
    private Long storeUserId;

    /**
     * Spring's BeanUtils copies each readable dto property to a writable property here with the
     * same name and an assignable type, so dto fields without such a match stay null. A null dto
     * makes it throw IllegalArgumentException.
     */
    public static final MbrConsumerOrderResponse from(MbrConsumerOrderDTO dto) {
        MbrConsumerOrderResponse resp = new MbrConsumerOrderResponse();
        BeanUtils.copyProperties(dto, resp);
        return resp;
    }

    /**
     * Needed alongside the all-args constructor because from() starts from an empty instance.
     */
    public MbrConsumerOrderResponse(){}

}

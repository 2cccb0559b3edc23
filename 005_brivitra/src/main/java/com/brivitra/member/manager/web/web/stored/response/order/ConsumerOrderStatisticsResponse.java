/*
 * Response body holding aggregate order figures: totals, count, discount, merchant takings, card
 * deductions and refunds. Lombok generates accessors, and chained setters return the instance so
 * the figures can be filled in one expression.
 */
package com.brivitra.member.manager.web.web.stored.response.order;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.math.BigDecimal;

@ApiModel("消费订单统计")
@Data
@Accessors(chain = true)
public class ConsumerOrderStatisticsResponse {

    @ApiModelProperty("订单总额")
    private BigDecimal totalAmount;
    @ApiModelProperty("订单总数")
    private Long count;
    @ApiModelProperty("优惠总额")
    private BigDecimal discountAmount;
    @ApiModelProperty("商户实收")
    private BigDecimal realAmount;
    @ApiModelProperty("扣款总额")
    private BigDecimal cardCutAmount;

    /**
     * Has no Swagger description, unlike the other figures, but Lombok still generates its chained
     * accessors.
     */
    private BigDecimal refundAmount;

}

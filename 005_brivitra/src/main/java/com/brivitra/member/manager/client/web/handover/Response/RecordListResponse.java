/*
 * Defines one row of the handover record list: store and clerk names, the shift's start and end
 * times, and its money totals. Lombok @Data generates the getters and setters used when the
 * controller fills it.
 */
package com.brivitra.member.manager.client.web.handover.Response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * @Description: 交接班记录列表
 */

@ApiModel
@Data
public class RecordListResponse {

    @ApiModelProperty("门店名")
    private String storeName;

    @ApiModelProperty("店员名称")
    private String storeUserName;

    @ApiModelProperty("交接班开始时间")
    private Date startTime;

    @ApiModelProperty("交接班结束时间")
    private Date endTime;

    /**
     * Has no Swagger description, unlike the other fields, but is filled alongside them when the
     * controller converts each HandoverDTO.
     */
    private Long id;

    @ApiModelProperty("订单总额")
    private BigDecimal totalOrderAmount;

    @ApiModelProperty("消费实收")
    private BigDecimal paidAmount;

    @ApiModelProperty("优惠总额")
    private BigDecimal discountAmount;

    @ApiModelProperty("充值总额")
    private BigDecimal rechargeAmount;

    @ApiModelProperty("次卡总额")
    private BigDecimal countCardAmount;
}

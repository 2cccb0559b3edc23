/*
 * Response row describing a count card a member bought: the order, the masked mobile number, the
 * card name, its item names, price, total uses and purchase time. Lombok gives a builder for
 * constructing rows in code, and a no-args constructor plus setters for reflective creation.
 */
package com.brivitra.member.manager.web.web.stored.response.order;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;

@ApiModel
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Setter
@Getter
public class MbrBuyCountCardOrderResponse {

    @ApiModelProperty(value = "会员拥有次卡ID", example = "232", required = true)
    private Long id;

    @ApiModelProperty(value = "订单编号", example = "232", required = true)
    private String orderNumber;

    @ApiModelProperty(value = "会员手机号码", example = "133****7878", required = true)
    private String memberMobile;

    @ApiModelProperty(value = "次卡名称", example = "最强王者卡", required = true)
    private String countCardName;

    /**
     * Holds several item names in one comma-separated string rather than a list, for example
     * "A,B".
     */
    @ApiModelProperty(value = "次卡项目名称,多个逗号隔开", example = "代练最强王者服务,代练璀璨钻石服务", required = true)
    private String countCardItemNames;

    @ApiModelProperty(value = "次卡价格", example = "50.00", required = true)
    private BigDecimal countCardAmount;

    @ApiModelProperty(value = "次卡次数(总次数)", example = "100", required = true)
    private Integer totalCount;

    /**
     * Stored as a Date; the example 1569859200000 is epoch milliseconds, so the JSON form depends
     * on how the serializer writes dates.
     */
    @ApiModelProperty(value = "次卡购买时间支付时间,时间戳", example = "1569859200000", required = true)
    private Date buyTime;
}

package com.brivitra.member.h5.coupon.web.response.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Holds only the card name; there is no separate eligibility flag.
 */
@Data
@ApiModel("支付后能否领卡响应")
public class CanGiftCardResponse {

    /**
     * Empty when paying earns no member card.
     */
    @ApiModelProperty("可领取的会员卡名称")
    private String cardName;
}

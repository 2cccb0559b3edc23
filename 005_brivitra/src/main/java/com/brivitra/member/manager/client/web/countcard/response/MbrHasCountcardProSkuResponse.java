/*
 * Response bean for a count-card SKU that a member holds, carrying the SKU's price and name, the
 * use limit and the uses still remaining. Lombok @Data supplies the accessors.
 */
package com.brivitra.member.manager.client.web.countcard.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * @ClassName MbrHasCountcardProSkuResponse
 * @Description 会员拥有次卡商品信息
 */
@Data
@ApiModel(value = "会员拥有次卡商品信息")
public class MbrHasCountcardProSkuResponse {

    /**
     * Id of the member's holding record, separate from proSkuId.
     */
    @ApiModelProperty("会员拥有次卡商品SKU id")
    private Long id;

    @ApiModelProperty("商品SKU id")
    private Long proSkuId;

    @ApiModelProperty("商品SKU名称")
    private String proSkuName;

    @ApiModelProperty("商品SKU 价格")
    private BigDecimal proSkuPrice;

    /**
     * This is a boxed Integer, so it stays null until set. CountcardProSkuResponse carries only
     * limitCount and has no remaining count.
     */
    @ApiModelProperty("剩余次数")
    private Integer remainCount;

    @ApiModelProperty("次数")
    private Integer limitCount;
}

/*
 * Response bean returned after a count card is redeemed, holding the card name, the redemption
 * time and one entry per redeemed SKU. Lombok generates accessors for it and for its nested class.
 */
package com.brivitra.member.manager.client.web.countcard.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * @ClassName CountcardVerifyResponse
 * @Description 次卡核销返回信息
 */
@Data
@ApiModel(value = "次卡核销返回信息")
public class CountcardVerifyResponse {

    @ApiModelProperty("次卡名称")
    private String name;

    @ApiModelProperty("核销商品")
    private List<VerifyProSku> proList;

    @ApiModelProperty("核销时间")
    private Date verifyTime;

    /**
     * Static nested class, so entries can be built without an outer instance. Each entry pairs a
     * SKU name with the number of uses consumed for it.
     */
    @ApiModel(value = "核销商品类")
    @Data
    public static class VerifyProSku {

        @ApiModelProperty("商品SKU名称")
        private String proSkuName;

        @ApiModelProperty("消费次数")
        private Integer consumeCount;
    }
}

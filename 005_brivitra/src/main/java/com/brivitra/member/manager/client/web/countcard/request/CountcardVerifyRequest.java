/*
 * Carries a count-card redemption request: the member id, two card ids and a list of SKUs, each
 * with a name and a number of uses to consume. Bean Validation rejects null ids, a null or empty
 * list, blank SKU names and SKU ids or counts below 1. Lombok @Data generates the accessors,
 * equals, hashCode and toString.
 */
package com.brivitra.member.manager.client.web.countcard.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * 类描述 次卡核销请求参数
 */
@ApiModel("次卡核销请求")
@Data
public class CountcardVerifyRequest {

    @ApiModelProperty(value = "会员id",required = true)
    @NotNull(message = "会员id不能为空")
    private Long mbrId;
    @ApiModelProperty(value = "次卡Id",required = true)
    @NotNull(message = "次卡Id不能为空")
    private Long mbrCountCardId;
    @ApiModelProperty(value = "会员次卡id",required = true)
    @NotNull(message = "会员次卡id不能为空")
    private Long mbrHasCountCardId;
    @Valid
    @NotEmpty(message = "商品列表不能为空")
    List<VerifyProSku> verifyProList;

    @ApiModel("核销商品类")
    @Data
    public static class VerifyProSku {
        @ApiModelProperty(value = "商品SKU id",example = "13",required = true)
        @Range(min = 1, message = "商品SKU id必须在{min}~{max}之间")
        @NotNull(message = "商品SKU id不能为空")
        private Long proSkuId;

        @ApiModelProperty(value = "商品SKU名称",required = true)
        @NotBlank(message="商品SKU名称不能为空")
        private String proSkuName;

        @ApiModelProperty(value = "消费次数",example = "3",required = true)
        @Range(min = 1, message = "次数必须在{min}~{max}之间")
        @NotNull(message = "消费次数不能为空")
        private Integer consumeCount;

    }
}

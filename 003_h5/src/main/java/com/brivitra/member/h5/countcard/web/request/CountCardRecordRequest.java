/*
 * Paged query for the verification records of one product SKU on one member-held count card; both
 * ids are required, and equality ignores the inherited paging fields.
 */
package com.brivitra.member.h5.countcard.web.request;

import com.brivitra.microservice.common.Page;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
@ApiModel("次卡项目核销明细请求")
public class CountCardRecordRequest extends Page {

    @ApiModelProperty("会员拥有次卡Id")
    @NotNull(message = "id 不能为空")
    private Long mbrHasCountcardId;

    @ApiModelProperty("商品SKU id")
    @NotNull(message = "商品SKU id不能为空")
    private Long proSkuId;
}

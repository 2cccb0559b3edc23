/*
 * Minimal merchant view with id, name and logo URL, the same merchant data the cashier login
 * response embeds.
 */
package com.brivitra.member.manager.client.web.basic.response.aiface;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("商户简单信息")
public class MerchantSimpleInfoResponse {

    @ApiModelProperty("商户id")
    private Long id;

    @ApiModelProperty("商户名称")
    private String name;

    @ApiModelProperty("商户logo地址")
    private String logoUrl;
}

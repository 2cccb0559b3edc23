/*
 * Cashier login result that combines merchant user, store user, merchant and store identity with
 * the login token. Chained accessors make each Lombok setter return the instance, so callers can
 * build it in one expression, for example new CashierLoginInfoResponse().setId(1L).setToken(t).
 * The merchant name and logo duplicate what MerchantSimpleInfoResponse carries.
 */
package com.brivitra.member.manager.client.web.basic.response.aiface;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 收银员登录信息
 */
@Data
@Accessors(chain = true)
@ApiModel("收银员登录信息")
public class CashierLoginInfoResponse {

    @ApiModelProperty("商户用户id")
    private Long id;

    @ApiModelProperty("商户id")
    private Long merchantId;

    @ApiModelProperty("门店用户id")
    private Long storeUserId;

    @ApiModelProperty("登录名")
    private String username;

    @ApiModelProperty("用户姓名")
    private String name;

    @ApiModelProperty("用户类型")
    private Long userType;

    @ApiModelProperty("登录token")
    private String token;

    @ApiModelProperty("商户名称")
    private String merchantName;

    @ApiModelProperty("商户logo地址")
    private String logoUrl;

    @ApiModelProperty("门店id")
    private Long storeId;

    @ApiModelProperty("门店名称")
    private String storeName;
}

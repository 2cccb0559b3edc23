/*
 * Sums a member's count-card accounts: the total card price as a BigDecimal and the total
 * remaining uses as an Integer.
 */
package com.brivitra.member.manager.web.web.basic.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 会员次卡账户统计
 */
@ApiModel(value = "会员次卡账户统计")
@Data
public class CountcardAccountCountResponse {

    @ApiModelProperty(value = "次卡总金额")
    private BigDecimal price;

    @ApiModelProperty(value = "剩余总次数")
    private Integer remainCount;
}

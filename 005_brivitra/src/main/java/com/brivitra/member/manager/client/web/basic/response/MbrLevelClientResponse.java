/*
 * Data-only response for the cashier's view of a member level, with no logic of its own. The
 * nested Rule holds the upgrade condition and Equities holds the discount. Each class can be
 * filled by its Lombok builder or by setters, and each nested type is static, so it can be built
 * without an outer instance.
 */
package com.brivitra.member.manager.client.web.basic.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

/**
 * 收银端会员等级
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ApiModel("会员等级")
public class MbrLevelClientResponse {

    @ApiModelProperty(value = "id", example = "13")
    private Long id;

    @ApiModelProperty(value = "会员等级名称", example = "女王至尊")
    private String name;

    @ApiModelProperty(value = "排序", example = "2")
    private Integer sort;

    @ApiModelProperty(value = "描述", example = "描述这个等级")
    private String descriptian;

    @ApiModelProperty(value = "图片地址")
    private String imageUrl;

    @ApiModelProperty("升级规则")
    private Rule rule;

    @ApiModelProperty("等级权益")
    private Equities equities;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    @ApiModel("会员等级升级规则")
    public static class Rule {

        @ApiModelProperty(value = "会员等级升级规则ID", example = "2")
        private Long id;

        @ApiModelProperty(value = "描述")
        private String description;

        /**
         * For example, with 200.00 set here, a single recharge of 200.00 or more qualifies for
         * this level.
         */
        @ApiModelProperty(value = "一次性充值满足此金额则升级到此会员等级", example = "200.00")
        private BigDecimal oneRechargeAmount;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    @ApiModel("会员等级权益")
    public static class Equities {

        @ApiModelProperty(value = "会员等级权益ID", example = "2")
        private Long id;

        /**
         * Applied as a multiplier: at 0.80, a 50.00 bill becomes 40.00.
         */
        @ApiModelProperty(value = "享受的消费折扣,为1表示不打折,0.80-表示8折", example = "0.80")
        private BigDecimal discount;
    }
}

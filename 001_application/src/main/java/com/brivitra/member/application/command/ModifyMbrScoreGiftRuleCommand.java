/*
 * A plain data holder for the attributes of a score gift rule being modified, with Lombok getters
 * and setters and no other behaviour.
 */
package com.brivitra.member.application.command;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates only getters and setters here, so equals, hashCode and toString are not
 * overridden. The implicit no-argument constructor leaves every field null.
 */
@Setter
@Getter
public class ModifyMbrScoreGiftRuleCommand {

    private Long id;

    /**
     * 商户ID
     */
    private Long merchantId;

    /**
     * 礼品所需积分
     */
    private Long score;

    /**
     * 礼品名称
     */
    private String goodsName;

    /**
     * 商品成本价
     */
    private BigDecimal goodsPrice;

    /**
     * 图片地址
     */
    private String imageURL;

    /**
     * 礼品所需库存
     */
    private Long count;

    /**
     * 兑换限制
     */
    private Integer exchangeLimit;

    /**
     * 备注
     */
    private String remark;

    /**
     * 总礼品限制
     */
    private Integer totalGiftLimit;

    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * 结束时间
     */
    private Date endTime;

}

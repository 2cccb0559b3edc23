/*
 * Holds a merchant's pay-gift-card rule: validity window, cost bounds, channel list, and the
 * WeChat-side id and status.
 */
package com.brivitra.member.business.basic.ddd.query.dto;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * The merchant's pay-gift-card (支付即会员) rule, copied from its row.
 */
@Data
public class MbrPayGiftCardRuleDTO {

    private Long id;

    private Long merchantId;

    private String wxRuleId;

    private Date beginTime;

    private Date endTime;

    private BigDecimal leastCost;

    private BigDecimal maxCost;

    /**
     * Lombok names this field's getter getGetChannelList().
     */
    private String getChannelList;

    private Integer wxStatus;

    private Date createTime;

    private Date updateTime;
}

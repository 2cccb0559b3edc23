/*
 * Carries the changes to the pay-to-join card rule named by ruleId for a merchant. It holds the
 * rule's time window, the least spend, and the card channels as one comma-separated string of
 * codes.
 */
package com.brivitra.member.business.score.ddd.application.command;

import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 修改支付即会员规则
 */
@Getter
@Setter
public class ModifyPayGiftCardRuleCommand {

    private Long ruleId;

    private MerchantId merchantId;

    private Date beginTime;

    private Date endTime;

    private BigDecimal leastCost;

    /** 领卡渠道，逗号分隔的编码 */
    private String getChannelList;
}

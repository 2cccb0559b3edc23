/*
 * Carries a request to redeem a score gift, naming the member, the score gift rule and the
 * operation info; values are read through Lombok getters only.
 */
package com.brivitra.member.business.basic.ddd.domain.service.model;

import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.OperationInfo;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class ConvertGift {

    /**
     * 会员id
     */
    private MemberId memberId;

    /**
     * 积分礼品规则id
     */
    private MbrScoreGiftRuleId mbrScoreGiftRuleId;

    /**
     * 操作信息
     */
    private OperationInfo operationInfo;

    /**
     * The only constructor, so all three values are fixed at creation, since no setters are
     * generated.
     */
    public ConvertGift(MemberId memberId, MbrScoreGiftRuleId mbrScoreGiftRuleId,
            OperationInfo operationInfo) {
        this.memberId = memberId;
        this.mbrScoreGiftRuleId = mbrScoreGiftRuleId;
        this.operationInfo = operationInfo;
    }
}

package com.brivitra.member.business.score.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Getter;
import lombok.Setter;

/**
 * 会员积分兑换明细查询条件
 */
@Getter
@Setter
public class MemberScoreGiftCondition extends QueryCondition {

    /** 商户id */
    private Long merchantId;

    /** 会员id */
    private Long memberId;
}

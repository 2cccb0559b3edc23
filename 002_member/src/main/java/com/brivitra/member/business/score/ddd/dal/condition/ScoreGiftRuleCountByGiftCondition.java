package com.brivitra.member.business.score.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

/**
 * 积分兑换统计-按兑换规则统计条件
 */
@Getter
@Setter
public class ScoreGiftRuleCountByGiftCondition extends QueryCondition {

    /** 商户id */
    private Long merchantId;

    /** 门店id */
    private Long storeId;

    /** 开始时间 */
    private Date startTime;

    /** 结束时间 */
    private Date endTime;
}

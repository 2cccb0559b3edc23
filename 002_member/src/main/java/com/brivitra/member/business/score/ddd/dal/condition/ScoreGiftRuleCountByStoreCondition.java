package com.brivitra.member.business.score.ddd.dal.condition;

import lombok.Getter;
import lombok.Setter;

import java.util.Date;

/**
 * 积分兑换统计-按门店统计条件
 */
@Getter
@Setter
public class ScoreGiftRuleCountByStoreCondition {

    /** 商户id */
    private Long merchantId;

    /** 开始时间 */
    private Date startTime;

    /** 结束时间 */
    private Date endTime;
}

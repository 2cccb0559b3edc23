package com.brivitra.member.business.score.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

/**
 * 客户端积分流水列表查询条件
 */
@Getter
@Setter
public class ScoreStreamlForListCondition extends QueryCondition {

    /** 商户id */
    private Long merchantId;

    /** 会员id */
    private Long memberId;

    /** 开始时间 */
    private Date startTime;

    /** 结束时间 */
    private Date endTime;

    /** 积分流水类型 */
    private Byte type;
}

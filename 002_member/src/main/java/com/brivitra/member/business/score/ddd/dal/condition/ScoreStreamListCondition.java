/*
 * Filter for listing score stream entries by merchant, member, time range and stream type; Lombok
 * adds accessors and a constructor over its own five fields in declared order.
 */
package com.brivitra.member.business.score.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

@AllArgsConstructor
@Setter
@Getter
public class ScoreStreamListCondition extends QueryCondition {

    /**商户id*/
    private Long merchantId;

    /**会员id*/
    private Long memberId;

    /**开始时间*/
    private Date startTime;

    /**结束时间*/
    private Date endTime;

    /**积分流水类型*/
    private Byte type;

}

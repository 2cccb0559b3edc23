package com.brivitra.member.business.score.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

/**
 * 指定会员积分明细查询条件（客户端）
 */
@Getter
@Setter
public class ScoreStreamForClientCondition extends QueryCondition {

    /** 商户id */
    private Long merchantId;

    /** 会员id */
    private Long memberId;

    /** 会员注册门店id */
    private Long registerStoreId;

    /** 开始时间 */
    private Date startTime;

    /** 结束时间 */
    private Date endTime;

    /** 积分流水类型 */
    private Byte type;
}

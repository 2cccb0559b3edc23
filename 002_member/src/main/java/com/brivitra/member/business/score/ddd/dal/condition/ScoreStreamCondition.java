package com.brivitra.member.business.score.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

/**
 * 积分明细查询条件（服务端、收银端）
 */
@Getter
@Setter
public class ScoreStreamCondition extends QueryCondition {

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

    /** 会员手机号 */
    private String mobile;
}

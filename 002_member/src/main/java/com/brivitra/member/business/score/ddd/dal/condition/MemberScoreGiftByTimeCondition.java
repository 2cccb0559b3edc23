package com.brivitra.member.business.score.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

/**
 * 积分兑换明细查询条件（按时间、门店、兑换规则）
 */
@Getter
@Setter
public class MemberScoreGiftByTimeCondition extends QueryCondition {

    /** 商户id */
    private Long merchantId;

    /** 商户用户id */
    private Long merchantUserId;

    /** 门店id */
    private Long storeId;

    /** 开始时间 */
    private Date startTime;

    /** 结束时间 */
    private Date endTime;

    /** 兑换规则id */
    private Long scoreGiftId;

    /** 来源终端 */
    private Byte terminalType;

    /** 会员名称或手机号 */
    private String nameOrMobile;

    /** 门店名称 */
    private String storeName;

    /** 兑换规则名称 */
    private String ruleName;
}

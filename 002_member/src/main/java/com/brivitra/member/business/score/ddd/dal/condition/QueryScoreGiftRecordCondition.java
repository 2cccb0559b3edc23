package com.brivitra.member.business.score.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

/**
 * 积分兑换记录查询条件
 */
@Getter
@Setter
public class QueryScoreGiftRecordCondition extends QueryCondition {

    /** 商户id */
    private Long merchantId;

    /** 门店id */
    private Long storeId;

    /** 门店员工id */
    private Long storeUserId;

    /** 会员手机号 */
    private String mobile;

    /** 领取状态 */
    private Integer claimStatus;

    /** 开始时间 */
    private Date startTime;

    /** 结束时间 */
    private Date endTime;
}

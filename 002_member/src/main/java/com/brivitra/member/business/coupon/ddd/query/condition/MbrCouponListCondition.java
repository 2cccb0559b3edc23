package com.brivitra.member.business.coupon.ddd.query.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

/**
 * Paged filter for coupon lists of a merchant or a store; paging fields come from QueryCondition.
 */
@Getter
@Setter
public class MbrCouponListCondition extends QueryCondition {

    /** 商户id */
    private Long merchantId;

    /** 门店id */
    private Long storeId;

    /** 卡券名称 */
    private String name;

    /** 活动结束时间 */
    private Date actTimeEnd;

    /** 活动状态: 0 未开始, 1 进行中, 2 已结束 */
    private List<Integer> statuses;

    /** 限定的卡券id(门店可用卡券) */
    private List<Long> mbrCouponIds;
}

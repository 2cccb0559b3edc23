package com.brivitra.member.business.stored.mvc.service.condition;

import com.brivitra.microservice.common.Page;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;

/**
 * 查询会员购买次卡订单
 */
@Getter
@Setter
@ToString
public class QueryMbrBuyCountCardOrderCondition extends Page {

    /** 商户id */
    private Long merchantId;

    /** 门店id */
    private Long storeId;

    /** 店员id */
    private Long storeUserId;

    /** 订单编号 */
    private String orderNumber;

    /** 手机号 */
    private String mobile;

    /** 次卡id */
    private Long countCardId;

    /** 次卡名称 */
    private String cardName;

    /** 开始时间 */
    private Date startTime;

    /** 结束时间 */
    private Date endTime;
}

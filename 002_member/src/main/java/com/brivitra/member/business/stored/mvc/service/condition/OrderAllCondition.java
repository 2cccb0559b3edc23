package com.brivitra.member.business.stored.mvc.service.condition;

import com.brivitra.microservice.common.Page;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;

/**
 * 流水统计列表条件
 */
@Getter
@Setter
@ToString
public class OrderAllCondition extends Page {

    /** 商户id */
    private Long merchantId;

    /** 门店id */
    private Long storeId;

    /** 店员id */
    private Long storeUserId;

    /** 开始时间 */
    private Date startTime;

    /** 结束时间 */
    private Date endTime;
}

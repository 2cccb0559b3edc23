/*
 * Paged filter for a merchant's count card use (verification) records. status takes the
 * MbrCountcardStatusEnum codes. equals and hashCode also compare the paging fields inherited from
 * Page.
 */
package com.brivitra.member.business.countcard.mvc.service.condition;

import com.brivitra.microservice.common.Page;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * 次卡使用（核销）记录查询条件
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FindCountcardVerifyListCondition extends Page {

    private Long merchantId;

    /** 会员手机号（前缀匹配） */
    private String mobile;

    /** 次卡id */
    private Long countCardId;

    /** 会员次卡状态 0-使用中 1-已使用完 2-已过期 */
    private Byte status;

    /** 门店id */
    private Long storeId;

    /** 店员id */
    private Long storeUserId;

    /** 开始时间 */
    private Date startTime;

    /** 结束时间 */
    private Date endTime;
}

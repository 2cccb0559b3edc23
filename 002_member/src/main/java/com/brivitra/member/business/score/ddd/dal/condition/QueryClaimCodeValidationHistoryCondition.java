/*
 * Query filter for claim code validation history, with Lombok @Data generating the accessors; the
 * start and end dates are bound from yyyy-MM-dd request text, so each parses to the start of that
 * day.
 */
package com.brivitra.member.business.score.ddd.dal.condition;

import java.util.Date;

import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

@Data
public class QueryClaimCodeValidationHistoryCondition {

    /**商户id*/
    private Long merchantId;

    /**门店id*/
    private Long storeId;

    /**员工id*/
    private Long storeUserId;

    /**核销时间*/
    private Date claimDate;

    /**核销开始时间*/
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date claimStartDate;

    /**核销结束时间*/
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date claimEndDate;

    /**核销状态*/
    private Integer claimStatus;

    /**验证码或手机*/
    private String codeOrMobile;

}

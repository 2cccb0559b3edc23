/*
 * Holds the query for a paged list of members' count-card purchases. Lombok generates every getter
 * and setter, and the paging fields come from Page. Bean validation limits the mobile to digits,
 * the order number to 25 characters and each ID to at least 1. Both times are parsed from
 * "yyyy-MM-dd HH:mm:ss". Swagger reads the annotations to document each field.
 */
package com.brivitra.member.manager.web.web.stored.request.order;

import com.brivitra.microservice.common.Page;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.validator.constraints.Range;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * @description: 查询会员买次卡记录
 **/
@ApiModel
@Getter
@Setter
public class QueryMbrBuyCountCardRequest extends Page {

    @ApiModelProperty(value = "手机号,支付模糊匹配,但只支持从前面开始匹配", example = "13345454545")
    @Pattern(regexp = "(\\d){0,11}",  message = "手机号码格式不正确")
    private String mobile;

    /**
     * A null value passes the check; a value of 26 characters or more is rejected.
     */
    @ApiModelProperty(value = "订单编号", example = "882378462384682")
    @Size(max = 25, message = "订单编号长度必须是{min}~{max}位")
    private String orderNumber;

    /**
     * With only min = 1 set, 0 or -5 are rejected while 1 and above pass; null skips the check, so
     * leaving the filter out is allowed.
     */
    @ApiModelProperty(value = "次卡ID", example = "12")
    @Range(min = 1, message = "次卡ID必须在{min}~{max}之间")
    private Long countCardId;

    @ApiModelProperty(value = "店员Id", example = "123")
    @Range(min = 1, message = "店员Id必须在{min}~{max}之间")
    private Long storeUserId;

    @ApiModelProperty(value = "门店id", example = "2")
    @Range(min = 1, message = "门店Id必须在{min}~{max}之间")
    private Long storeId;

    /**
     * A value such as "2019-05-01 00:00:00" binds; a value in another layout, such as
     * "2019-05-01", fails to bind.
     */
    @ApiModelProperty(value = "开始时间,格式：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 00:00:00")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    @ApiModelProperty(value = "结束时间,格式：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 00:00:00")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;
}

/*
 * Holds the query for a paged list of members' recharge orders, with an order number, a mobile and
 * a time window. Lombok generates the getters and setters. Unlike the count-card query, it holds
 * its paging in a Page field instead of extending Page, and its mobile must have at least one
 * digit.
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

import org.springframework.format.annotation.DateTimeFormat;

/**
 * @description: 查询会员充值记录
 **/
@ApiModel
@Getter
@Setter
public class QueryMbrRechargeOrderRequest {

    /**
     * Starts as a new Page, so it is not null unless a setter or binding sets it to null.
     */
    @ApiModelProperty("分页")
    private Page page = new Page();

    @ApiModelProperty(value = "订单编号", example = "882378462384682")
    @Size(max = 25, message = "订单编号长度必须是{min}~{max}位")
    private String orderNumber;

    /**
     * The pattern needs one to eleven digits, so an empty string fails here, though it would pass
     * in QueryMbrBuyCountCardRequest; null still passes both checks.
     */
    @ApiModelProperty(value = "手机号,支付模糊匹配,但只支持从前面开始匹配", example = "13345454545")
    @Size(max = 11, message = "手机号码长度必须在{min}~{max}之间")
    @Pattern(regexp = "(\\d){1,11}", message = "手机号码格式不正确")
    private String mobile;

    /**
     * Binds only text in "yyyy-MM-dd HH:mm:ss" form, such as "2018-09-05 14:20:31".
     */
    @ApiModelProperty(value = "开始时间", example = "2018-09-05 14:20:31")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    @ApiModelProperty(value = "结束时间", example = "2018-09-05 14:20:31")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;
}

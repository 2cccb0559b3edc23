/*
 * Query parameters for listing count-card sales, paged through the inherited Page fields, filtered
 * by phone prefix, card name and a time range.
 */
package com.brivitra.member.manager.client.web.stored.request;

import com.brivitra.microservice.common.Page;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

import javax.validation.constraints.Pattern;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 双屏机次卡销售明细查询条件，分页字段来自Page，都可不传
 */
@Data
@ApiModel("双屏机次卡销售明细查询条件")
public class CountCardOrderRequest extends Page {

    /**
     * Accepts from zero to eleven digits, so a prefix like "13345" passes while letters or a
     * twelfth digit fail. Under Bean Validation a null value also passes.
     */
    @ApiModelProperty(value = "会员手机号,仅支持从前匹配", example = "13345454545")
    @Pattern(regexp = "(\\d){0,11}", message = "手机号码格式不正确")
    private String phone;

    @ApiModelProperty(value = "次卡名称")
    private String cardName;

    /**
     * String request parameters bind to a Date using this pattern; the same holds for endTime.
     */
    @ApiModelProperty(value = "开始时间：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 00:00:00")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    @ApiModelProperty(value = "结束时间：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 23:59:59")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;
}

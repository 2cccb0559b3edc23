/*
 * Holds the filters for a paged query of count-card records. Its Bean Validation constraints
 * reject bad values only when the object is validated. Paging comes from the parent Page, and
 * Lombok generates only getters and setters, not equals.
 */
package com.brivitra.member.manager.web.web.stored.request.order;

import com.brivitra.microservice.common.Page;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.validator.constraints.Range;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * @description: 查询次卡核销记录
 **/
@ApiModel
@Getter
@Setter
public class CountCardRecordRequest extends Page {

    @ApiModelProperty(value = "手机号,支付模糊匹配,但只支持从前面开始匹配", example = "13345454545")
    @Pattern(regexp = "(\\d){0,11}", message = "手机号码格式不正确")
    private String mobile;

    /**
     * With only min set, the range is 1 to Long.MAX_VALUE. The message then fills {max} with
     * 9223372036854775807, and 0 or any negative fails while null passes.
     */
    @ApiModelProperty(value = "次卡ID", example = "12")
    @Range(min = 1, message = "次卡ID必须在{min}~{max}之间")
    private Long countCardId;

    /**
     * With only max set, min defaults to 0, so 0, 1 and 2 pass while -1 and 3 fail.
     */
    @ApiModelProperty(value = "会员次卡状态,0-使用中 1-已使用完 2-已经过期", allowableValues = "0,1,2", example = "0")
    @Range(max = 2, message = "会员次卡状态必须在{min}~{max}之间")
    private Byte status;

    /**
     * No constraint, so any value or null is accepted.
     */
    @ApiModelProperty(value = "门店id", example = "2")
    private Long storeId;

    /**
     * Same rule as countCardId: 1 up to Long.MAX_VALUE, and null passes.
     */
    @ApiModelProperty(value = "店员Id", example = "123")
    @Range(min = 1, message = "店员Id必须在{min}~{max}之间")
    private Long storeUserId;

    @ApiModelProperty(value = "开始时间,格式：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 00:00:00")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    /**
     * Nothing here checks that the end comes after startTime.
     */
    @ApiModelProperty(value = "结束时间,格式：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 00:00:00")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;
}

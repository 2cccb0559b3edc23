/*
 * Holds the filter fields of a count-card usage list request and extends Page. Spring binds each
 * field from request parameters, and Bean Validation checks the annotations. Each constraint here
 * accepts null, so every filter is optional.
 */
package com.brivitra.member.manager.web.web.stored.request.order;

import com.brivitra.microservice.common.Page;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Range;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 功能描述:
 * 用户使用次卡列表请求实体
 */
@ApiModel
public class QueryMbrUseCountCardRequest extends Page{

    /**
     * The pattern must match the whole value, so only up to eleven digits pass. "1334" is accepted
     * as a prefix, while "1334a" or a twelve-digit string is rejected.
     */
    @ApiModelProperty(value = "手机号,支付模糊匹配,但只支持从前面开始匹配", example = "13345454545")
    @Pattern(regexp = "(\\d){0,11}", message = "手机号码格式不正确")
    private String mobile;

    /**
     * Only min is set, so max defaults to Long.MAX_VALUE. Zero or negative IDs fail, and the
     * message's {max} renders as that maximum.
     */
    @ApiModelProperty(value = "次卡ID", example = "12")
    @Range(min = 1, message = "次卡ID必须在{min}~{max}之间")
    private Long countCardId;

    /**
     * min defaults to 0, so only 0, 1 and 2 pass.
     */
    @ApiModelProperty(value = "次卡有效状态,0-使用中 1-已使用完 2-已经过期", allowableValues = "0,1,2", example = "0")
    @Range(max = 2, message = "次卡有效状态必须在{min}~{max}之间")
    private Byte validStatus;

    /**
     * Must be at least 1 when present.
     */
    @ApiModelProperty(value = "店员Id", example = "123")
    @Range(min = 1, message = "店员Id必须在{min}~{max}之间")
    private Long storeUserId;

    /**
     * Unlike the other IDs, -1 is allowed here.
     */
    @ApiModelProperty(value = "门店id", example = "2")
    @Range(min = -1, message = "门店Id必须在{min}~{max}之间")
    private Long storeId;

    /**
     * Bound from text such as "2019-05-01 00:00:00". Nothing in this class checks that it comes
     * before endTime.
     */
    @ApiModelProperty(value = "开始时间,格式：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 00:00:00")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    @ApiModelProperty(value = "结束时间,格式：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 00:00:00")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;

    public String getMobile() {
        return mobile;
    }

    public Long getCountCardId() {
        return countCardId;
    }

    public Byte getValidStatus() {
        return validStatus;
    }

    public Long getStoreUserId() {
        return storeUserId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCountCardId(Long countCardId) {
        this.countCardId = countCardId;
    }

    public void setValidStatus(Byte validStatus) {
        this.validStatus = validStatus;
    }

    public void setStoreUserId(Long storeUserId) {
        this.storeUserId = storeUserId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}

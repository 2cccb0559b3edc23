/*
 * Carries the filter and paging parameters for a member consumer-order query, with bean-validation
 * rules on each field and Swagger metadata for API docs. Date fields are bound from text in the
 * form yyyy-MM-dd HH:mm:ss. Each constraint other than the pattern on mobile lets a null value
 * pass, so any filter left out of the request is simply absent.
 */
package com.brivitra.member.manager.web.web.stored.request.order;

import com.brivitra.microservice.common.Page;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.Range;
import org.springframework.format.annotation.DateTimeFormat;

@ApiModel
public class QueryMbrConsumerOrderRequest {

    /**
     * Starts as a fresh Page, so getPage is non-null unless setPage is called with null.
     */
    @ApiModelProperty("分页")
    private Page page = new Page();

    /**
     * Only the upper bound applies, so an empty string passes, and so does anything up to 25
     * characters.
     */
    @Size(max = 25, message = "订单编号长度必须是{min}~{max}位")
    @ApiModelProperty(value = "订单编号", example = "882378462384682")
    private String orderNumber;

    /**
     * The whole value must be empty, 1 to 11 digits, or a run of ASCII letters, digits and CJK
     * ideographs. For example "13312345678" passes, while a value with spaces or punctuation
     * fails.
     */
    @Pattern(regexp = "()|(\\d){1,11}|(^[a-z0-9A-Z\\u4e00-\\u9fa5]+$)", message = "手机号或名称信息错误")
    @ApiModelProperty(value = "手机号或名称,支持模糊匹配,仅支持从前匹配", example = "133*")
    private String mobile;

    /**
     * Only min is given, so the upper bound is the Range default of Long.MAX_VALUE, and 0 or
     * negatives are rejected.
     */
    @ApiModelProperty(value = "店员Id", example = "123")
    @Range(min = 1, message = "店员Id必须在{min}~{max}之间")
    private Long storeUserId;

    /**
     * Unlike storeUserId, the lower bound is -1, so both -1 and 0 pass.
     */
    @ApiModelProperty(value = "门店id", example = "2")
    @Range(min = -1, message = "门店Id必须在{min}~{max}之间")
    private Long storeId;

    @ApiModelProperty(value = "支付方式, 现金=7, 会员储值卡=6, 微信支付=0, 支付宝=1",
            example = "7", allowableValues = "0,1,6,7")
    @Range(min = 0, max = 7, message = "支付方式必须在{min}~{max}之间")
    private Integer payEntry;

    @ApiModelProperty(value = "支付状态 0:未支付, 1:支付成功, 2:已撤销(已关闭), 3:已退款, 5:部分退款",
            example = "1", allowableValues = "0,1,2,3,5")
    @Range(min = 0, max = 5, message = "支付状态必须在{min}~{max}之间")
    private Integer status;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty(value = "开始时间", example = "2018-09-05 14:20:31")
    private Date startTime;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty(value = "结束时间", example = "2018-09-05 14:20:31")
    private Date endTime;

    public Page getPage() {
        return page;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public Long getStoreUserId() {
        return storeUserId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public Integer getPayEntry() {
        return payEntry;
    }

    public Integer getStatus() {
        return status;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStoreUserId(Long storeUserId) {
        this.storeUserId = storeUserId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public void setPayEntry(Integer payEntry) {
        this.payEntry = payEntry;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

}

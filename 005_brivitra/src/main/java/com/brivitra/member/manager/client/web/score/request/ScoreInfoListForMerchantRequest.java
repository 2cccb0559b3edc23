/*
 * Merchant-wide points detail filters with no member id. A member can instead be narrowed by a
 * partial mobile number, which the setter turns into a pattern, along with dates, store, type and
 * paging defaults.
 */
package com.brivitra.member.manager.client.web.score.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

@ApiModel(value = "商户查询积分明细列表接口参数")
public class ScoreInfoListForMerchantRequest {

    /** 开始时间 */
    @ApiModelProperty(value = "开始时间")
    private Date startTime;

    /** 结束时间 */
    @ApiModelProperty(value = "结束时间")
    private Date endTime;

    /** 门店id */
    @ApiModelProperty(value = "门店id")
    private Long registerStoreId;

    /** 积分类型 */
    @ApiModelProperty(value = "积分类型")
    private Byte type;

    @ApiModelProperty(value = "会员手机号")
    private String mobile;

    /** 页码 */
    @ApiModelProperty(value = "页码")
    private int pageNumber = 1;

    /** 每页信息条数 */
    @ApiModelProperty(value = "每页信息条数")
    private int pageSize = 20;

    /**
     * Wraps the value in % wildcards for a SQL LIKE match, so "138" becomes "%138%". A null or
     * blank value is ignored and leaves the field unchanged, null by default, so no mobile filter
     * is applied.
     */
    public void setMobile(String mobile) {
        if (StringUtils.isNotBlank(mobile)) {
            this.mobile = "%" + mobile + "%";
        }
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Long getRegisterStoreId() {
        return registerStoreId;
    }

    public Byte getType() {
        return type;
    }

    public String getMobile() {
        // Returns the %-wrapped pattern, not the number the client sent.
        return mobile;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setRegisterStoreId(Long registerStoreId) {
        this.registerStoreId = registerStoreId;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public void setPageNumber(int pageNumber) {
        // Accepted as given; only the defaults of 1 and 20 apply when the parameters are absent.
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

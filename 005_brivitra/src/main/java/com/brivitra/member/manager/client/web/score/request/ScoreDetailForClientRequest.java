/*
 * Query parameters for one member's points detail list. The member id is required, and the time
 * range, registering store and score type are optional filters. Paging has defaults.
 */
package com.brivitra.member.manager.client.web.score.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotNull;

@ApiModel(value = "当前会员积分明细列表参数")
public class ScoreDetailForClientRequest {

    @ApiModelProperty(value = "会员id")
    @NotNull(message = "{memberId.null}")
    private Long memberId;

    /**
     * Described as a timestamp, but bound to Date like endTime; either one may be null.
     */
    @ApiModelProperty(value = "开始时间 时间戳")
    private Date startTime;

    @ApiModelProperty(value = "结束时间 时间戳")
    private Date endTime;

    @ApiModelProperty(value = "门店id")
    private Long registerStoreId;

    @ApiModelProperty(value = "积分类型")
    private Byte type;

    /**
     * Primitive int, so an omitted parameter keeps the default of 1 instead of becoming null.
     */
    @ApiModelProperty(value = "页码")
    private int pageNumber = 1;

    @ApiModelProperty(value = "每页信息条数")
    private int pageSize = 20;

    public Long getMemberId() {
        return memberId;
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

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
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
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

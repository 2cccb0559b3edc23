package com.brivitra.member.manager.client.web.score.request;

import java.util.Date;

import javax.validation.constraints.NotNull;

/**
 * Same fields and defaults as the client points-detail request, without Swagger metadata. The
 * member id is required, and the dates, store and type stay null when omitted.
 */
public class ScoreDetailForClientStoreRequest {

    @NotNull(message = "{memberId.null}")
    private Long memberId;

    /** 开始时间 */
    private Date startTime;

    /** 结束时间 */
    private Date endTime;

    /** 门店id */
    private Long registerStoreId;

    /** 积分类型 */
    private Byte type;

    /** 页码 */
    private int pageNumber = 1;

    /** 每页信息条数 */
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

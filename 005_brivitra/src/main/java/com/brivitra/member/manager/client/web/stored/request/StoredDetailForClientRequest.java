/*
 * Holds the query for a member's detail list: a member id that Bean Validation rejects when null,
 * an optional time window and type filter, and paging that defaults to page 1 with 20 rows.
 */
package com.brivitra.member.manager.client.web.stored.request;

import java.util.Date;

import javax.validation.constraints.NotNull;

public class StoredDetailForClientRequest {
    /**
     * The braces make the message a key looked up in the validation message bundle.
     */
    @NotNull(message = "{memberId.null}")
    private Long memberId;

    private Date startTime;

    private Date endTime;

    private Byte type;

    /**
     * Paging here starts at 1, and the setters store any int they are given.
     */
    private int pageNumber = 1;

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

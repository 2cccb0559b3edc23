/*
 * Paged filter for score detail queries by member, time window and type, whose setter moves the
 * end time to the last second of its day.
 */
package com.brivitra.member.manager.web.web.score.request;

import com.brivitra.commons.request.PageRequest;

import java.util.Date;

public class ScoreDetailListRequest extends PageRequest {
    private Long memberId;
    private Date startTime;
    private Date endTime;
    private Byte type;
    /**
     * Adds 23:59:59 (86,399,000 ms) to the given Date in place, so an end date at 00:00:00 becomes
     * 23:59:59 that day; the passed-in Date object itself is changed.
     */
    public void setEndTime(Date endTime) {
        if ( endTime != null) {
            endTime.setTime(endTime.getTime() + 23 * 60 * 60 * 1000 + 59 * 60 * 1000 + 59 * 1000);
        }
        this.endTime = endTime;
    }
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
    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
    public void setType(Byte type) {
        this.type = type;
    }
}

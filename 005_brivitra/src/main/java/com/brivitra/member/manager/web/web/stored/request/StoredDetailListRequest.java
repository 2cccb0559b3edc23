/*
 * Holds the filters for a paged list of stored-value records: a member ID, a time window, a
 * stored-value method, a recharge number and a store name. The paging fields come from
 * PageRequest. No field carries a constraint or default, so any filter may be null.
 */
package com.brivitra.member.manager.web.web.stored.request;

import com.brivitra.commons.request.PageRequest;

import java.util.Date;

/**
 * The type field is a Byte code for the stored-value method; what each value means is not set
 * here.
 */
public class StoredDetailListRequest extends PageRequest {


    /**
     * 会员ID
     */
    private Long memberId;

    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * 结束时间
     */
    private Date endTime;



    /**
     * 储值方式
     */
    private Byte type;

    /**
     * 充值编号
     */
    private String storedNum;

    /**
     * 门店名称
     */
    private String storeName;

    public Long getMemberId() {
        return memberId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    /**
     * Returns the raw Byte code, unchecked, so out-of-range values pass through as sent.
     */
    public Byte getType() {
        return type;
    }

    public String getStoredNum() {
        return storedNum;
    }


    public String getStoreName() {
        return storeName;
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

    public void setStoredNum(String storedNum) {
        this.storedNum = storedNum;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}

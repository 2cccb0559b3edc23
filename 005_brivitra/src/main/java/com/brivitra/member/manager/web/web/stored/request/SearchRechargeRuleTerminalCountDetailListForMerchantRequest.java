/*
 * Holds the filters for a paged, merchant-level list of recharge-rule terminal counts: a time
 * window, mobile, pay terminal and store name. The paging fields come from PageRequest. Unlike the
 * count-detail requests it has no stored-rule ID, and no field is validated, so any filter may be
 * null.
 */
package com.brivitra.member.manager.web.web.stored.request;

import com.brivitra.commons.request.PageRequest;

import java.util.Date;

/**
 * Has the same fields as SearchRechargeRuleTerminalCountDetailListForStoreRequest.
 */
public class SearchRechargeRuleTerminalCountDetailListForMerchantRequest extends PageRequest {

    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * 结束时间
     */
    private Date endTime;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 支付终端
     */
    private Byte payTerminal;



    /**
     * 门店名称
     */
    private String storeName;

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getMobile() {
        return mobile;
    }

    public Byte getPayTerminal() {
        return payTerminal;
    }


    public String getStoreName() {
        return storeName;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPayTerminal(Byte payTerminal) {
        this.payTerminal = payTerminal;
    }


    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}

/*
 * Holds the filters for a paged, merchant-level list of recharge-rule detail counts: a time
 * window, mobile, pay terminal, stored-rule ID and store name. The paging fields come from
 * PageRequest. No field is validated or defaulted here, so any filter may be null, and nothing
 * compares startTime with endTime.
 */
package com.brivitra.member.manager.web.web.stored.request;

import com.brivitra.commons.request.PageRequest;

import java.util.Date;

/**
 * Has the same fields as SearchRechargeRuleCountDetailListForStoreRequest; only the class differs,
 * so a change to one list's filters may need the same change in the other.
 */
public class SearchRechargeRuleCountDetailListForMerchantRequest extends PageRequest {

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
     * 储值规则ID
     */
    private Long storedRulesId;

    /**
     * 门店名称
     */
    private String storeName;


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

    public void setStoredRulesId(Long storedRulesId) {
        this.storedRulesId = storedRulesId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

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

    /**
     * The storedRulesId filter is what sets this request apart from the terminal-count variants,
     * which have no such field.
     */
    public Long getStoredRulesId() {
        return storedRulesId;
    }

    public String getStoreName() {
        return storeName;
    }

}

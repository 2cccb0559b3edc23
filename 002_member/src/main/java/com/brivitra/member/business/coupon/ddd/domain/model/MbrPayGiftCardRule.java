/*
 * Models one merchant's pay-with-gift rule: the minimum spend, the time window, the channels, a
 * per-issue cap and the rule's WeChat id and status. The nine-argument constructor fixes maxCost
 * at zero, while the ten-argument one takes maxCost and both timestamps as given. update replaces
 * the editable fields and sets updateTime to now. updateWxStatus records only the WeChat rule id
 * and status. The no-arg constructor leaves all fields null.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * @description 支付有礼活动规则
 **/
public class MbrPayGiftCardRule extends Entity<MbrPayGiftCardRuleId> {

    private MerchantId merchantId;

    private String wxRuleId;

    private Date beginTime;

    private Date endTime;

    private BigDecimal leastCost;

    /**
     * 单次送券上限
     */
    private BigDecimal maxCost;

    private List<GetChannelEnum> getChannelList;

    private MbrPayGiftCardWxStatusEnum wxStatus;

    private Date createTime;

    private Date updateTime;

    /**
     * Replaces the window, threshold, channels and WeChat id and status, then sets updateTime to
     * the current time; maxCost and createTime keep their earlier values.
     */
    public void update(String wxRuleId, Date beginTime, Date endTime, BigDecimal leastCost, List<GetChannelEnum> getChannelList, MbrPayGiftCardWxStatusEnum wxStatus) {
        this.merchantId = merchantId;
        this.wxRuleId = wxRuleId;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.leastCost = leastCost;
        this.getChannelList = getChannelList;
        this.wxStatus = wxStatus;

        this.updateTime = new Date();
    }

    /**
     * Use this overload when no cap is known; the ten-argument overload below sets maxCost
     * explicitly.
     */
    public MbrPayGiftCardRule(MerchantId merchantId, String wxRuleId, Date beginTime, Date endTime, BigDecimal leastCost, List<GetChannelEnum> getChannelList, MbrPayGiftCardWxStatusEnum wxStatus, Date createTime, Date updateTime) {
        this.merchantId = merchantId;
        this.wxRuleId = wxRuleId;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.leastCost = leastCost;
        // maxCost starts at BigDecimal.ZERO rather than null, so getMaxCost never returns null for
        // rules built by this constructor.
        this.maxCost = BigDecimal.ZERO;
        this.getChannelList = getChannelList;
        this.wxStatus = wxStatus;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Changes only the WeChat rule id and status; updateTime is not touched here, unlike in
     * update.
     */
    public void updateWxStatus(String wxRuleId,MbrPayGiftCardWxStatusEnum wxStatus) {
        this.wxRuleId = wxRuleId;
        this.wxStatus = wxStatus;
    }


    public MerchantId getMerchantId() {
        return merchantId;
    }

    public String getWxRuleId() {
        return wxRuleId;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public BigDecimal getLeastCost() {
        return leastCost;
    }

    public BigDecimal getMaxCost() {
        return maxCost;
    }

    public List<GetChannelEnum> getGetChannelList() {
        return getChannelList;
    }

    public MbrPayGiftCardWxStatusEnum getWxStatus() {
        return wxStatus;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Leaves every field declared in this class null, including maxCost.
     */
    public MbrPayGiftCardRule() {
    }

    /**
     * Assigns all ten fields exactly as passed, with no defaults and no current-time stamps.
     */
    public MbrPayGiftCardRule(MerchantId merchantId, String wxRuleId, Date beginTime, Date endTime, BigDecimal leastCost, BigDecimal maxCost, List<GetChannelEnum> getChannelList, MbrPayGiftCardWxStatusEnum wxStatus, Date createTime, Date updateTime) {
        this.merchantId = merchantId;
        this.wxRuleId = wxRuleId;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.leastCost = leastCost;
        this.maxCost = maxCost;
        this.getChannelList = getChannelList;
        this.wxStatus = wxStatus;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }
}

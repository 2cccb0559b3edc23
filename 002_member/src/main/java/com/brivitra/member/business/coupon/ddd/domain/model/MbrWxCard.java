/*
 * Models a merchant's WeChat card: its display settings (shown entitlements, usage instructions,
 * interface switch, name, guide and url) plus its WeChat audit state. The short constructor sets
 * only the display settings and createTime. auditing stores the WeChat card id and moves to
 * AUDITING. auditSuccess and auditFail then set the final status and stamp wxAuditTime and
 * updateTime. update replaces the display settings, and the thirteen-argument constructor restores
 * every field as passed.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;

import java.util.Date;
import java.util.List;

/**
 * @description 微信卡券
 **/
public class MbrWxCard extends Entity<MbrWxCardId> {

    private MerchantId merchantId;

    private List<ShowEquityEnum> showEquityList;

    private String operationInstruction;

    /**
     * 接口权限开关
     */
    private SwicthEnum interfaceSwitch;

    private String interfaceName;

    private String interfaceGuide;

    private String interfaceUrl;


    /**
     * 微信卡券id
     */
    private String wxCardId;

    private String wxRefuseReason;

    private WxStatusEnum wxStatus;

    private Date wxAuditTime;

    private Date createTime;

    private Date updateTime;

    /**
     * Sets createTime to now; wxStatus, wxCardId, the audit fields and updateTime stay null until
     * a later method sets them.
     */
    public MbrWxCard(MerchantId merchantId, List<ShowEquityEnum> showEquityList, String operationInstruction, SwicthEnum interfaceSwitch, String interfaceName, String interfaceGuide, String interfaceUrl) {
        this.merchantId = merchantId;
        this.showEquityList = showEquityList;
        this.operationInstruction = operationInstruction;
        this.interfaceSwitch = interfaceSwitch;
        this.interfaceName = interfaceName;
        this.interfaceGuide = interfaceGuide;
        this.interfaceUrl = interfaceUrl;

        this.createTime = new Date();
    }

    /**
     * Sets AUDIT_FAIL and keeps the reason; wxAuditTime and updateTime come from two separate new
     * Date calls, so they can differ by a millisecond.
     */
    public void auditFail(String wxRefuseReason) {
        this.wxStatus = WxStatusEnum.AUDIT_FAIL;
        this.wxRefuseReason = wxRefuseReason;
        this.wxAuditTime = new Date();
        this.updateTime = new Date();
    }

    /**
     * Does not clear wxRefuseReason, so a reason stored by an earlier auditFail is still returned
     * after success.
     */
    public void auditSuccess() {
        this.wxStatus = WxStatusEnum.AUDIT_SUCCESS;
        this.wxAuditTime = new Date();
        this.updateTime = new Date();
    }

    /**
     * 待审核
     */
    public void auditing(String wxCardId) {
        // wxAuditTime is left as it was, so after a resubmission it still holds the previous
        // audit's time until the next result arrives.
        this.wxStatus = WxStatusEnum.AUDITING;
        this.wxCardId = wxCardId;
        this.updateTime = new Date();
    }

    /**
     * Touches only the display settings and updateTime; wxCardId, wxStatus and the audit fields
     * are kept.
     */
    public void update(List<ShowEquityEnum> showEquityEnumList, String operationInstruction, SwicthEnum interfaceSwitch, String interfaceName, String interfaceGuide, String interfaceUrl) {
        this.showEquityList = showEquityEnumList;
        this.operationInstruction = operationInstruction;
        this.interfaceSwitch = interfaceSwitch;
        this.interfaceName = interfaceName;
        this.interfaceGuide = interfaceGuide;
        this.interfaceUrl = interfaceUrl;
        this.updateTime = new Date();
    }

    /**
     * Plain setter; unlike the audit methods, it leaves wxAuditTime and updateTime unchanged.
     */
    public void setWxRefuseReason(String wxRefuseReason) {
        this.wxRefuseReason = wxRefuseReason;
    }

    /**
     * Plain setter that changes only the status, with no timestamp change and no check of the
     * previous state.
     */
    public void setWxStatus(WxStatusEnum wxStatus) {
        this.wxStatus = wxStatus;
    }

    public MerchantId getMerchantId() {
        return merchantId;
    }

    public List<ShowEquityEnum> getShowEquityList() {
        return showEquityList;
    }

    public String getOperationInstruction() {
        return operationInstruction;
    }

    public SwicthEnum getInterfaceSwitch() {
        return interfaceSwitch;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getInterfaceGuide() {
        return interfaceGuide;
    }

    public String getInterfaceUrl() {
        return interfaceUrl;
    }

    public String getWxCardId() {
        return wxCardId;
    }

    public String getWxRefuseReason() {
        return wxRefuseReason;
    }

    public WxStatusEnum getWxStatus() {
        return wxStatus;
    }

    public Date getWxAuditTime() {
        return wxAuditTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Assigns all thirteen fields exactly as passed, with no defaults.
     */
    public MbrWxCard(MerchantId merchantId, List<ShowEquityEnum> showEquityList, String operationInstruction, SwicthEnum interfaceSwitch, String interfaceName, String interfaceGuide, String interfaceUrl, String wxCardId, String wxRefuseReason, WxStatusEnum wxStatus, Date wxAuditTime, Date createTime, Date updateTime) {
        this.merchantId = merchantId;
        this.showEquityList = showEquityList;
        this.operationInstruction = operationInstruction;
        this.interfaceSwitch = interfaceSwitch;
        this.interfaceName = interfaceName;
        this.interfaceGuide = interfaceGuide;
        this.interfaceUrl = interfaceUrl;
        this.wxCardId = wxCardId;
        this.wxRefuseReason = wxRefuseReason;
        this.wxStatus = wxStatus;
        this.wxAuditTime = wxAuditTime;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }
}

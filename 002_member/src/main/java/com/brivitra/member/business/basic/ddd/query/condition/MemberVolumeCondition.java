/*
 * Condition for member volume queries that extends QueryCondition. It carries a time range,
 * registration store, cashier, terminal type, merchant, sex and name or mobile filters. All of its
 * accessors are plain: every setter stores its argument as given, with no trimming, blank check or
 * wildcard wrapping. Unlike MemberCondition, nameOrMobile therefore holds the caller's exact text.
 * Any pattern matching has to come from the caller or from the query that reads this object.
 */
package com.brivitra.member.business.basic.ddd.query.condition;

import com.brivitra.commons.QueryCondition;

import java.util.Date;

public class MemberVolumeCondition extends QueryCondition {
    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * 结束时间
     */
    private Date endTime;

    /**
     * 注册门店id
     */
    private Long registerStoreId;

    /**
     * 注册的收银员id
     */
    private Long storeUserId;

    /**
     * 注册终端   1：自助收银，2小程序，3公众号，4个人中心，5微信好卡，6 代理商后台
     */
    private Byte terminalType;

    /**
     * 商户id
     */
    private Long merchantId;

    /**
     * 性别
     */
    private Byte sex;

    /**
     * 姓名或者手机号
     */
    private String nameOrMobile;


    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Long getRegisterStoreId() {
        return registerStoreId;
    }

    public Long getStoreUserId() {
        return storeUserId;
    }

    public Byte getTerminalType() {
        return terminalType;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public Byte getSex() {
        return sex;
    }

    public String getNameOrMobile() {
        return nameOrMobile;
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

    public void setStoreUserId(Long storeUserId) {
        this.storeUserId = storeUserId;
    }

    public void setTerminalType(Byte terminalType) {
        this.terminalType = terminalType;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public void setSex(Byte sex) {
        this.sex = sex;
    }

    /**
     * Stores the value unchanged, so blank strings are kept as they are. "138" stays "138" and is
     * not turned into "%138%".
     */
    public void setNameOrMobile(String nameOrMobile) {
        this.nameOrMobile = nameOrMobile;
    }
}

/*
 * Entity for one member's redemption of a points gift rule. It holds the claim code and claim
 * status, plus the store, store user and merchant user who served the claim. The constructor
 * rebuilds a record from stored values and wraps the create and update dates in a Timestamp.
 * claimGoods is the class's only own mutator: it moves a record whose status is not CLAIMED to
 * CLAIMED and stamps the claim time and staff. All other access is through getters.
 */
package com.brivitra.member.business.score.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.member.business.basic.ddd.domain.model.ClaimStatus;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGiftRecordId;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreStreamId;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;

import java.util.Date;

/**
 * 会员积分兑换记录
 */
public class MbrScoreGiftRecord extends Entity<MbrScoreGiftRecordId> {

    /**
     * 会员id
     */
    private MemberId memberId;

    /**
     * 礼品id
     */
    private MbrScoreGiftRuleId mbrScoreGiftRuleId;

    /**
     * 商户id
     */
    private MerchantId merchantId;

    /**
     * 门店id
     */
    private Long storeId;

    /**
     * 门店用户id
     */
    private Long storeUserId;

    /**
     * 商户用户id
     */
    private Long merchantUserId;

    /**
     * 领取码
     */
    private String claimCode;

    /**
     * 领取状态
     */
    private ClaimStatus claimStatus;

    /**
     * 领取时间
     */
    private Date claimTime;

    /**
     * 积分流水Id
     */
    private MbrScoreStreamId mbrScoreStreamId;



    /**
     * A null claimStatus from storage is read as UNCLAIM, so a record stored without a status can
     * still be claimed.
     */
    public MbrScoreGiftRecord(MbrScoreGiftRecordId id, MemberId memberId, MbrScoreGiftRuleId mbrScoreGiftRuleId,
                              MerchantId merchantId, Long storeId, Long storeUserId, Long merchantUserId,
                              Date createTime, Date updateTime,
                              String claimCode, ClaimStatus claimStatus, Date claimTime, MbrScoreStreamId mbrScoreStreamId) {
        this.setId(id);
        this.memberId = memberId;
        this.mbrScoreGiftRuleId = mbrScoreGiftRuleId;
        this.merchantId = merchantId;
        this.storeId = storeId;
        this.storeUserId = storeUserId;
        this.merchantUserId = merchantUserId;
        this.setTimestamp(new Timestamp(createTime, updateTime));
        this.claimCode = claimCode;
        this.claimStatus = claimStatus == null? ClaimStatus.UNCLAIM : claimStatus;
        this.claimTime = claimTime;
        this.mbrScoreStreamId = mbrScoreStreamId;
    }

    /**
     * 积分兑换核销
     * @param storeId
     * @param storeUserId
     * @param merchantUserId
     */
    public void claimGoods(Long storeId, Long storeUserId, Long merchantUserId){
        // Only CLAIMED blocks a claim. A second claim of the same code throws
        // IllegalStateException before any field changes.
        if (this.claimStatus == ClaimStatus.CLAIMED){
            throw new IllegalStateException("该取货码已领取");
        }
        // 设置为已领取状态
        this.claimStatus = ClaimStatus.CLAIMED;
        // 设置领取时间
        this.claimTime = new Date();
        // Store and store user change together, keyed only on storeId. A claim with storeId null
        // keeps the previous store values. A non-null storeId with a null storeUserId clears the
        // store user.
        if (storeId != null){
            this.storeId = storeId;
            this.storeUserId = storeUserId;
        }
        // A null merchantUserId keeps the merchant user already recorded.
        if (merchantUserId != null){
            this.merchantUserId = merchantUserId;
        }
        // The inherited update() runs last, after status, time and staff fields are set.
        this.update();
    }

    public MemberId getMemberId() {
        return memberId;
    }

    public MbrScoreGiftRuleId getMbrScoreGiftRuleId() {
        return mbrScoreGiftRuleId;
    }

    public MerchantId getMerchantId() {
        return merchantId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public Long getStoreUserId() {
        return storeUserId;
    }

    public Long getMerchantUserId() {
        return merchantUserId;
    }

    public String getClaimCode() {
        return claimCode;
    }

    public ClaimStatus getClaimStatus() {
        return claimStatus;
    }

    public Date getClaimTime() {
        return claimTime;
    }

    public MbrScoreStreamId getMbrScoreStreamId() {
        return mbrScoreStreamId;
    }
}

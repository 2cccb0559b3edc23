/*
 * Entity for one gift exchange by a member under a gift rule, holding the claim code and the store
 * and staff ids linked to the claim. The single constructor rebuilds it from stored values.
 * claimGoods then moves it to CLAIMED once, stamping the claim time and the store or merchant
 * staff before calling the base update hook.
 */
package com.brivitra.member.score.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.member.basic.ddd.domain.model.ClaimStatus;
import com.brivitra.member.basic.ddd.domain.model.MbrScoreGiftRecordId;
import com.brivitra.member.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.basic.ddd.domain.model.MbrScoreStreamId;
import com.brivitra.member.basic.ddd.domain.model.MemberId;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;

import java.util.Date;

public class MbrScoreGiftRecord extends Entity<MbrScoreGiftRecordId> {

    private MemberId memberId;
    private MbrScoreGiftRuleId mbrScoreGiftRuleId;
    private MerchantId merchantId;
    private Long storeId;
    private Long storeUserId;
    private Long merchantUserId;
    private String claimCode;
    private ClaimStatus claimStatus;
    private Date claimTime;
    private MbrScoreStreamId mbrScoreStreamId;

    /**
     * Both timestamps are wrapped in one Timestamp on the base entity, and a null claim status
     * defaults to UNCLAIM so that a loaded record without a status can still be claimed.
     */
    public MbrScoreGiftRecord(MbrScoreGiftRecordId id, MemberId memberId, MbrScoreGiftRuleId mbrScoreGiftRuleId, MerchantId merchantId,
                              Long storeId, Long storeUserId, Long merchantUserId, Date createTime, Date updateTime, String claimCode,
                              ClaimStatus claimStatus, Date claimTime, MbrScoreStreamId mbrScoreStreamId) {
        setId(id);
        this.memberId = memberId;
        this.mbrScoreGiftRuleId = mbrScoreGiftRuleId;
        this.merchantId = merchantId;
        this.storeId = storeId;
        this.storeUserId = storeUserId;
        this.merchantUserId= merchantUserId;
        setTimestamp(new Timestamp(createTime, updateTime));
        this.claimCode = claimCode;
        this.claimStatus = claimStatus == null?ClaimStatus.UNCLAIM:claimStatus;
        this.claimTime = claimTime;
        this.mbrScoreStreamId = mbrScoreStreamId;
    }

    /**
     * 礼品领取，记录关联的商户人信息
     */
    public void claimGoods(Long storeId, Long storeUserId, Long merchantUserId) {
        // Only CLAIMED is rejected; any other status, UNCLAIM included, moves straight to CLAIMED,
        // so a second claim of the same record throws IllegalStateException.
        if (this.claimStatus == ClaimStatus.CLAIMED) {
            throw new IllegalStateException("该取货码已领取");
        }
        this.claimStatus = ClaimStatus.CLAIMED;
        this.claimTime = new Date();
        // storeUserId is taken only together with a non-null storeId; if storeId is null, both
        // keep their previous values and the passed storeUserId is ignored.
        if (null != storeId) {
            this.storeId = storeId;
            this.storeUserId = storeUserId;
        }
        // A null merchantUserId keeps the existing one, so a store-side claim does not erase it.
        if (null != merchantUserId) {
            this.merchantUserId = merchantUserId;
        }
        // Runs last, after status, time and staff ids are set, so the base entity's update hook
        // sees the finished state.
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
